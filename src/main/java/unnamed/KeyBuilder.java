package unnamed;

public final class KeyBuilder {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
