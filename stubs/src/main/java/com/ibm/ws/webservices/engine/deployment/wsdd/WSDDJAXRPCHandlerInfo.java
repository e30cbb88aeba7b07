/*
 * Stand-in for one handler of the host SOAP engine's JAX-RPC handler chain
 * (com.ibm.ws.webservices.engine.deployment.wsdd.WSDDJAXRPCHandlerInfo): a data holder for the handler's
 * name, class name, init parameters and the SOAP header names it processes.
 */
package com.ibm.ws.webservices.engine.deployment.wsdd;

import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;

public class WSDDJAXRPCHandlerInfo {
  private final String name;
  private final String handlerClassName;
  private final Map<String, String> parameters;
  private final List<QName> headers;

  public WSDDJAXRPCHandlerInfo(String name, String handlerClassName, Map<String, String> parameters, List<QName> headers) {
    this.name = name;
    this.handlerClassName = handlerClassName;
    this.parameters = parameters;
    this.headers = headers;
  }

  public String getName() {
    return name;
  }

  public String getHandlerClassName() {
    return handlerClassName;
  }

  public Map<String, String> getParameters() {
    return parameters;
  }

  public List<QName> getHeaders() {
    return headers;
  }
}
