/*
 * Stand-in for a key locator of the host's WS-Security binding (com.ibm.etools.webservice.wscbnd):
 * a data holder for the locator's class, its key store (type, path, password) and its properties.
 */
package com.ibm.etools.webservice.wscbnd;

import java.util.Map;

public class KeyLocatorConfig {
  private final String name;
  private final String className;
  private final String keystoreType;
  private final String keystorePath;
  private final String keystorePassword;
  private final Map properties;

  public KeyLocatorConfig(String name, String className, String keystoreType, String keystorePath,
      String keystorePassword, Map properties) {
    this.name = name;
    this.className = className;
    this.keystoreType = keystoreType;
    this.keystorePath = keystorePath;
    this.keystorePassword = keystorePassword;
    this.properties = properties;
  }

  public String getKeystorePath() { return keystorePath; }
}
