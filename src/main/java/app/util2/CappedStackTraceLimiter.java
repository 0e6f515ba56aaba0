package app.util2;

/**
 * Keeps the first and last frames of a stack trace that is longer than the limit.
 */
public final class CappedStackTraceLimiter implements StackTraceLimiter {
  public final int kind;

  @Override
  public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
    if (stackTrace.length <= this.kind) {
      return stackTrace;
    }
    // Keeps the head and tail, with the extra frame going to the head when the cap is odd.
    // Example: cap 5 keeps 3 leading and 2 trailing frames, and cap 1024 keeps 512 of each.
    int i = this.kind;
    int i2 = i / 2;
    int i3 = i - i2;
    StackTraceElement[] stackTraceElementArr = new StackTraceElement[i];
    System.arraycopy(stackTrace, 0, stackTraceElementArr, 0, i3);
    System.arraycopy(stackTrace, stackTrace.length - i2, stackTraceElementArr, i3, i2);
    return stackTraceElementArr;
  }

  public CappedStackTraceLimiter() {
    this.kind = 1024;
  }
}
