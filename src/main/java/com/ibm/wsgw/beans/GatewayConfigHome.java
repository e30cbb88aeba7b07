package com.ibm.wsgw.beans;

/**
 * Home of the gateway configuration session bean (GatewayConfig).
 */
public interface GatewayConfigHome {
  GatewayConfig create();
}
