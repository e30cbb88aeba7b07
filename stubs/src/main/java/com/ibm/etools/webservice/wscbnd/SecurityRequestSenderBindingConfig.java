/*
 * Stand-in for the host's WS-Security binding config of a client's request sender
 * (com.ibm.etools.webservice.wscbnd.SecurityRequestSenderBindingConfig): a data holder for how the
 * outgoing request is secured - the signing info, the encryption info and the login binding (each may be null).
 */
package com.ibm.etools.webservice.wscbnd;

public class SecurityRequestSenderBindingConfig {
  private SigningInfoConfig signingInfo;
  private EncryptionInfoConfig encryptionInfo;
  private LoginBindingConfig loginBinding;

  public SigningInfoConfig getSigningInfo() { return signingInfo; }
  public void setSigningInfo(SigningInfoConfig signingInfo) { this.signingInfo = signingInfo; }

  public EncryptionInfoConfig getEncryptionInfo() { return encryptionInfo; }
  public void setEncryptionInfo(EncryptionInfoConfig encryptionInfo) { this.encryptionInfo = encryptionInfo; }

  public LoginBindingConfig getLoginBinding() { return loginBinding; }
  public void setLoginBinding(LoginBindingConfig loginBinding) { this.loginBinding = loginBinding; }
}
