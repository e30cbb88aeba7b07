package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Session bean interface of the gateway's run-time operations.
 */
public interface GatewayOperation {
  /**
   * Returns the properties of a gateway service for a particular channel.
   */
  Properties getServiceProperties(String gatewayServiceName, String channelName) throws WSGWException, RemoteException;
}
