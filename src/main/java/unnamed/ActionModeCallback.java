package unnamed;

import androidx.appcompat.view.ActionMode;

public interface ActionModeCallback extends ActionMode.Callback {
}
