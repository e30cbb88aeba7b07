package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.UDDIReferenceState;
import com.ibm.wsgw.trace.Trace;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the gateway's UDDI references by name and attaches them to gateway services. A service
 * with a reference is published to the reference's registry by GatewayServiceInfo.
 */
public class UDDIReferenceManager {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", UDDIReferenceManager.class, "WebServices Gateway Trace Loggers");

  private final Hashtable references = new Hashtable();

  public UDDIReferenceManager() {
  }

  /**
   * A duplicate name throws WSGW0190E. The reference keeps a copy of the state, as states pass by
   * value through the admin interface (a state changed in place must not move the reference
   * before setUDDIReference has withdrawn the service from the old registry).
   */
  public synchronized void addUDDIReference(UDDIReferenceState state) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addUDDIReference", new Object[] {state});
    if (references.containsKey(state.getName()))
      throw new WSGWException(4L, "WSGW0190E_key", new Object[] {state.getName()});
    references.put(state.getName(), new UDDIReferenceInfo(copy(state)));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addUDDIReference");
  }

  /**
   * Replaces the state of a known reference. Each service it is attached to is withdrawn from the
   * old registry and published to the new one (GatewayServiceInfo does both only when active).
   */
  public void setUDDIReference(UDDIReferenceState state) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setUDDIReference", new Object[] {state});
    UDDIReferenceInfo info = getReferenceInfo(state.getName());
    List services = info.getGatewayServices();
    for (Iterator i = services.iterator(); i.hasNext();)
      ((GatewayServiceInfo)i.next()).removeUDDIReference(info);
    info.setState(copy(state));
    for (Iterator i = services.iterator(); i.hasNext();)
      ((GatewayServiceInfo)i.next()).addUDDIReference(info);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setUDDIReference");
  }

  public UDDIReferenceState getUDDIReference(String referenceName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIReference", new Object[] {referenceName});
    UDDIReferenceState result = copy(getReferenceInfo(referenceName).getState());
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIReference", new Object[] {result});
    return result;
  }

  private static UDDIReferenceState copy(UDDIReferenceState state) {
    UDDIReferenceState result = new UDDIReferenceState();
    result.setName(state.getName());
    result.setInquiryURL(state.getInquiryURL());
    result.setPublishURL(state.getPublishURL());
    result.setUser(state.getUser());
    result.setPassword(state.getPassword());
    return result;
  }

  /**
   * A reference attached to any service throws WSGW0192E unless force is set; with force it is
   * first detached (and withdrawn) from every service.
   */
  public void removeUDDIReference(String referenceName, boolean force) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeUDDIReference", new Object[] {referenceName, Boolean.valueOf(force)});
    UDDIReferenceInfo info = getReferenceInfo(referenceName);
    List services = info.getGatewayServices();
    if (!services.isEmpty() && !force)
      throw new WSGWException(4L, "WSGW0192E_key", new Object[] {referenceName});
    for (Iterator i = services.iterator(); i.hasNext();) {
      GatewayServiceInfo serviceInfo = (GatewayServiceInfo)i.next();
      serviceInfo.removeUDDIReference(info);
      info.gatewayServiceRemoved(serviceInfo);
    }
    references.remove(referenceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeUDDIReference");
  }

  public synchronized String[] getUDDIReferenceNames() throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIReferenceNames");
    String[] result = (String[])references.keySet().toArray(new String[references.size()]);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIReferenceNames", new Object[] {result});
    return result;
  }

  /** An unknown reference throws WSGW0191E. */
  public synchronized UDDIReferenceInfo getReferenceInfo(String referenceName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getReferenceInfo", new Object[] {referenceName});
    UDDIReferenceInfo result = (UDDIReferenceInfo)references.get(referenceName);
    if (result == null)
      throw new WSGWException(4L, "WSGW0191E_key", new Object[] {referenceName});
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getReferenceInfo", new Object[] {result});
    return result;
  }

  /** Attaches the reference to the service, which publishes it when the service is active. */
  public void addUDDIReferenceForService(String gatewayServiceName, String referenceName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addUDDIReferenceForService", new Object[] {gatewayServiceName, referenceName});
    UDDIReferenceInfo info = getReferenceInfo(referenceName);
    GatewayServiceInfo serviceInfo = GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
    serviceInfo.addUDDIReference(info);
    info.gatewayServiceAdded(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addUDDIReferenceForService");
  }

  /** Detaches the reference from the service, which withdraws it when the service is active. */
  public void removeUDDIReferenceForService(String gatewayServiceName, String referenceName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeUDDIReferenceForService", new Object[] {gatewayServiceName, referenceName});
    UDDIReferenceInfo info = getReferenceInfo(referenceName);
    GatewayServiceInfo serviceInfo = GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
    serviceInfo.removeUDDIReference(info);
    info.gatewayServiceRemoved(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeUDDIReferenceForService");
  }

  /**
   * Known names get the model's state, new names are added, and references missing from the model
   * are removed with force. Services are synchronized after this and attach by name.
   */
  public void syncFromModel(List model, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncFromModel", new Object[] {model, Boolean.valueOf(activate)});
    List leftOver = new ArrayList(references.keySet());
    for (Iterator i = model.iterator(); i.hasNext();) {
      UDDIReferenceState state = (UDDIReferenceState)i.next();
      if (leftOver.remove(state.getName())) {
        if (activate)
          setUDDIReference(state);
        else
          getReferenceInfo(state.getName()).setState(state);
      } else {
        addUDDIReference(state);
      }
    }
    for (Iterator i = leftOver.iterator(); i.hasNext();)
      removeUDDIReference((String)i.next(), true);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncFromModel");
  }

  /** Clears the model's list and fills it with the state of every reference. */
  public synchronized void syncToModel(List model) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncToModel", new Object[] {model});
    model.clear();
    for (Iterator i = references.values().iterator(); i.hasNext();)
      model.add(((UDDIReferenceInfo)i.next()).getState());
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncToModel");
  }
}
