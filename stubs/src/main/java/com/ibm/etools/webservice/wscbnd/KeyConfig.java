/*
 * Stand-in for a key of the host's WS-Security binding (com.ibm.etools.webservice.wscbnd):
 * a data holder for the key's name, its alias in the key store and its password.
 */
package com.ibm.etools.webservice.wscbnd;

public class KeyConfig {
  private final String name;
  private final String alias;
  private final String password;

  public KeyConfig(String name, String alias, String password) {
    this.name = name;
    this.alias = alias;
    this.password = password;
  }

  public String getAlias() { return alias; }
}
