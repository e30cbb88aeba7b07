package com.ibm.wsgw.wssecurity.config;

/**
 * A key of a key locator: its name, its alias in the keystore and its password.
 */
public class Key implements java.io.Serializable {
  private String name;
  private String alias;
  private String password;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getAlias() { return alias; }
  public void setAlias(String alias) { this.alias = alias; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
}
