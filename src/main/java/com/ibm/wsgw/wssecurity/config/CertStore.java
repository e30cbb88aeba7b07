package com.ibm.wsgw.wssecurity.config;

import java.util.ArrayList;

/**
 * A named certificate store: its provider and the certificates (or their file paths) it holds.
 */
public class CertStore implements java.io.Serializable {
  private String name;
  private String provider;
  private ArrayList certificates = new ArrayList();

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getProvider() { return provider; }
  public void setProvider(String provider) { this.provider = provider; }
  public ArrayList getCertificates() { return certificates; }
  public void setCertificates(ArrayList certificates) { this.certificates = certificates; }
}
