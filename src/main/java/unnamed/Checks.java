/*
 * Throws NullPointerException naming the argument, for example "token == null", when the value is
 * null.
 */
package unnamed;

public final class Checks {

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " == null");
        }
    }
}
