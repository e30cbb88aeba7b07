/*
 * Stand-in for a signing info of the host's WS-Security binding (com.ibm.etools.webservice.wscbnd):
 * a data holder for the signature, digest and canonicalization methods, the signing key with its key
 * locator (signing side) and the trust settings, trust anchor and cert store (verifying side).
 */
package com.ibm.etools.webservice.wscbnd;

public class SigningInfoConfig {
  private final String name;
  private final String signatureMethod;
  private final String digestMethod;
  private final String canonicalizationMethod;
  private final KeyLocatorConfig keyLocator;
  private final KeyConfig signingKey;
  private final boolean trustAny;
  private final TrustAnchorConfig trustAnchor;
  private final CertStoreConfig certStore;

  public SigningInfoConfig(String name, String signatureMethod, String digestMethod, String canonicalizationMethod,
      KeyLocatorConfig keyLocator, KeyConfig signingKey, boolean trustAny, TrustAnchorConfig trustAnchor, CertStoreConfig certStore) {
    this.name = name;
    this.signatureMethod = signatureMethod;
    this.digestMethod = digestMethod;
    this.canonicalizationMethod = canonicalizationMethod;
    this.keyLocator = keyLocator;
    this.signingKey = signingKey;
    this.trustAny = trustAny;
    this.trustAnchor = trustAnchor;
    this.certStore = certStore;
  }

  public String getDigestMethod() { return digestMethod; }
  public KeyLocatorConfig getKeyLocator() { return keyLocator; }
  public KeyConfig getSigningKey() { return signingKey; }
  public TrustAnchorConfig getTrustAnchor() { return trustAnchor; }
}
