package app.util2;

/**
 * A simple interface to trim a stack trace to no more than a given maximum number of frames.
 */
public interface StackTraceLimiter {
  /**
   * The implementations here return the input array itself when it is already within the limit.
   */
  StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace);
}
