/*
 * Stand-in for the login binding of the host's WS-Security request sender binding
 * (com.ibm.etools.webservice.wscbnd): a data holder for the authentication method, the callback
 * handler factory with its properties, the token type, the basic-auth user and password and the
 * binding's properties.
 */
package com.ibm.etools.webservice.wscbnd;

import java.util.Map;

public class LoginBindingConfig {
  private final String name;
  private final String authMethod;
  private final String callbackHandlerFactory;
  private final Map callbackHandlerFactoryProperties;
  private final String tokenTypeLocalName;
  private final String tokenTypeURI;
  private final String basicAuthUserid;
  private final String basicAuthPassword;
  private final Map properties;

  public LoginBindingConfig(String name, String authMethod, String callbackHandlerFactory, Map callbackHandlerFactoryProperties,
      String tokenTypeLocalName, String tokenTypeURI, String basicAuthUserid, String basicAuthPassword, Map properties) {
    this.name = name;
    this.authMethod = authMethod;
    this.callbackHandlerFactory = callbackHandlerFactory;
    this.callbackHandlerFactoryProperties = callbackHandlerFactoryProperties;
    this.tokenTypeLocalName = tokenTypeLocalName;
    this.tokenTypeURI = tokenTypeURI;
    this.basicAuthUserid = basicAuthUserid;
    this.basicAuthPassword = basicAuthPassword;
    this.properties = properties;
  }

  public String getBasicAuthUserid() { return basicAuthUserid; }
}
