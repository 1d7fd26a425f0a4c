package unnamed;

/**
 * Injected into FirstAck; the screens start each other themselves.
 */
public class Navigator {
}
