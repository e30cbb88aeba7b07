package com.ibm.wsgw.beans;

/**
 * Home of a filter application (Filter), bound at the filter's HomeLocation.
 */
public interface FilterHome {
  Filter create();
}
