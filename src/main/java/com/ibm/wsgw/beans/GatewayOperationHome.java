package com.ibm.wsgw.beans;

/**
 * Home of the gateway operation session bean (GatewayOperation).
 */
public interface GatewayOperationHome {
  GatewayOperation create();
}
