/*
 * Carries one service's WS-Security requirements as plain flags and strings with matching getters
 * and setters and no logic of its own, so every decision about what a request must carry or a
 * response gets is made by whoever reads it. The request side has integrity, confidentiality and
 * identity choices, the response side has integrity and confidentiality, and the nonce settings
 * stand apart. TargetServiceSecurityConfig extends it unchanged, so a field added here is added to
 * both the gateway-service and target-service configs and to the serialized form of each.
 */
package com.ibm.wsgw.config;

/**
 * The WS-Security requirements of a gateway service: what an inbound request must carry (integrity,
 * confidentiality, identity) and what the response gets.
 */
public class GatewayServiceSecurityConfig implements java.io.Serializable {
  /**
   * A config is built with every flag false and every string null, so a fresh one requires nothing
   * on either side until its setters are called.
   */
  private String serviceName;
  private String actorURI;
  private boolean requestIntegrityBody;
  private boolean requestIntegrityTimestamp;
  private boolean requestIntegritySecurityToken;
  private boolean requestConfidentialityBody;
  private boolean requestConfidentialityToken;
  /**
   * The identity choices are separate booleans, not one value, so nothing here stops several being
   * true at once or all being false; treating them as exclusive is up to the caller.
   */
  private boolean requestIdentityBasic;
  private boolean requestIdentitySignature;
  private boolean requestIdentityId;
  /**
   * Id type and trust mode are free strings with no check or default, so they stay null unless
   * set, even when requestIdentityId is true.
   */
  private String requestIdentityIdType;
  private String requestIdentityTrustMode;
  private String targetActor;
  private boolean responseIntegrityBody;
  private boolean responseIntegrityTimestamp;
  private boolean responseConfidentialityBody;
  private boolean useNonce;
  private boolean noNonceTimestamp;
  private boolean requestIdentityLTPA;

  public String getServiceName() { return serviceName; }
  public void setServiceName(String serviceName) { this.serviceName = serviceName; }
  public String getActorURI() { return actorURI; }
  public void setActorURI(String actorURI) { this.actorURI = actorURI; }
  public boolean requiresRequestIntegrityBody() { return requestIntegrityBody; }
  public void setRequiresRequestIntegrityBody(boolean b) { requestIntegrityBody = b; }
  public boolean requiresRequestIntegrityTimestamp() { return requestIntegrityTimestamp; }
  public void setRequiresRequestIntegrityTimestamp(boolean b) { requestIntegrityTimestamp = b; }
  public boolean requiresRequestIntegritySecurityToken() { return requestIntegritySecurityToken; }
  public void setRequiresRequestIntegritySecurityToken(boolean b) { requestIntegritySecurityToken = b; }
  public boolean requiresRequestConfidentialityBody() { return requestConfidentialityBody; }
  public void setRequiresRequestConfidentialityBody(boolean b) { requestConfidentialityBody = b; }
  public boolean requiresRequestConfidentialityToken() { return requestConfidentialityToken; }
  public void setRequiresRequestConfidentialityToken(boolean b) { requestConfidentialityToken = b; }
  public boolean isRequestIdentityBasic() { return requestIdentityBasic; }
  public void setRequestIdentityBasic(boolean b) { requestIdentityBasic = b; }
  public boolean isRequestIdentitySignature() { return requestIdentitySignature; }
  public void setRequestIdentitySignature(boolean b) { requestIdentitySignature = b; }
  public boolean isRequestIdentityId() { return requestIdentityId; }
  public void setRequestIdentityId(boolean b) { requestIdentityId = b; }
  public String getRequestIdentityIdType() { return requestIdentityIdType; }
  public void setRequestIdentityIdType(String type) { requestIdentityIdType = type; }
  public String getRequestIdentityTrustMode() { return requestIdentityTrustMode; }
  public void setRequestIdentityTrustMode(String mode) { requestIdentityTrustMode = mode; }
  public String getTargetActor() { return targetActor; }
  public void setTargetActor(String targetActor) { this.targetActor = targetActor; }
  public boolean requiresResponseIntegrityBody() { return responseIntegrityBody; }
  public void setRequiresResponseIntegrityBody(boolean b) { responseIntegrityBody = b; }
  public boolean requiresResponseIntegrityTimestamp() { return responseIntegrityTimestamp; }
  public void setRequiresResponseIntegrityTimestamp(boolean b) { responseIntegrityTimestamp = b; }
  public boolean requiresResponseConfidentialityBody() { return responseConfidentialityBody; }
  public void setRequiresResponseConfidentialityBody(boolean b) { responseConfidentialityBody = b; }
  /**
   * The getter shares its name with the field; Java keeps method and field names apart, so this
   * compiles and simply returns the flag.
   */
  public boolean useNonce() { return useNonce; }
  public void setUseNonce(boolean b) { useNonce = b; }
  public boolean noNonceTimestamp() { return noNonceTimestamp; }
  public void setNoNonceTimestamp(boolean b) { noNonceTimestamp = b; }
  public boolean isRequestIdentityLTPA() { return requestIdentityLTPA; }
  public void setRequestIdentityLTPA(boolean b) { requestIdentityLTPA = b; }
}
