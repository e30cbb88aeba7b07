/*
 * Keeps handlers in a name-keyed map and sends every chain edit to the gateway service info, which
 * it looks up through the gateway manager on each call. A handler's uses are not tracked as chains
 * change; removeHandler has HandlerInfo rebuild them from the services' current chains and then
 * uses that snapshot both for the in-use check and to clean up the chains. syncFromModel and
 * syncToModel copy the whole set of handlers between the manager and a list of HandlerStates, one
 * in each direction.
 */
package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the gateway's JAX-RPC handlers by name and places them in the inbound chains (per service
 * and channel) and outbound chains (per service, target location and port) of gateway services.
 */
public class HandlerManager {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", HandlerManager.class, "WebServices Gateway Trace Loggers");

  /**
   * Maps handler name to HandlerInfo and is guarded by this object's lock. A LinkedHashMap keeps
   * insertion order, so getHandlerNames and syncToModel list handlers in the order they were
   * added.
   */
  private final Map handlers = new LinkedHashMap();

  HandlerManager() {
  }

  /** A duplicate name throws WSGW0147E. */
  synchronized void addHandler(HandlerState handlerState, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addHandler", new Object[] {handlerState, Boolean.valueOf(activate)});
    // The check and the put happen under the same lock, so two concurrent adds of one name cannot
    // both pass the check.
    if (handlers.containsKey(handlerState.getHandlerName()))
      throw new WSGWException(4L, "WSGW0147E_key", new Object[] {handlerState.getHandlerName()});
    handlers.put(handlerState.getHandlerName(), new HandlerInfo(handlerState));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addHandler");
  }

  HandlerState getHandler(String handlerName) throws WSGWException {
    // The returned state holds its own copies of the init params, headers and roles, so changes
    // the caller makes do not reach the stored handler.
    return getHandlerInfo(handlerName).getState(new HandlerState());
  }

  void setHandler(HandlerState handlerState) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setHandler", new Object[] {handlerState});
    // Passing true makes every target port that uses this handler outbound redeploy its
    // configuration, so the new state takes effect there.
    getHandlerInfo(handlerState.getHandlerName()).setState(handlerState, true);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setHandler");
  }

  /**
   * A handler used in any chain throws WSGW0149E unless force is set; with force it is taken out
   * of every chain, and the channels whose inbound chain changed are told.
   */
  void removeHandler(String handlerName, boolean force) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeHandler", new Object[] {handlerName, Boolean.valueOf(force)});
    HandlerInfo info = getHandlerInfo(handlerName);
    // Must run before remove: the use lists are filled only by refreshUses, and if they are stale,
    // a handler still in a chain could be removed without force.
    info.refreshUses();
    // The copies are taken before remove(force), which clears the lists; these copies then drive
    // the chain cleanup below. For example, with uses [[S, C]] inbound and [[S, L, P]] outbound
    // and force false, remove throws WSGW0149E and nothing changes.
    List inbound = info.getInboundUses();
    List outbound = info.getOutboundUses();
    info.remove(force);
    for (Iterator i = inbound.iterator(); i.hasNext();) {
      List use = (List)i.next();
      GatewayServiceInfo serviceInfo = getServiceInfo((String)use.get(0));
      // Position -1 takes every occurrence out of the channel's chain. Only inbound changes are
      // followed by a notice to the channel.
      serviceInfo.removeInboundHandler((String)use.get(1), info, -1);
      serviceInfo.informChannelOfPropertyChange((String)use.get(1));
    }
    for (Iterator i = outbound.iterator(); i.hasNext();) {
      List use = (List)i.next();
      getServiceInfo((String)use.get(0)).removeOutboundHandler((TargetServiceLocation)use.get(1), (String)use.get(2), info, -1);
    }
    // The handler leaves the map only after its chains are cleaned up, so if a chain removal
    // throws, the handler stays registered.
    synchronized (this) {
      handlers.remove(handlerName);
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeHandler");
  }

  synchronized String[] getHandlerNames() throws WSGWException {
    // Returns a snapshot array in insertion order that later adds or removes do not change.
    return (String[])handlers.keySet().toArray(new String[handlers.size()]);
  }

  /** An unknown handler throws WSGW0148E. */
  synchronized HandlerInfo getHandlerInfo(String handlerName) throws WSGWException {
    HandlerInfo result = (HandlerInfo)handlers.get(handlerName);
    if (result == null)
      throw new WSGWException(4L, "WSGW0148E_key", new Object[] {handlerName});
    return result;
  }

  /** Places the handler at position (-1 appends) in the service's inbound chain for the channel. */
  void addInboundHandlerForService(String gatewayServiceName, String channelName, String handlerName, int position) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addInboundHandlerForService", new Object[] {gatewayServiceName, channelName, handlerName, new Integer(position)});
    HandlerInfo info = getHandlerInfo(handlerName);
    // The chain is changed before the handler info is called, so a failure in the service leaves
    // both untouched.
    getServiceInfo(gatewayServiceName).addInboundHandler(channelName, info, position);
    info.addInboundService(gatewayServiceName, channelName, position);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addInboundHandlerForService");
  }

  /** Position -1 takes every occurrence out; any other position must hold this handler. */
  void removeInboundHandlerForService(String gatewayServiceName, String channelName, String handlerName, int position) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeInboundHandlerForService", new Object[] {gatewayServiceName, channelName, handlerName, new Integer(position)});
    HandlerInfo info = getHandlerInfo(handlerName);
    getServiceInfo(gatewayServiceName).removeInboundHandler(channelName, info, position);
    info.removeInboundService(gatewayServiceName, channelName, position);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeInboundHandlerForService");
  }

  /** Places the handler at position (-1 appends) in the outbound chain of the target's port. */
  void addOutboundHandlerForService(String gatewayServiceName, TargetServiceLocation targetServiceLocation, String targetPortName, String handlerName, int position) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addOutboundHandlerForService", new Object[] {gatewayServiceName, targetServiceLocation, targetPortName, handlerName, new Integer(position)});
    HandlerInfo info = getHandlerInfo(handlerName);
    getServiceInfo(gatewayServiceName).addOutboundHandler(targetServiceLocation, targetPortName, info, position);
    info.addOutboundService(gatewayServiceName, targetServiceLocation, targetPortName, position);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addOutboundHandlerForService");
  }

  void removeOutboundHandlerForService(String gatewayServiceName, TargetServiceLocation targetServiceLocation, String targetPortName, String handlerName, int position) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeOutboundHandlerForService", new Object[] {gatewayServiceName, targetServiceLocation, targetPortName, handlerName, new Integer(position)});
    HandlerInfo info = getHandlerInfo(handlerName);
    getServiceInfo(gatewayServiceName).removeOutboundHandler(targetServiceLocation, targetPortName, info, position);
    info.removeOutboundService(gatewayServiceName, targetServiceLocation, targetPortName, position);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeOutboundHandlerForService");
  }

  String[] getInboundHandlerNames(String gatewayServiceName, String channelName) throws WSGWException {
    return getServiceInfo(gatewayServiceName).getInboundHandlerNames(channelName);
  }

  String[] getOutboundHandlerNames(String gatewayServiceName, TargetServiceLocation targetServiceLocation, String targetPortName) throws WSGWException {
    return getServiceInfo(gatewayServiceName).getOutboundHandlerNames(targetServiceLocation, targetPortName);
  }

  private GatewayServiceInfo getServiceInfo(String gatewayServiceName) throws WSGWException {
    return GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
  }

  /**
   * The model holds HandlerStates. Known names get the model's state, new names are added, and
   * handlers missing from the model are removed with force.
   */
  void syncFromModel(List model, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncFromModel", new Object[] {model, Boolean.valueOf(activate)});
    // Starts with a snapshot of the current names. Each model entry takes its own name out, and
    // whatever remains at the end is missing from the model. For example, with handlers {A, B} and
    // model [B, C], B gets the new state, C is added and A is removed.
    List leftOver = new ArrayList(handlers.keySet());
    for (Iterator i = model.iterator(); i.hasNext();) {
      HandlerState state = (HandlerState)i.next();
      // remove returns true only if the name was still in the list. If the model names one handler
      // twice, the second entry reaches addHandler and throws WSGW0147E.
      if (leftOver.remove(state.getHandlerName()))
        getHandlerInfo(state.getHandlerName()).setState(state, activate);
      else
        addHandler(state, activate);
    }
    for (Iterator i = leftOver.iterator(); i.hasNext();)
      removeHandler((String)i.next(), true);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncFromModel");
  }

  synchronized void syncToModel(List model) throws WSGWException {
    // The model is cleared first, so afterwards it holds exactly the current handlers in map
    // order, each as a fresh copy of its state.
    model.clear();
    for (Iterator i = handlers.values().iterator(); i.hasNext();)
      model.add(((HandlerInfo)i.next()).getState(new HandlerState()));
  }
}
