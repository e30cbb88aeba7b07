/*
 * Stand-in for the host's WS-Security binding config of a client's response receiver
 * (com.ibm.etools.webservice.wscbnd.SecurityResponseReceiverBindingConfig): a data holder for the signing
 * infos that verify and the encryption infos that decrypt the incoming response.
 */
package com.ibm.etools.webservice.wscbnd;

import java.util.ArrayList;
import java.util.List;

public class SecurityResponseReceiverBindingConfig {
  private final List<SigningInfoConfig> signingInfos = new ArrayList<SigningInfoConfig>();
  private final List<EncryptionInfoConfig> encryptionInfos = new ArrayList<EncryptionInfoConfig>();

  /** The caller adds to this list. */
  public List<SigningInfoConfig> getSigningInfos() { return signingInfos; }

  /** The caller adds to this list. */
  public List<EncryptionInfoConfig> getEncryptionInfos() { return encryptionInfos; }
}
