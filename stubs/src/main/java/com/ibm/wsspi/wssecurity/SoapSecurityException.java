/*
 * Stand-in for the host's WS-Security exception (com.ibm.wsspi.wssecurity.SoapSecurityException):
 * a security configuration cannot be deployed or applied.
 */
package com.ibm.wsspi.wssecurity;

public class SoapSecurityException extends Exception {
  public SoapSecurityException(String message) {
    super(message);
  }
}
