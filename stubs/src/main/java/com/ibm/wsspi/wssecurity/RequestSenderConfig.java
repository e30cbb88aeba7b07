/*
 * Stand-in for the host's deployed WS-Security request sender of a client port (com.ibm.wsspi.wssecurity):
 * a data holder for the actor and the extension and binding configs it applies to outgoing requests.
 */
package com.ibm.wsspi.wssecurity;

import com.ibm.etools.webservice.wscbnd.SecurityRequestSenderBindingConfig;
import com.ibm.etools.webservice.wscext.SecurityRequestSenderServiceConfig;

public class RequestSenderConfig {
  private final String actorURI;
  private final SecurityRequestSenderServiceConfig serviceConfig;
  private final SecurityRequestSenderBindingConfig bindingConfig;

  public RequestSenderConfig(String actorURI, SecurityRequestSenderServiceConfig serviceConfig,
      SecurityRequestSenderBindingConfig bindingConfig) {
    this.actorURI = actorURI;
    this.serviceConfig = serviceConfig;
    this.bindingConfig = bindingConfig;
  }

  public String getActorURI() { return actorURI; }
  public SecurityRequestSenderServiceConfig getServiceConfig() { return serviceConfig; }
  public SecurityRequestSenderBindingConfig getBindingConfig() { return bindingConfig; }
}
