package com.ibm.wsgw.beans.security;

/**
 * Home of the security bean that authorization looks for on the service "Svc"; its bean permits echo.
 */
public interface SvcHome {
  Bean create();

  interface Bean {
    void echo();
  }
}
