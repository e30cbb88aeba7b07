/*
 * Stand-in for the host's RAS message logger (com.ibm.ras). Prints the message key with its
 * inserts to standard error; no message texts are kept.
 */
package com.ibm.ras;

import java.util.Arrays;

public class RASMessageLogger {
  private final String name;

  public RASMessageLogger(String name) {
    this.name = name;
  }

  public void message(long type, Object obj, String method, String key, Object[] inserts) {
    System.err.println("[" + type + "] " + name + "." + method + " " + key + " " + Arrays.deepToString(inserts));
  }

  public void message(long type, Object obj, String method, String key, Object insert1, Object insert2) {
    message(type, obj, method, key, new Object[] {insert1, insert2});
  }
}
