/*
 * Wraps another ThreadFactory so each thread it creates gets a name built from a format string and
 * a counter that can be shared.
 */
package unnamed;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
  public final ThreadFactory delegate;
  public final String nameFormat;
  public final AtomicLong threadCount;

  public NamedThreadFactory(
          ThreadFactory delegate, String nameFormat, AtomicLong threadCount) {
    this.delegate = delegate;
    this.nameFormat = nameFormat;
    this.threadCount = threadCount;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    final Thread result = delegate.newThread(runnable);
    Objects.requireNonNull(result);
    // getAndIncrement hands out the current value and then advances, so "worker-%d" starting at 0
    // names threads worker-0, worker-1; factories sharing one AtomicLong never repeat a number.
    final String format = String.format(Locale.ROOT, nameFormat, threadCount.getAndIncrement());
    result.setName(format);
    return result;
  }
}
