/*
 * Defines one tick as a hundredth of a second, which is 10,000,000 nanoseconds.
 */
package app.io;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {

  public static final int ZERO = 0x0;

  static {
    TimeUnit.MILLISECONDS.toNanos(1);
  }

  public static final long TICK_NANOS = TimeUnit.SECONDS.toNanos(1) / 100;
}
