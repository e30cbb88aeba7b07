/*
 * Serializable holder of one named encryption setting, whose plain string fields are unchecked and
 * stay null until set. The key is named indirectly: keyLocator holds a key locator's name and
 * keyName the name of a key within it, not the objects themselves.
 */
package com.ibm.wsgw.wssecurity.config;

/**
 * A named encryption setting: the key locator (by name) and key name, and the key and data
 * encryption algorithms.
 */
public class EncryptionInfo implements java.io.Serializable {
  private String name;
  private String keyLocator;
  private String keyName;
  private String keyEncryptionAlgorithm;
  private String dataEncryptionAlgorithm;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getKeyLocator() { return keyLocator; }
  public void setKeyLocator(String keyLocator) { this.keyLocator = keyLocator; }
  public String getKeyName() { return keyName; }
  public void setKeyName(String keyName) { this.keyName = keyName; }
  public String getKeyEncryptionAlgorithm() { return keyEncryptionAlgorithm; }
  public void setKeyEncryptionAlgorithm(String algorithm) { keyEncryptionAlgorithm = algorithm; }
  public String getDataEncryptionAlgorithm() { return dataEncryptionAlgorithm; }
  public void setDataEncryptionAlgorithm(String algorithm) { dataEncryptionAlgorithm = algorithm; }
}
