package unnamed;

/**
 * Marks who builds a chunk; ChunkBuilder does not keep it.
 */
public final class BuilderTag {
}
