/*
 * Stand-in for the host SOAP engine's deployment port (com.ibm.ws.webservices.engine.deployment.wsdd.WSDDPort):
 * a data holder for the port's name, its named configuration objects and its JAX-RPC handler chain.
 */
package com.ibm.ws.webservices.engine.deployment.wsdd;

import java.util.HashMap;
import java.util.Map;
import javax.xml.namespace.QName;

public class WSDDPort {
  private QName qname;
  private final Map<String, Object> objects = new HashMap<String, Object>();
  private WSDDJAXRPCHandlerInfoChain handlerInfoChain;

  public WSDDPort(int type) {
  }

  public void setQName(QName qname) {
    this.qname = qname;
  }

  public QName getQName() {
    return qname;
  }

  public void setObject(String name, Object value) {
    objects.put(name, value);
  }

  public Object getObject(String name) {
    return objects.get(name);
  }

  public void setHandlerInfoChain(WSDDJAXRPCHandlerInfoChain handlerInfoChain) {
    this.handlerInfoChain = handlerInfoChain;
  }

  public WSDDJAXRPCHandlerInfoChain getHandlerInfoChain() {
    return handlerInfoChain;
  }
}
