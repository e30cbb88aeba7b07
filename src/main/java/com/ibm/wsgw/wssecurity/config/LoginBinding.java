/*
 * Serializable holder of one named login binding: the authentication method, the callback handler
 * factory named by chf with its own property map, the token type, a basic-auth user and password,
 * and a general property map. Both maps start empty and are filled through their getters or
 * replaced by the setters. No field is checked or defaulted, so unset strings stay null.
 */
package com.ibm.wsgw.wssecurity.config;

import java.util.HashMap;

/**
 * A named login binding for an outbound request: the authentication method, the callback handler
 * factory (CHF) and its properties, the token type, the basic-auth user and password, and further
 * properties.
 */
public class LoginBinding implements java.io.Serializable {
  private String name;
  private String authenticationMethod;
  private String chf;
  /**
   * The token type is kept as two strings, a local name and a namespace URI, which are set and
   * read separately.
   */
  private String tokenTypeLocalName;
  private String tokenTypeURI;
  private String basicAuthUserid;
  private String basicAuthPassword;
  private HashMap properties = new HashMap();
  private HashMap chfProperties = new HashMap();

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getAuthenticationMethod() { return authenticationMethod; }
  public void setAuthenticationMethod(String method) { authenticationMethod = method; }
  public String getCHF() { return chf; }
  public void setCHF(String chf) { this.chf = chf; }
  public String getTokenTypeLocalName() { return tokenTypeLocalName; }
  public void setTokenTypeLocalName(String localName) { tokenTypeLocalName = localName; }
  public String getTokenTypeURI() { return tokenTypeURI; }
  public void setTokenTypeURI(String uri) { tokenTypeURI = uri; }
  public String getBasicAuthUserid() { return basicAuthUserid; }
  public void setBasicAuthUserid(String userid) { basicAuthUserid = userid; }
  public String getBasicAuthPassword() { return basicAuthPassword; }
  public void setBasicAuthPassword(String password) { basicAuthPassword = password; }
  public HashMap getProperties() { return properties; }
  public void setProperties(HashMap properties) { this.properties = properties; }
  public HashMap getCHFProperties() { return chfProperties; }
  public void setCHFProperties(HashMap chfProperties) { this.chfProperties = chfProperties; }
}
