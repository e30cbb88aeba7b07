/*
 * Serializable holder of one named key locator: its implementation class, the type, path and
 * password of its keystore, and two maps. The maps start empty so callers can fill them through
 * the getters, and the setters replace them outright. Nothing here checks any entry.
 */
package com.ibm.wsgw.wssecurity.config;

import java.util.HashMap;

/**
 * A named key locator: its implementation class, its keystore, its properties (name to value) and
 * its keys (key name to Key).
 */
public class KeyLocator implements java.io.Serializable {
  private String name;
  private String classname;
  private String keystoreType;
  private String keystorePath;
  private String keystorePassword;
  private HashMap properties = new HashMap();
  /**
   * Raw map filled through getKeys(): the config test puts a Key under its name and casts it back
   * on read, so entries are Key objects keyed by name.
   */
  private HashMap keys = new HashMap();

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getClassname() { return classname; }
  public void setClassname(String classname) { this.classname = classname; }
  public String getKeystoreType() { return keystoreType; }
  public void setKeystoreType(String keystoreType) { this.keystoreType = keystoreType; }
  public String getKeystorePath() { return keystorePath; }
  public void setKeystorePath(String keystorePath) { this.keystorePath = keystorePath; }
  public String getKeystorePassword() { return keystorePassword; }
  public void setKeystorePassword(String keystorePassword) { this.keystorePassword = keystorePassword; }
  public HashMap getProperties() { return properties; }
  public void setProperties(HashMap properties) { this.properties = properties; }
  public HashMap getKeys() { return keys; }
  public void setKeys(HashMap keys) { this.keys = keys; }
}
