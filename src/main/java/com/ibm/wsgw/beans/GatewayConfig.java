/*
 * A remote read interface over the gateway's configuration, where every method may throw
 * RemoteException. The first four methods give what a gateway service needs at run time. The rest
 * let a caller walk the configuration, fetching a list of names and then asking for each object by
 * name, down to the targets, channels, filters and handlers of each service. GatewayConfigHelper
 * forwards to these methods one for one.
 */
package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.FilterState;
import com.ibm.wsgw.config.GatewaySecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityConfig;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;

import java.rmi.RemoteException;

/**
 * Read access to the gateway's configuration, as a session bean hands it out (GatewayManager
 * implements it): the proxy settings and security binding a gateway service needs, and what
 * GatewayConfigHelper reads to write the configuration out.
 */
public interface GatewayConfig {
  /**
   * Proxy settings come back as plain strings, the enabled flag included, so callers must parse it
   * themselves.
   */
  String getProxyEnabled() throws RemoteException;
  String getProxyUser() throws RemoteException;
  String getProxyPassword() throws RemoteException;
  GatewaySecurityBinding getGatewaySecurityBinding() throws RemoteException;

  /**
   * From here on, the methods are the ones that GatewayConfigHelper forwards for writing the
   * configuration out.
   */
  String getNamespaceURI() throws RemoteException;
  String getGatewayURI() throws RemoteException;
  String getWarehouseURL() throws RemoteException;
  String getProxyGWCred() throws RemoteException;
  /**
   * Each getXNames pairs with the getX after it: a name from the list is the key for the matching
   * getter.
   */
  String[] getChannelNames() throws WSGWException, RemoteException;
  ChannelState getChannel(String channelName) throws WSGWException, RemoteException;
  String[] getFilterNames() throws WSGWException, RemoteException;
  FilterState getFilter(String filterName) throws WSGWException, RemoteException;
  String[] getHandlerNames() throws WSGWException, RemoteException;
  HandlerState getHandler(String handlerName) throws WSGWException, RemoteException;
  String[] getGatewayServiceNames() throws WSGWException, RemoteException;
  GatewayServiceState getGatewayService(String gatewayServiceName) throws WSGWException, RemoteException;
  GatewayServiceSecurityConfig getGatewayServiceSecurityConfig(String gatewayServiceName) throws WSGWException, RemoteException;
  GatewayServiceSecurityBinding getGatewayServiceSecurityBinding(String gatewayServiceName) throws WSGWException, RemoteException;
  /**
   * A target is keyed by its service name together with one of the locations returned here, both
   * passed to getTargetService.
   */
  TargetServiceLocation[] getTargetServiceLocations(String gatewayServiceName) throws WSGWException, RemoteException;
  TargetServiceState getTargetService(String gatewayServiceName, TargetServiceLocation location) throws WSGWException, RemoteException;
  String[] getChannelNames(String gatewayServiceName) throws WSGWException, RemoteException;
  /**
   * preFilter picks which of the service's two filter name lists comes back.
   */
  String[] getFilterNames(String gatewayServiceName, boolean preFilter) throws WSGWException, RemoteException;
  /**
   * Inbound handlers are listed per pair of service and channel, so the same service can give each
   * channel its own list.
   */
  String[] getInboundHandlerNames(String gatewayServiceName, String channelName) throws WSGWException, RemoteException;
}
