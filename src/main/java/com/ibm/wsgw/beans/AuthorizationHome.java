package com.ibm.wsgw.beans;

/**
 * Home of the authorization session bean (Authorization).
 */
public interface AuthorizationHome {
  Authorization create();
}
