package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.UDDIReferenceState;
import com.ibm.wsgw.trace.Trace;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime state of one UDDI reference: its saved state (the registry it names) and the gateway
 * services it is attached to.
 */
public class UDDIReferenceInfo {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", UDDIReferenceInfo.class, "WebServices Gateway Trace Loggers");

  private UDDIReferenceState state;
  private final List gatewayServices = new ArrayList();

  UDDIReferenceInfo(UDDIReferenceState state) {
    this.state = state;
  }

  public String getName() {
    return state.getName();
  }

  /** The saved state, naming the registry the service is published to. */
  UDDIReferenceState getState() {
    return state;
  }

  void setState(UDDIReferenceState state) {
    this.state = state;
  }

  /** A copy of the services the reference is attached to. */
  synchronized List getGatewayServices() {
    return new ArrayList(gatewayServices);
  }

  public synchronized void gatewayServiceAdded(GatewayServiceInfo serviceInfo) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "gatewayServiceAdded", new Object[] {serviceInfo});
    gatewayServices.add(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "gatewayServiceAdded");
  }

  public synchronized void gatewayServiceRemoved(GatewayServiceInfo serviceInfo) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "gatewayServiceRemoved", new Object[] {serviceInfo});
    gatewayServices.remove(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "gatewayServiceRemoved");
  }
}
