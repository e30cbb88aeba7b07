package com.ibm.wsgw.beans;

/**
 * Home of the default routing bean of the channels.
 */
public interface RoutingHome {
  Object create();
}
