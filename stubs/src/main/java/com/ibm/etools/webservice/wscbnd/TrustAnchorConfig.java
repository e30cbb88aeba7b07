/*
 * Stand-in for a trust anchor of the host's WS-Security binding (com.ibm.etools.webservice.wscbnd):
 * a data holder for the key store (type, path, password) that holds the trusted certificates.
 */
package com.ibm.etools.webservice.wscbnd;

public class TrustAnchorConfig {
  private final String name;
  private final String keystoreType;
  private final String keystorePath;
  private final String keystorePassword;

  public TrustAnchorConfig(String name, String keystoreType, String keystorePath, String keystorePassword) {
    this.name = name;
    this.keystoreType = keystoreType;
    this.keystorePath = keystorePath;
    this.keystorePassword = keystorePassword;
  }

  public String getKeystorePath() { return keystorePath; }
}
