/*
 * Stand-in for the host's RAS trace logger (com.ibm.ras). Prints entry, exit, exception and
 * trace records to standard error when the level is enabled through the system property
 * "com.ibm.ras.traceLevel" (a bit mask of the levels, 0 by default).
 */
package com.ibm.ras;

public class RASTraceLogger {
  private final String name;

  public RASTraceLogger(String name) {
    this.name = name;
  }

  public boolean isLoggable(long level) {
    return (Long.getLong("com.ibm.ras.traceLevel", 0L).longValue() & level) != 0;
  }

  public void entry(long level, Object obj, String method) {
    print(level, method, "entry", null);
  }

  public void entry(long level, Object obj, String method, Object params) {
    print(level, method, "entry", params);
  }

  public void exit(long level, Object obj, String method) {
    print(level, method, "exit", null);
  }

  public void exit(long level, Object obj, String method, Object result) {
    print(level, method, "exit", result);
  }

  public void exception(long level, Object obj, String method, Throwable exc) {
    print(level, method, "exception", exc);
  }

  public void trace(long level, Object obj, String method, String text) {
    print(level, method, text, null);
  }

  public void trace(long level, Object obj, String method, String text, Object[] params) {
    print(level, method, text, params);
  }

  private void print(long level, String method, String text, Object params) {
    if (!isLoggable(level))
      return;
    String detail = params instanceof Object[] ? java.util.Arrays.deepToString((Object[])params) : String.valueOf(params);
    System.err.println("[" + level + "] " + name + "." + method + " " + text + (params == null ? "" : " " + detail));
  }
}
