/*
 * Stand-in for a certificate store of the host's WS-Security binding (com.ibm.etools.webservice.wscbnd):
 * a data holder for the store's provider and its intermediate certificates.
 */
package com.ibm.etools.webservice.wscbnd;

import java.util.List;

public class CertStoreConfig {
  private final String name;
  private final String provider;
  private final List certificates;

  public CertStoreConfig(String name, String provider, List certificates) {
    this.name = name;
    this.provider = provider;
    this.certificates = certificates;
  }
}
