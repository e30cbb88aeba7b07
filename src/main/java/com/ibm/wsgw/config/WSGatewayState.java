/*
 * Holds the gateway's saved top-level settings, its gateway-wide security binding and five lists,
 * behind plain getters and setters. WSGatewayStateHelper writes and reads the whole object graph
 * by Java serialization, so every object reachable from these fields is saved with it and must
 * itself be serializable. With no serialVersionUID declared, changing this class's fields can make
 * earlier saved streams fail to load.
 */
package com.ibm.wsgw.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole saved configuration of the gateway. The lists hold the ChannelState, FilterState,
 * UDDIReferenceState, HandlerState and GatewayServiceState objects that the sub-managers put in.
 */
public class WSGatewayState implements java.io.Serializable {
  private String namespaceURI;
  private String gatewayURI;
  private int messageLevel;
  private String warehouseURL;
  /**
   * A new state starts with the gateway started, message level 0, both proxy flags false, and the
   * strings and security binding null.
   */
  private boolean started = true;
  private String defaultProviderName;
  private String defaultProviderDesc;
  private boolean proxyEnabled;
  private boolean proxyGWCred;
  private String proxyUsername;
  private String proxyPassword;
  /**
   * The security binding stays null until set, so code that resolves the services' binding names
   * through it must check for null first.
   */
  private GatewaySecurityBinding gatewaySecurityBinding;
  /**
   * The lists are created with the object and have no setters, so the getters never return null
   * and callers add entries straight into the returned lists.
   */
  private List channels = new ArrayList();
  private List filters = new ArrayList();
  private List uddiReferences = new ArrayList();
  private List handlers = new ArrayList();
  private List gatewayServices = new ArrayList();

  public String getNamespaceURI() { return namespaceURI; }
  public void setNamespaceURI(String namespaceURI) { this.namespaceURI = namespaceURI; }
  public String getGatewayURI() { return gatewayURI; }
  public void setGatewayURI(String gatewayURI) { this.gatewayURI = gatewayURI; }
  public int getMessageLevel() { return messageLevel; }
  public void setMessageLevel(int messageLevel) { this.messageLevel = messageLevel; }
  public String getWarehouseURL() { return warehouseURL; }
  public void setWarehouseURL(String warehouseURL) { this.warehouseURL = warehouseURL; }
  public boolean getStarted() { return started; }
  public void setStarted(boolean started) { this.started = started; }
  public String getDefaultProviderName() { return defaultProviderName; }
  public void setDefaultProviderName(String defaultProviderName) { this.defaultProviderName = defaultProviderName; }
  public String getDefaultProviderDesc() { return defaultProviderDesc; }
  public void setDefaultProviderDesc(String defaultProviderDesc) { this.defaultProviderDesc = defaultProviderDesc; }
  public boolean getProxyEnabled() { return proxyEnabled; }
  public void setProxyEnabled(boolean proxyEnabled) { this.proxyEnabled = proxyEnabled; }
  public boolean getProxyGWCred() { return proxyGWCred; }
  public void setProxyGWCred(boolean proxyGWCred) { this.proxyGWCred = proxyGWCred; }
  public String getProxyUsername() { return proxyUsername; }
  public void setProxyUsername(String proxyUsername) { this.proxyUsername = proxyUsername; }
  public String getProxyPassword() { return proxyPassword; }
  public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
  public GatewaySecurityBinding getGatewaySecurityBinding() { return gatewaySecurityBinding; }
  public void setGatewaySecurityBinding(GatewaySecurityBinding binding) { this.gatewaySecurityBinding = binding; }
  public List getChannels() { return channels; }
  public List getFilters() { return filters; }
  public List getUDDIReferences() { return uddiReferences; }
  public List getHandlers() { return handlers; }
  public List getGatewayServices() { return gatewayServices; }
}
