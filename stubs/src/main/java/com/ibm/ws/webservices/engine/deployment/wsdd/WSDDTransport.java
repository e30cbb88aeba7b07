/*
 * Stand-in for the host SOAP engine's deployment transport
 * (com.ibm.ws.webservices.engine.deployment.wsdd.WSDDTransport): a data holder for the transport's name,
 * parameters, handler chain and pivot handler name.
 */
package com.ibm.ws.webservices.engine.deployment.wsdd;

import java.util.Map;
import javax.xml.namespace.QName;

public class WSDDTransport {
  private String name;
  private Map parameters;
  private WSDDJAXRPCHandlerInfoChain handlerInfoChain;
  private QName pivotQName;

  public WSDDTransport(int type) {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setParameters(Map parameters) {
    this.parameters = parameters;
  }

  public void setHandlerInfoChain(WSDDJAXRPCHandlerInfoChain handlerInfoChain) {
    this.handlerInfoChain = handlerInfoChain;
  }

  public void setPivotQName(QName pivotQName) {
    this.pivotQName = pivotQName;
  }
}
