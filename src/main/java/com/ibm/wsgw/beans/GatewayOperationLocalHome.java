package com.ibm.wsgw.beans;

/**
 * Local home of the gateway operation session bean (GatewayOperation).
 */
public interface GatewayOperationLocalHome {
  GatewayOperation create();
}
