package com.ibm.wsgw.wssecurity.config;

/**
 * A named signing setting: signature, digest and canonicalization methods, the signing key (by
 * name and key locator name), and how the signer is trusted (any signer, or a trust anchor and
 * cert store, by name).
 */
public class SigningInfo implements java.io.Serializable {
  private String name;
  private String signatureMethod;
  private String digestMethod;
  private String canonMethod;
  private String signingKeyName;
  private String signingKeyLocator;
  private boolean trustAny;
  private String trustAnchor;
  private String certStore;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getSignatureMethod() { return signatureMethod; }
  public void setSignatureMethod(String method) { signatureMethod = method; }
  public String getDigestMethod() { return digestMethod; }
  public void setDigestMethod(String method) { digestMethod = method; }
  public String getCanonMethod() { return canonMethod; }
  public void setCanonMethod(String method) { canonMethod = method; }
  public String getSigningKeyName() { return signingKeyName; }
  public void setSigningKeyName(String keyName) { signingKeyName = keyName; }
  public String getSigningKeyLocator() { return signingKeyLocator; }
  public void setSigningKeyLocator(String keyLocator) { signingKeyLocator = keyLocator; }
  public boolean getTrustAny() { return trustAny; }
  public void setTrustAny(boolean trustAny) { this.trustAny = trustAny; }
  public String getTrustAnchor() { return trustAnchor; }
  public void setTrustAnchor(String trustAnchor) { this.trustAnchor = trustAnchor; }
  public String getCertStore() { return certStore; }
  public void setCertStore(String certStore) { this.certStore = certStore; }
}
