package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.trace.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runtime state of one JAX-RPC handler: its saved state and where it is used, one entry per place:
 * inbound as [service, channel], outbound as [service, target location, port]. Two infos are equal
 * when their handler names are.
 */
public class HandlerInfo {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", HandlerInfo.class, "WebServices Gateway Trace Loggers");

  private HandlerState state;
  private final List inboundUses = new ArrayList();
  private final List outboundUses = new ArrayList();

  HandlerInfo(HandlerState state) {
    this.state = getStateCopy(state, new HandlerState());
  }

  public String getName() {
    return state.getHandlerName();
  }

  /** Fills the given state with a copy of this handler's state and returns it. */
  public HandlerState getState(HandlerState handlerState) throws WSGWException {
    return getStateCopy(state, handlerState);
  }

  private static HandlerState getStateCopy(HandlerState from, HandlerState to) {
    to.setHandlerName(from.getHandlerName());
    to.setHandlerClass(from.getHandlerClass());
    to.setInitParams(new HashMap(from.getInitParams()));
    to.setHeaders(new ArrayList(from.getHeaders()));
    to.setRoles(new ArrayList(from.getRoles()));
    return to;
  }

  public void setState(HandlerState handlerState, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setState", new Object[] {handlerState, Boolean.valueOf(activate)});
    state = getStateCopy(handlerState, new HandlerState());
    if (activate) {
      // every target port that uses this handler outbound is configured anew on its next request
      GatewayServiceManager serviceManager = refreshUses();
      for (Iterator i = getOutboundUses().iterator(); i.hasNext();) {
        List use = (List)i.next();
        serviceManager.getServiceInfo((String)use.get(0), false).getTargetServiceInfo((TargetServiceLocation)use.get(1)).setWSDDRedeploy();
      }
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setState");
  }

  /*
   * The four calls below keep nothing: target services restored or set from a state fill their
   * outbound chains without telling the handler, so refreshUses reads every use from the chains.
   */
  public void addInboundService(String gatewayServiceName, String channelName, int position) throws WSGWException {
  }

  public void removeInboundService(String gatewayServiceName, String channelName, int position) throws WSGWException {
  }

  public void addOutboundService(String gatewayServiceName, TargetServiceLocation location, String portName, int position) throws WSGWException {
  }

  public void removeOutboundService(String gatewayServiceName, TargetServiceLocation location, String portName, int position) throws WSGWException {
  }

  /** A copy of the inbound uses, each [service, channel], as refreshUses last read them. */
  synchronized List getInboundUses() {
    return new ArrayList(inboundUses);
  }

  /** Makes the uses match the services' handler chains; returns the service manager it read. */
  GatewayServiceManager refreshUses() throws WSGWException {
    GatewayServiceManager serviceManager = GatewayManager.getGatewayManager().getGatewayServiceManager();
    String[] services = serviceManager.getGatewayServiceNames();
    List inbound = new ArrayList();
    List outbound = new ArrayList();
    for (int s = 0; s < services.length; s++) {
      GatewayServiceInfo serviceInfo = serviceManager.getServiceInfo(services[s], false);
      String[] channels = serviceInfo.getChannelNames();
      for (int c = 0; c < channels.length; c++) {
        String[] names = serviceInfo.getInboundHandlerNames(channels[c]);
        for (int n = 0; n < names.length; n++)
          if (names[n].equals(getName()))
            inbound.add(Arrays.asList(new Object[] {services[s], channels[c]}));
      }
      TargetServiceLocation[] locations = serviceInfo.getTargetServiceLocations();
      for (int l = 0; l < locations.length; l++) {
        TargetServiceState targetState = new TargetServiceState();
        serviceInfo.getTargetServiceInfo(locations[l]).getState(targetState);
        for (Iterator p = targetState.getOutboundHandlers().entrySet().iterator(); p.hasNext();) {
          Map.Entry port = (Map.Entry)p.next();
          for (Iterator n = ((List)port.getValue()).iterator(); n.hasNext();)
            if (getName().equals(n.next()))
              outbound.add(Arrays.asList(new Object[] {services[s], locations[l], port.getKey()}));
        }
      }
    }
    synchronized (this) {
      inboundUses.clear();
      inboundUses.addAll(inbound);
      outboundUses.clear();
      outboundUses.addAll(outbound);
    }
    return serviceManager;
  }

  /** A copy of the outbound uses, each [service, target location, port], as refreshUses last read them. */
  synchronized List getOutboundUses() {
    return new ArrayList(outboundUses);
  }

  /**
   * A handler in use throws WSGW0149E unless force is set; with force it lets go of every use. It
   * does not touch the chains: a service being removed drops its own chains, and the handler
   * manager takes a removed handler out of the chains it is in.
   */
  public synchronized void remove(boolean force) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "remove", new Object[] {Boolean.valueOf(force)});
    if ((!inboundUses.isEmpty() || !outboundUses.isEmpty()) && !force)
      throw new WSGWException(4L, "WSGW0149E_key", new Object[] {getName()});
    inboundUses.clear();
    outboundUses.clear();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "remove");
  }

  public boolean equals(Object other) {
    return (other instanceof HandlerInfo) && ((HandlerInfo)other).getName().equals(getName());
  }

  public int hashCode() {
    return getName().hashCode();
  }
}
