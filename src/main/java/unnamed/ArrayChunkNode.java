package unnamed;

import java.util.List;

/**
 * A chunk list over one list of items.
 */
public final class ArrayChunkNode extends ImmutableChunkList {

    public final List items;

    public ArrayChunkNode(List items) {
        this.items = items;
    }
}
