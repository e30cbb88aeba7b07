package com.ibm.wsgw.config;

import java.util.HashSet;

/**
 * Which entries of the gateway security binding a gateway service uses, by name: the signing,
 * encryption and login mapping entries for the inbound request, the trusted ID evaluator, and the
 * signing and encryption entries for the response.
 */
public class GatewayServiceSecurityBinding implements java.io.Serializable {
  private String serviceName;
  private String requestTrustedIDEvaluator;
  private String responseSigningInfo;
  private String responseEncryptionInfo;
  private HashSet requestSigningInfos = new HashSet();
  private HashSet requestEncryptionInfos = new HashSet();
  private HashSet requestLoginMappings = new HashSet();

  public String getServiceName() { return serviceName; }
  public void setServiceName(String serviceName) { this.serviceName = serviceName; }
  public String getRequestTrustedIDEvaluator() { return requestTrustedIDEvaluator; }
  public void setRequestTrustedIDEvaluator(String name) { requestTrustedIDEvaluator = name; }
  public String getResponseSigningInfo() { return responseSigningInfo; }
  public void setResponseSigningInfo(String name) { responseSigningInfo = name; }
  public String getResponseEncryptionInfo() { return responseEncryptionInfo; }
  public void setResponseEncryptionInfo(String name) { responseEncryptionInfo = name; }
  public HashSet getRequestSigningInfos() { return requestSigningInfos; }
  public void setRequestSigningInfos(HashSet names) { requestSigningInfos = names; }
  public HashSet getRequestEncryptionInfos() { return requestEncryptionInfos; }
  public void setRequestEncryptionInfos(HashSet names) { requestEncryptionInfos = names; }
  public HashSet getRequestLoginMappings() { return requestLoginMappings; }
  public void setRequestLoginMappings(HashSet names) { requestLoginMappings = names; }
}
