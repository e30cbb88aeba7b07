/*
 * Stand-in for the host's WS-Security extension config of a client's request sender
 * (com.ibm.etools.webservice.wscext.SecurityRequestSenderServiceConfig): a data holder for what the
 * outgoing request must carry - the actor its security header is addressed to, the parts to sign
 * ("body", "timestamp", "securitytoken") and to encrypt ("bodycontent", "usernametoken"), the
 * identity token ("BasicAuth", "Signature", "IDAssertion" with its ID type and trust mode, "LTPA"),
 * the nonce settings and the expiration of the timestamp.
 */
package com.ibm.etools.webservice.wscext;

import java.util.ArrayList;
import java.util.List;

public class SecurityRequestSenderServiceConfig {
  private String actor;
  private final List<String> integrityParts = new ArrayList<String>();
  private final List<String> confidentialityParts = new ArrayList<String>();
  private String loginMethod;
  private String idType;
  private String trustMode;
  private boolean useNonce;
  private boolean noNonceTimestamp;
  private String timestampExpires;

  public String getActor() { return actor; }
  public void setActor(String actor) { this.actor = actor; }

  /** The parts to sign; the caller adds to this list. */
  public List<String> getIntegrityParts() { return integrityParts; }

  /** The parts to encrypt; the caller adds to this list. */
  public List<String> getConfidentialityParts() { return confidentialityParts; }

  public String getLoginMethod() { return loginMethod; }
  public void setLoginMethod(String loginMethod) { this.loginMethod = loginMethod; }

  public String getIdType() { return idType; }
  public void setIdType(String idType) { this.idType = idType; }

  public String getTrustMode() { return trustMode; }
  public void setTrustMode(String trustMode) { this.trustMode = trustMode; }

  public boolean getUseNonce() { return useNonce; }
  public void setUseNonce(boolean useNonce) { this.useNonce = useNonce; }

  public void setNoNonceTimestamp(boolean noNonceTimestamp) { this.noNonceTimestamp = noNonceTimestamp; }

  public String getTimestampExpires() { return timestampExpires; }
  public void setTimestampExpires(String timestampExpires) { this.timestampExpires = timestampExpires; }
}
