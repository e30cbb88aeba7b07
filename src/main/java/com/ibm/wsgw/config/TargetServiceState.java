/*
 * Keeps one target service's saved settings: its location, identity text, start and security
 * flags, its security config and binding, and its outbound handler map, each behind a getter and
 * setter with no logic.
 */
package com.ibm.wsgw.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved state of a target service of a gateway service. The outbound handlers map a target
 * port name to the List of handler names on that port.
 */
public class TargetServiceState implements java.io.Serializable {
  private TargetServiceLocation location;
  /**
   * Identity info starts as an empty string rather than null, and a target starts started with
   * security off; config and binding stay null until set.
   */
  private String identityInfo = "";
  private boolean started = true;
  private boolean securityEnabled;
  private TargetServiceSecurityConfig targetServiceSecurityConfig;
  private TargetServiceSecurityBinding targetServiceSecurityBinding;
  /**
   * Unlike the inbound map of a gateway service, this map has a setter, so a caller can swap in a
   * whole new map; a map read earlier then no longer changes this state.
   */
  private Map outboundHandlers = new HashMap();

  public TargetServiceLocation getLocation() { return location; }
  public void setLocation(TargetServiceLocation location) { this.location = location; }
  public String getIdentityInfo() { return identityInfo; }
  public void setIdentityInfo(String identityInfo) { this.identityInfo = identityInfo; }
  public boolean getStarted() { return started; }
  public void setStarted(boolean started) { this.started = started; }
  public boolean getSecurityEnabled() { return securityEnabled; }
  public void setSecurityEnabled(boolean securityEnabled) { this.securityEnabled = securityEnabled; }
  public TargetServiceSecurityConfig getTargetServiceSecurityConfig() { return targetServiceSecurityConfig; }
  public void setTargetServiceSecurityConfig(TargetServiceSecurityConfig config) { this.targetServiceSecurityConfig = config; }
  public TargetServiceSecurityBinding getTargetServiceSecurityBinding() { return targetServiceSecurityBinding; }
  public void setTargetServiceSecurityBinding(TargetServiceSecurityBinding binding) { this.targetServiceSecurityBinding = binding; }
  public Map getOutboundHandlers() { return outboundHandlers; }
  public void setOutboundHandlers(Map outboundHandlers) { this.outboundHandlers = outboundHandlers; }
}
