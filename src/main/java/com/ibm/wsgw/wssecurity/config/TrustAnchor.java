/*
 * Serializable holder of one named trust anchor, naming only the type, path and password of the
 * keystore that holds trusted certificates; each is a plain string that stays null until set and
 * is not checked here.
 */
package com.ibm.wsgw.wssecurity.config;

/**
 * A named trust anchor: the keystore that holds the trusted certificates.
 */
public class TrustAnchor implements java.io.Serializable {
  private String name;
  private String keystoreType;
  private String keystorePath;
  private String keystorePassword;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getKeystoreType() { return keystoreType; }
  public void setKeystoreType(String keystoreType) { this.keystoreType = keystoreType; }
  public String getKeystorePath() { return keystorePath; }
  public void setKeystorePath(String keystorePath) { this.keystorePath = keystorePath; }
  public String getKeystorePassword() { return keystorePassword; }
  public void setKeystorePassword(String keystorePassword) { this.keystorePassword = keystorePassword; }
}
