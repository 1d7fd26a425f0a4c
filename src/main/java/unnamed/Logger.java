/*
 * Leveled logging contract: info, warn and error accept an optional throwable, debug and trace
 * only a message; trace alone lacks an enabled check.
 */
package unnamed;

public interface Logger {
  public void info(Object msg);

  public void info(Object msg, Throwable t);

  public boolean isInfoEnabled();

  public void warn(Object msg);

  public void warn(Object msg, Throwable t);

  public boolean isWarnEnabled();

  public void error(Object msg);

  public void error(Object msg, Throwable t);

  public boolean isErrorEnabled();

  public void debug(Object msg);

  public boolean isDebugEnabled();

  public void trace(Object msg);
}
