/*
 * Stands between the gateway and the per-service GatewayServiceInfo objects: nearly every method
 * resolves the name with getServiceInfo(name, false) and delegates, so the service does the work
 * under its own locking. The name table is a Hashtable, so single gets, puts and removes are
 * atomic on their own, and loops run over ArrayList snapshots of it so services can come and go
 * meanwhile. syncFromModel brings the table in line with a saved list of GatewayServiceStates, and
 * syncToModel writes the table back into such a list.
 */
package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.GatewayServiceSecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityConfig;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.trace.TraceConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.wsdl.Definition;

/**
 * Keeps the gateway services by name and hands each call on to the service's GatewayServiceInfo.
 * An unknown name throws WSGW0120E, and adding a name that exists throws WSGW0121E. Only the
 * lookup and the add hold this manager's lock, so no service lock is ever taken under it.
 */
class GatewayServiceManager implements TraceConstants {

  /**
   * Maps a gateway service name to its GatewayServiceInfo.
   */
  private Hashtable services = new Hashtable();

  /**
   * Entry and exit tracing at level 4 is built only when isLoggable(4L) holds.
   */
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM", "WebSphere",
      "WebServices Gateway", GatewayServiceManager.class, "WebServices Gateway Trace Loggers");

  /**
   * Starts with an empty table; services come from addGatewayService, getServiceInfo with create
   * set, or syncFromModel.
   */
  GatewayServiceManager() {
  }

  /**
   * With create set, an unknown name gets a new service; otherwise it throws WSGW0120E.
   */
  synchronized GatewayServiceInfo getServiceInfo(String gatewayServiceName, boolean create) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "getServiceInfo", new Object[]{gatewayServiceName, new Boolean(create)});
    // The lookup and the put below run under the manager lock, so two callers creating the same
    // new name get the same object.
    GatewayServiceInfo result = (GatewayServiceInfo)services.get(gatewayServiceName);
    if (result == null) {
      if (!create)
        throw new WSGWException(4L, "WSGW0120E_key", new Object[]{gatewayServiceName});
      // If the constructor throws, nothing is put and the table is unchanged.
      result = new GatewayServiceInfo(gatewayServiceName);
      services.put(gatewayServiceName, result);
    }
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "getServiceInfo", new Object[]{result});
    return result;
  }

  Properties getServiceProperties(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getServiceProperties();
  }

  /**
   * The same service, but its properties as seen for one channel.
   */
  Properties getServiceProperties(String gatewayServiceName, String channelName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getServiceProperties(channelName);
  }

  void start(String gatewayServiceName) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).start();
  }

  void stop(String gatewayServiceName, boolean immediate) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).stop(immediate);
  }

  /**
   * These overloads act on one target service location of the service rather than on the whole
   * service.
   */
  void start(String gatewayServiceName, TargetServiceLocation targetServiceLocation) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).start(targetServiceLocation);
  }

  void stop(String gatewayServiceName, TargetServiceLocation targetServiceLocation, boolean immediate) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).stop(targetServiceLocation, immediate);
  }

  /**
   * The name must be an NCName (WSGW0026E from GatewayServiceInfo) and new (WSGW0121E).
   */
  synchronized void addGatewayService(String gatewayServiceName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "addGatewayService", new Object[]{gatewayServiceName});
    // The check and the put run under one lock, so a name cannot be added twice between them.
    if (services.containsKey(gatewayServiceName))
      throw new WSGWException(4L, "WSGW0121E_key", new Object[]{gatewayServiceName});
    services.put(gatewayServiceName, new GatewayServiceInfo(gatewayServiceName));
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "addGatewayService");
  }

  /**
   * Only the service's own settings are applied; its channel, filter, reference and target lists
   * are left as they are, since getGatewayService hands them out empty.
   */
  void setGatewayService(GatewayServiceState gatewayServiceState) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "setGatewayService", new Object[]{gatewayServiceState});
    getServiceInfo(gatewayServiceState.getServiceName(), false).setState(gatewayServiceState, true);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "setGatewayService");
  }

  GatewayServiceState getGatewayService(String gatewayServiceName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "getGatewayService", new Object[]{gatewayServiceName});
    // A fresh state object on every call, filled in by the service.
    GatewayServiceState result = new GatewayServiceState();
    getServiceInfo(gatewayServiceName, false).getState(result);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "getGatewayService", new Object[]{result});
    return result;
  }

  /**
   * Without force a service still in use throws WSGW0053E and stays.
   */
  void removeGatewayService(String gatewayServiceName, boolean force) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "removeGatewayService", new Object[]{gatewayServiceName, new Boolean(force)});
    // If the service refuses removal, the exception leaves before the next line and the name stays
    // in the table.
    getServiceInfo(gatewayServiceName, false).remove(force);
    // Runs outside the manager lock; between the two steps the service can still be looked up.
    services.remove(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "removeGatewayService");
  }

  void setGatewayServiceSecurityConfig(GatewayServiceSecurityConfig serviceSecurityConfig) throws WSGWException {
    getServiceInfo(serviceSecurityConfig.getServiceName(), false).setServiceSecurityConfig(serviceSecurityConfig);
  }

  GatewayServiceSecurityConfig getGatewayServiceSecurityConfig(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getServiceSecurityConfig();
  }

  void setGatewayServiceSecurityBinding(GatewayServiceSecurityBinding serviceSecurityBinding) throws WSGWException {
    getServiceInfo(serviceSecurityBinding.getServiceName(), false).setServiceSecurityBinding(serviceSecurityBinding);
  }

  GatewayServiceSecurityBinding getGatewayServiceSecurityBinding(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getServiceSecurityBinding();
  }

  void addTargetService(String gatewayServiceName, TargetServiceState targetServiceState) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).addTargetService(targetServiceState, true);
  }

  TargetServiceState getTargetService(String gatewayServiceName, TargetServiceLocation targetServiceLocation) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getTargetService(targetServiceLocation);
  }

  Definition getTargetServiceDefinition(String gatewayServiceName, TargetServiceLocation targetServiceLocation) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getDefinition(targetServiceLocation);
  }

  TargetServiceLocation getTargetServiceLocationByIdentity(String gatewayServiceName, String identity) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getTargetServiceLocationByIdentity(identity);
  }

  void setTargetService(String gatewayServiceName, TargetServiceState targetServiceState) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).setTargetService(targetServiceState);
  }

  void removeTargetService(String gatewayServiceName, TargetServiceLocation targetServiceLocation) throws WSGWException {
    getServiceInfo(gatewayServiceName, false).removeTargetService(targetServiceLocation);
  }

  String[] getGatewayServiceNames() {
    // A snapshot of the keys; a Hashtable has no fixed order, so names come back unordered, and an
    // empty table gives a zero-length array.
    return (String[])new ArrayList(services.keySet()).toArray(new String[0]);
  }

  Definition getExportedImplementationDefinition(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getExportedImplementationDefinition();
  }

  Definition getExportedInterfaceDefinition(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getExportedInterfaceDefinition();
  }

  String getImportedDocument(String gatewayServiceName, String importURL) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getImportedDocument(importURL);
  }

  TargetServiceLocation[] getTargetServiceLocations(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getTargetServiceLocations();
  }

  Hashtable getTargetServices(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getTargetServices();
  }

  String[] getChannelNames(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getChannelNames();
  }

  String[] getFilterNames(String gatewayServiceName, boolean preFilter) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getFilterNames(preFilter);
  }

  String[] getUDDIReferenceNames(String gatewayServiceName) throws WSGWException {
    return getServiceInfo(gatewayServiceName, false).getUDDIReferenceNames();
  }

  /**
   * A service is active while it is started.
   */
  boolean activeServices() {
    // Each service writes its state into a fresh object and only the started flag is read; the
    // loop stops at the first started one, and an empty table gives false.
    for (Iterator i = new ArrayList(services.values()).iterator(); i.hasNext();) {
      GatewayServiceState state = new GatewayServiceState();
      ((GatewayServiceInfo)i.next()).getState(state);
      if (state.getStarted())
        return true;
    }
    return false;
  }

  void resetWSDLCache() throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "resetWSDLCache");
    // An exception from one service ends the loop, so the services after it keep their caches.
    for (Iterator i = new ArrayList(services.values()).iterator(); i.hasNext();)
      ((GatewayServiceInfo)i.next()).resetWSDLCache();
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "resetWSDLCache");
  }

  /**
   * Services in the model are created when new and synced; services missing from the model are
   * removed with force.
   */
  void syncFromModel(List model, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "syncFromModel", new Object[]{model, new Boolean(activate)});
    // Names present before the sync; each one the model mentions is struck off, and whatever is
    // left afterwards is removed.
    List existingServices = new ArrayList(services.keySet());
    for (Iterator i = model.iterator(); i.hasNext();) {
      GatewayServiceState state = (GatewayServiceState)i.next();
      // With a table of A and B and a model of B and C, B is synced, C is created and synced, and
      // A is removed below; a name twice in the model is synced twice.
      existingServices.remove(state.getServiceName());
      // create is true, so a new name gets its service here before it is synced.
      getServiceInfo(state.getServiceName(), true).syncFromModel(state, activate);
    }
    for (Iterator i = existingServices.iterator(); i.hasNext();)
      removeGatewayService((String)i.next(), true);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "syncFromModel");
  }

  void syncToModel(List model) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "syncToModel", new Object[]{model});
    // The list is cleared first, so it ends up holding exactly the services present now.
    model.clear();
    // States are added in the Hashtable's iteration order, not in the order services were added.
    for (Iterator i = new ArrayList(services.values()).iterator(); i.hasNext();) {
      GatewayServiceState state = new GatewayServiceState();
      ((GatewayServiceInfo)i.next()).syncToModel(state);
      model.add(state);
    }
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "syncToModel");
  }
}
