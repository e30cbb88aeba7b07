package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the gateway's channels by name and attaches them to gateway services. A channel's
 * ReplyContextName/ReplyContextValue are kept as a constant context value of the gateway while the
 * channel exists.
 */
public class ChannelManager {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", ChannelManager.class, "WebServices Gateway Trace Loggers");

  private final Map channels = new LinkedHashMap();

  ChannelManager() {
  }

  /**
   * A duplicate name throws WSGW0140E. When activating, a channel whose state says started is
   * started first, so a channel application that cannot be reached is not added. The channel keeps
   * a copy of the state, as states pass by value through the admin interface.
   */
  void addChannel(ChannelState channelState, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addChannel", new Object[] {channelState, Boolean.valueOf(activate)});
    ChannelInfo info = new ChannelInfo(copy(channelState));
    synchronized (this) {
      if (channels.containsKey(channelState.getName()))
        throw new WSGWException(4L, "WSGW0140E_key", new Object[] {channelState.getName()});
      if (activate && channelState.getStarted())
        info.start();
      channels.put(channelState.getName(), info);
    }
    GatewayManager.getGatewayManager().setConstantContextValue(null, channelState.getReplyContextName(), channelState.getReplyContextValue());
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addChannel");
  }

  /** A copy of the channel's state. */
  ChannelState getChannel(String channelName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getChannel", new Object[] {channelName});
    ChannelState result = copy(getChannelInfo(channelName).getState());
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getChannel", new Object[] {result});
    return result;
  }

  private static ChannelState copy(ChannelState state) {
    ChannelState result = new ChannelState();
    result.setName(state.getName());
    result.setHomeLocation(state.getHomeLocation());
    result.setExternalEndPointAddress(state.getExternalEndPointAddress());
    result.setLocalEndPointAddress(state.getLocalEndPointAddress());
    result.setReplyContextName(state.getReplyContextName());
    result.setReplyContextValue(state.getReplyContextValue());
    result.setStarted(state.getStarted());
    return result;
  }

  /** An unknown channel throws WSGW0141E. */
  synchronized ChannelInfo getChannelInfo(String channelName) throws WSGWException {
    ChannelInfo result = (ChannelInfo)channels.get(channelName);
    if (result == null)
      throw new WSGWException(4L, "WSGW0141E_key", new Object[] {channelName});
    return result;
  }

  /**
   * Replaces the state of a known channel with a copy of the given one (GatewayManager.setChannel
   * stops the old state first); its constant context value follows the new state.
   */
  void setChannel(ChannelState channelState) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setChannel", new Object[] {channelState});
    ChannelInfo info = getChannelInfo(channelState.getName());
    String oldContextName = info.getState().getReplyContextName();
    info.setState(copy(channelState));
    GatewayManager.getGatewayManager().setConstantContextValue(oldContextName, channelState.getReplyContextName(), channelState.getReplyContextValue());
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setChannel");
  }

  /**
   * A channel that serves any gateway service throws WSGW0142E unless force is set; with force it
   * is first removed from every service. stopChannel stops it immediately.
   */
  void removeChannel(String channelName, boolean force, boolean stopChannel) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeChannel", new Object[] {channelName, Boolean.valueOf(force), Boolean.valueOf(stopChannel)});
    ChannelInfo info = getChannelInfo(channelName);
    List services = info.getGatewayServices();
    if (!services.isEmpty() && !force)
      throw new WSGWException(4L, "WSGW0142E_key", new Object[] {channelName, new Integer(services.size())});
    for (Iterator i = services.iterator(); i.hasNext();) {
      GatewayServiceInfo serviceInfo = (GatewayServiceInfo)i.next();
      serviceInfo.removeChannel(info);
      info.gatewayServiceRemoved(serviceInfo);
    }
    if (stopChannel)
      info.stop(true);
    synchronized (this) {
      channels.remove(channelName);
    }
    GatewayManager.getGatewayManager().setConstantContextValue(info.getState().getReplyContextName(), null, null);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeChannel");
  }

  void start(String channelName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "start", new Object[] {channelName});
    getChannelInfo(channelName).start();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "start");
  }

  void stop(String channelName, boolean immediate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stop", new Object[] {channelName, Boolean.valueOf(immediate)});
    getChannelInfo(channelName).stop(immediate);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stop");
  }

  /** The service enables itself on the channel (GatewayServiceInfo.addChannel). */
  void addChannelForService(String gatewayServiceName, String channelName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addChannelForService", new Object[] {gatewayServiceName, channelName});
    ChannelInfo info = getChannelInfo(channelName);
    GatewayServiceInfo serviceInfo = GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
    serviceInfo.addChannel(info);
    info.gatewayServiceAdded(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addChannelForService");
  }

  /** The service disables itself on the channel (GatewayServiceInfo.removeChannel). */
  void removeChannelForService(String gatewayServiceName, String channelName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeChannelForService", new Object[] {gatewayServiceName, channelName});
    ChannelInfo info = getChannelInfo(channelName);
    GatewayServiceInfo serviceInfo = GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
    serviceInfo.removeChannel(info);
    info.gatewayServiceRemoved(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeChannelForService");
  }

  synchronized String[] getChannelNames() throws WSGWException {
    return (String[])channels.keySet().toArray(new String[channels.size()]);
  }

  /**
   * The model holds ChannelStates. Known names get the model's state, new names are added, and
   * channels missing from the model are removed with force (and stopped when activating).
   */
  void syncFromModel(List model, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncFromModel", new Object[] {model, Boolean.valueOf(activate)});
    List leftOver = new ArrayList(channels.keySet());
    for (Iterator i = model.iterator(); i.hasNext();) {
      ChannelState state = (ChannelState)i.next();
      if (leftOver.remove(state.getName())) {
        setChannel(state);
        getChannelInfo(state.getName()).initChannel();
      } else {
        addChannel(state, activate);
      }
    }
    for (Iterator i = leftOver.iterator(); i.hasNext();)
      removeChannel((String)i.next(), true, activate);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncFromModel");
  }

  /** Fills the model's list with the channels' states, in the order they were added. */
  synchronized void syncToModel(List model) throws WSGWException {
    model.clear();
    for (Iterator i = channels.values().iterator(); i.hasNext();)
      model.add(((ChannelInfo)i.next()).getState());
  }
}
