/*
 * Stand-in for the host SOAP engine's deployment (com.ibm.ws.webservices.engine.deployment.wsdd.WSDDDeployment):
 * a data holder for the ports it was created with and the transports deployed into it.
 */
package com.ibm.ws.webservices.engine.deployment.wsdd;

import java.util.ArrayList;
import java.util.List;

public class WSDDDeployment {
  private final List<WSDDPort> ports;
  private final List<WSDDTransport> transports = new ArrayList<WSDDTransport>();

  public WSDDDeployment(List<WSDDPort> ports) {
    this.ports = ports;
  }

  public List<WSDDPort> getPorts() {
    return ports;
  }

  public void deployTransport(WSDDTransport transport) {
    transports.add(transport);
  }

  public List<WSDDTransport> getTransports() {
    return transports;
  }
}
