/*
 * Stand-in for the host's WS-Security extension config of a client's response receiver
 * (com.ibm.etools.webservice.wscext.SecurityResponseReceiverServiceConfig): a data holder for what the
 * incoming response must carry - the actor whose security header is read, the parts that must be
 * signed ("body", "timestamp") and encrypted ("bodycontent").
 */
package com.ibm.etools.webservice.wscext;

import java.util.ArrayList;
import java.util.List;

public class SecurityResponseReceiverServiceConfig {
  private String actor;
  private final List<String> requiredIntegrityParts = new ArrayList<String>();
  private final List<String> requiredConfidentialityParts = new ArrayList<String>();

  public String getActor() { return actor; }
  public void setActor(String actor) { this.actor = actor; }

  /** The parts that must be signed; the caller adds to this list. */
  public List<String> getRequiredIntegrityParts() { return requiredIntegrityParts; }

  /** The parts that must be encrypted; the caller adds to this list. */
  public List<String> getRequiredConfidentialityParts() { return requiredConfidentialityParts; }
}
