/*
 * Stand-in for an encryption info of the host's WS-Security binding (com.ibm.etools.webservice.wscbnd):
 * a data holder for the key and data encryption algorithms and the key with its key locator.
 */
package com.ibm.etools.webservice.wscbnd;

public class EncryptionInfoConfig {
  private final String name;
  private final String keyEncryptionAlgorithm;
  private final String dataEncryptionAlgorithm;
  private final KeyLocatorConfig keyLocator;
  private final KeyConfig key;

  public EncryptionInfoConfig(String name, String keyEncryptionAlgorithm, String dataEncryptionAlgorithm,
      KeyLocatorConfig keyLocator, KeyConfig key) {
    this.name = name;
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
    this.dataEncryptionAlgorithm = dataEncryptionAlgorithm;
    this.keyLocator = keyLocator;
    this.key = key;
  }
}
