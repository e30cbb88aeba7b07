/*
 * Stand-in for the host's deployed WS-Security response receiver of a client port (com.ibm.wsspi.wssecurity):
 * a data holder for the actor and the extension and binding configs it applies to incoming responses.
 */
package com.ibm.wsspi.wssecurity;

import com.ibm.etools.webservice.wscbnd.SecurityResponseReceiverBindingConfig;
import com.ibm.etools.webservice.wscext.SecurityResponseReceiverServiceConfig;

public class ResponseReceiverConfig {
  private final String actorURI;
  private final SecurityResponseReceiverServiceConfig serviceConfig;
  private final SecurityResponseReceiverBindingConfig bindingConfig;

  public ResponseReceiverConfig(String actorURI, SecurityResponseReceiverServiceConfig serviceConfig,
      SecurityResponseReceiverBindingConfig bindingConfig) {
    this.actorURI = actorURI;
    this.serviceConfig = serviceConfig;
    this.bindingConfig = bindingConfig;
  }
}
