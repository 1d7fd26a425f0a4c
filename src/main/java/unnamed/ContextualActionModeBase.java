package unnamed;

import androidx.appcompat.view.ActionMode;

public abstract class ContextualActionModeBase extends ActionMode {

    public boolean titleOptionalHint;

    /**
     * Hints that the title may be left out when space is short.
     */
    public void setTitleOptional(boolean titleOptional) {
        titleOptionalHint = titleOptional;
    }
}
