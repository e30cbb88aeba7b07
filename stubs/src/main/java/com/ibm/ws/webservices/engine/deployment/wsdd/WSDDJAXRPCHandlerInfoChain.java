/*
 * Stand-in for the host SOAP engine's JAX-RPC handler chain
 * (com.ibm.ws.webservices.engine.deployment.wsdd.WSDDJAXRPCHandlerInfoChain): a data holder for the
 * chain's side (client or server), its handlers in order and the SOAP roles the chain plays.
 */
package com.ibm.ws.webservices.engine.deployment.wsdd;

import java.util.ArrayList;
import java.util.List;

public class WSDDJAXRPCHandlerInfoChain {
  private final boolean client;
  private final boolean server;
  private final List<WSDDJAXRPCHandlerInfo> handlerInfos = new ArrayList<WSDDJAXRPCHandlerInfo>();
  private final List<String> roles = new ArrayList<String>();

  public WSDDJAXRPCHandlerInfoChain(boolean client, boolean server) {
    this.client = client;
    this.server = server;
  }

  public boolean isClient() {
    return client;
  }

  /** The handlers in the order they run; the caller adds to this list. */
  public List<WSDDJAXRPCHandlerInfo> getHandlerInfos() {
    return handlerInfos;
  }

  /** The SOAP roles (actor URIs) of the chain; the caller adds to this list. */
  public List<String> getRoles() {
    return roles;
  }
}
