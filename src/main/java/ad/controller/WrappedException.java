/*
 * A checked exception whose only content is the throwable it carries as its cause.
 */
package ad.controller;

/**
 * Thrown by measurement-session calls.
 */
public class WrappedException extends Exception {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
