package com.ibm.wsgw.wssecurity;

/**
 * The host's security configuration of a target could not be built from the gateway's; the nested
 * exception says why.
 */
public class WSGWSecurityBuildException extends Exception {
  public WSGWSecurityBuildException(Throwable nestedException) {
    super(nestedException.getMessage(), nestedException);
  }

  public Throwable getNestedException() {
    return getCause();
  }
}
