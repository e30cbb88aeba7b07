/*
 * Lets the configuration writer read everything through one object built around a GatewayConfig.
 * Each method calls the GatewayConfig method of the same name with the same arguments. It returns
 * that result and lets its exceptions pass through unchanged. Nothing is cached, so every call is
 * a fresh call on the wrapped interface, and two reads may disagree if the gateway changes in
 * between.
 */
package com.ibm.wsgw.config;

import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.beans.GatewayConfig;

import java.rmi.RemoteException;

/**
 * What WSGWWriteConfigCore reads to write the configuration out, answered from a running gateway's
 * GatewayConfig.
 */
public class GatewayConfigHelper {
  /**
   * Set once in the constructor and never checked for null; a null config makes every method throw
   * NullPointerException.
   */
  private final GatewayConfig config;

  public GatewayConfigHelper(GatewayConfig config) {
    this.config = config;
  }

  /**
   * Gateway-wide settings, each a single value read straight through.
   */
  public String getNamespaceURI() throws RemoteException { return config.getNamespaceURI(); }
  public String getGatewayURI() throws RemoteException { return config.getGatewayURI(); }
  public String getWarehouseURL() throws RemoteException { return config.getWarehouseURL(); }
  public String getProxyUser() throws RemoteException { return config.getProxyUser(); }
  public String getProxyPassword() throws RemoteException { return config.getProxyPassword(); }
  public String getProxyEnabled() throws RemoteException { return config.getProxyEnabled(); }
  public String getProxyGWCred() throws RemoteException { return config.getProxyGWCred(); }
  public GatewaySecurityBinding getGatewaySecurityBinding() throws RemoteException { return config.getGatewaySecurityBinding(); }

  /**
   * Names come first and then each object by name, so a writer loops over getChannelNames and
   * calls getChannel for each entry.
   */
  public String[] getChannelNames() throws WSGWException, RemoteException { return config.getChannelNames(); }
  public ChannelState getChannel(String name) throws WSGWException, RemoteException { return config.getChannel(name); }
  public String[] getFilterNames() throws WSGWException, RemoteException { return config.getFilterNames(); }
  public FilterState getFilter(String name) throws WSGWException, RemoteException { return config.getFilter(name); }
  public String[] getHandlerNames() throws WSGWException, RemoteException { return config.getHandlerNames(); }
  public HandlerState getHandler(String name) throws WSGWException, RemoteException { return config.getHandler(name); }

  /**
   * Service-level reads are all keyed by the gateway service name, which is the one thing a writer
   * walking the services holds.
   */
  public String[] getGatewayServiceNames() throws WSGWException, RemoteException { return config.getGatewayServiceNames(); }
  public GatewayServiceState getGatewayService(String name) throws WSGWException, RemoteException { return config.getGatewayService(name); }
  public GatewayServiceSecurityConfig getGatewayServiceSecurityConfig(String name) throws WSGWException, RemoteException {
    return config.getGatewayServiceSecurityConfig(name);
  }
  public GatewayServiceSecurityBinding getGatewayServiceSecurityBinding(String name) throws WSGWException, RemoteException {
    return config.getGatewayServiceSecurityBinding(name);
  }
  /**
   * A writer gets the locations first and then passes each one, with the same service name, to
   * getTargetService.
   */
  public TargetServiceLocation[] getTargetServiceLocations(String name) throws WSGWException, RemoteException {
    return config.getTargetServiceLocations(name);
  }
  public TargetServiceState getTargetService(String name, TargetServiceLocation location) throws WSGWException, RemoteException {
    return config.getTargetService(name, location);
  }
  public String[] getChannelNames(String name) throws WSGWException, RemoteException { return config.getChannelNames(name); }
  /**
   * preFilter is passed on unchanged, so a writer calls this twice, once for each filter list of
   * the service.
   */
  public String[] getFilterNames(String name, boolean preFilter) throws WSGWException, RemoteException {
    return config.getFilterNames(name, preFilter);
  }
  /**
   * Handler lists are per service and channel, so this is called once for each channel name from
   * getChannelNames(name).
   */
  public String[] getInboundHandlerNames(String name, String channelName) throws WSGWException, RemoteException {
    return config.getInboundHandlerNames(name, channelName);
  }
}
