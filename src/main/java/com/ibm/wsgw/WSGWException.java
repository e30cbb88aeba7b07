/*
 * Carries a gateway failure as a severity, a message key and optional inserts, with an optional
 * cause. The four constructors all meet in the fullest one, which builds the text that getMessage
 * returns.
 */
package com.ibm.wsgw;

import java.util.Arrays;

/**
 * Exception of the gateway: a severity, a message key, its inserts and an optional cause.
 */
public class WSGWException extends Exception {
  private final long severity;
  private final String messageKey;
  private final Object[] inserts;

  public WSGWException(long severity, String messageKey) {
    this(severity, messageKey, null, null);
  }

  public WSGWException(long severity, String messageKey, Object[] inserts) {
    this(severity, messageKey, inserts, null);
  }

  public WSGWException(long severity, String messageKey, Object[] inserts, Throwable cause) {
    // The message is the key, then a space and the inserts as deepToString renders them; for
    // example "WSGW0191E_key" with {"r1"} gives "WSGW0191E_key [r1]", and null inserts give the
    // key alone.
    super(messageKey + (inserts == null ? "" : " " + Arrays.deepToString(inserts)), cause);
    this.severity = severity;
    this.messageKey = messageKey;
    this.inserts = inserts;
  }

  public long getSeverity() {
    return severity;
  }

  public String getMessageKey() {
    return messageKey;
  }

  public Object[] getInserts() {
    // Returns the same array the constructor was given, or null.
    return inserts;
  }
}
