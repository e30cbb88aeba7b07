package com.ibm.wsgw.config;

import java.util.HashSet;

/**
 * Which entries of the gateway security binding a target service uses, by name: the signing,
 * encryption and login binding entries for the outbound request, and the signing and encryption
 * entries the response is checked against.
 */
public class TargetServiceSecurityBinding implements java.io.Serializable {
  private String serviceName;
  private String requestSigningInfo;
  private String requestEncryptionInfo;
  private String requestLoginBinding;
  private HashSet responseSigningInfos = new HashSet();
  private HashSet responseEncryptionInfos = new HashSet();

  public String getServiceName() { return serviceName; }
  public void setServiceName(String serviceName) { this.serviceName = serviceName; }
  public String getRequestSigningInfo() { return requestSigningInfo; }
  public void setRequestSigningInfo(String name) { requestSigningInfo = name; }
  public String getRequestEncryptionInfo() { return requestEncryptionInfo; }
  public void setRequestEncryptionInfo(String name) { requestEncryptionInfo = name; }
  public String getRequestLoginBinding() { return requestLoginBinding; }
  public void setRequestLoginBinding(String name) { requestLoginBinding = name; }
  public HashSet getResponseSigningInfos() { return responseSigningInfos; }
  public void setResponseSigningInfos(HashSet names) { responseSigningInfos = names; }
  public HashSet getResponseEncryptionInfos() { return responseEncryptionInfos; }
  public void setResponseEncryptionInfos(HashSet names) { responseEncryptionInfos = names; }
}
