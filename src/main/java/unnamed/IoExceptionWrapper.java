/*
 * An unchecked exception that carries an IOException, kept as its cause and in two fields.
 */
package unnamed;

import java.io.IOException;

public final class IoExceptionWrapper extends RuntimeException {
    public IOException cause;
    public IOException causeCopy;

    public IoExceptionWrapper(IOException cause) {
        super(cause);
        this.cause = cause;
        this.causeCopy = cause;
    }
}
