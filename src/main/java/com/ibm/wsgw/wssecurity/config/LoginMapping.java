/*
 * Serializable holder of one named login mapping: the authentication method, a JAAS configuration
 * name, a callback handler factory with its own properties, the token type as local name plus URI,
 * two nonce limits and further properties. Strings stay null and both maps start empty until set,
 * and nothing here validates them.
 */
package com.ibm.wsgw.wssecurity.config;

import java.util.HashMap;

/**
 * A named login mapping for an inbound request: the authentication method, the JAAS configuration
 * name, the callback handler factory (CHF) and its properties, the token type, the nonce limits,
 * and further properties.
 */
public class LoginMapping implements java.io.Serializable {
  private String name;
  private String authenticationMethod;
  private String configurationName;
  private String chf;
  private String tokenTypeLocalName;
  private String tokenTypeURI;
  /**
   * The nonce limits are plain ints with no unit or range enforced here; a mapping whose limits
   * were never set reports 0 for both, the Java field default.
   */
  private int nonceMaxAge;
  private int nonceClockSkew;
  private HashMap properties = new HashMap();
  private HashMap chfProperties = new HashMap();

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getAuthenticationMethod() { return authenticationMethod; }
  public void setAuthenticationMethod(String method) { authenticationMethod = method; }
  public String getConfigurationName() { return configurationName; }
  public void setConfigurationName(String configurationName) { this.configurationName = configurationName; }
  public String getCHF() { return chf; }
  public void setCHF(String chf) { this.chf = chf; }
  public String getTokenTypeLocalName() { return tokenTypeLocalName; }
  public void setTokenTypeLocalName(String localName) { tokenTypeLocalName = localName; }
  public String getTokenTypeURI() { return tokenTypeURI; }
  public void setTokenTypeURI(String uri) { tokenTypeURI = uri; }
  public int getNonceMaxAge() { return nonceMaxAge; }
  public void setNonceMaxAge(int nonceMaxAge) { this.nonceMaxAge = nonceMaxAge; }
  public int getNonceClockSkew() { return nonceClockSkew; }
  public void setNonceClockSkew(int nonceClockSkew) { this.nonceClockSkew = nonceClockSkew; }
  public HashMap getProperties() { return properties; }
  public void setProperties(HashMap properties) { this.properties = properties; }
  public HashMap getCHFProperties() { return chfProperties; }
  public void setCHFProperties(HashMap chfProperties) { this.chfProperties = chfProperties; }
}
