package unnamed;

/**
 * A {@link Runnable} that does nothing.
 */
public class EmptyRunnable implements Runnable {
  /**
   * Has no side effects, so it may run any number of times.
   */
  @Override
  public void run() {
  }
}
