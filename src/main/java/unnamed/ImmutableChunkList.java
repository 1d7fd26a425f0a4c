/*
 * Builds read-only lists of up to 32 items, and a builder that keeps a parent list and children
 * that start unset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ImmutableChunkList {

  public static ImmutableChunkList of(List items) {
    // Lists over 32 items throw IllegalStateException.
    if (items.size() > 32) {
      throw new IllegalStateException("Invalid size");
    }

    // Wraps the caller's list as a view without copying it.
    return new ArrayChunkNode(Collections.unmodifiableList(items));
  }



  public static final class ChunkBuilder {

    public static final ImmutableChunkList EMPTY = ImmutableChunkList.of(Collections.emptyList());

    public final ImmutableChunkList parent;

    public ArrayList<Object> children;

    public ChunkBuilder(ImmutableChunkList parent, BuilderTag tag) {
      Checks.notNull(parent, "parent");
      this.parent = parent;
      // Children start null and are not allocated here.
      children = null;
    }

  }
}
