package com.ibm.wsgw.beans;

/**
 * The gateway's administration interface (GatewayManager implements it). Administrators call the
 * manager's public methods directly; nothing calls them through this type, so it declares none.
 */
public interface GatewayAdmin {
}
