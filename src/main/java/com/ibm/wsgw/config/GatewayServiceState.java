/*
 * Keeps one gateway service's saved settings as fields with getters and setters, its security
 * config and binding as nested objects, and its channels, filters, references, targets and
 * descriptors as lists. The list and handler-map fields have getters but no setters, so callers
 * fill them by changing the returned objects in place. The class implements Serializable with no
 * serialVersionUID, so its serial identity is computed from its shape, and a change to its fields
 * can stop earlier saved streams from loading.
 */
package com.ibm.wsgw.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved state of a gateway service. The defaults are those of a newly added service. The
 * lists hold ChannelEntry, UDDIReferenceEntry, FilterEntry (pre and post, in position order),
 * TargetServiceState and DeploymentDescriptorEntry objects; the inbound handlers map a channel
 * name to the List of handler names on it.
 */
public class GatewayServiceState implements java.io.Serializable {
  private String serviceName;
  private String annotationURL;
  /**
   * A new service starts audited, authorized and started, with both PartRep values at 2; the other
   * flags start false and the strings and security objects null.
   */
  private boolean audited = true;
  private boolean authorized = true;
  private boolean started = true;
  /**
   * The configured and resolved values are kept separately and nothing here ties them together:
   * setting one leaves the other as it was, so keeping them consistent is left to the callers.
   */
  private int configuredPartRep = 2;
  private int resolvedPartRep = 2;
  private boolean useLazyParse;
  private boolean proxyMode;
  private boolean securityEnabled;
  private String uddiProviderKey;
  private String uddiServiceKey;
  /**
   * Config and binding stay null until set, even when securityEnabled is true, because the flag
   * and the objects are set independently; a reader must check for null.
   */
  private GatewayServiceSecurityConfig serviceSecurityConfig;
  private GatewayServiceSecurityBinding serviceSecurityBinding;
  /**
   * These collections are created with the object and no setter replaces them, so the getters
   * never return null and every caller shares the same instance.
   */
  private Map inboundHandlers = new HashMap();
  private List channels = new ArrayList();
  private List uddiReferences = new ArrayList();
  private List preFilters = new ArrayList();
  private List postFilters = new ArrayList();
  private List targetServices = new ArrayList();
  private List deploymentDescriptors = new ArrayList();

  public String getServiceName() { return serviceName; }
  public void setServiceName(String serviceName) { this.serviceName = serviceName; }
  public String getAnnotationURL() { return annotationURL; }
  public void setAnnotationURL(String annotationURL) { this.annotationURL = annotationURL; }
  public boolean getAudited() { return audited; }
  public void setAudited(boolean audited) { this.audited = audited; }
  public boolean getAuthorized() { return authorized; }
  public void setAuthorized(boolean authorized) { this.authorized = authorized; }
  public boolean getStarted() { return started; }
  public void setStarted(boolean started) { this.started = started; }
  public int getConfiguredPartRep() { return configuredPartRep; }
  public void setConfiguredPartRep(int configuredPartRep) { this.configuredPartRep = configuredPartRep; }
  public int getResolvedPartRep() { return resolvedPartRep; }
  public void setResolvedPartRep(int resolvedPartRep) { this.resolvedPartRep = resolvedPartRep; }
  public boolean getUseLazyParse() { return useLazyParse; }
  public void setUseLazyParse(boolean useLazyParse) { this.useLazyParse = useLazyParse; }
  public boolean getProxyMode() { return proxyMode; }
  public void setProxyMode(boolean proxyMode) { this.proxyMode = proxyMode; }
  public boolean getSecurityEnabled() { return securityEnabled; }
  public void setSecurityEnabled(boolean securityEnabled) { this.securityEnabled = securityEnabled; }
  public String getUDDIProviderKey() { return uddiProviderKey; }
  public void setUDDIProviderKey(String uddiProviderKey) { this.uddiProviderKey = uddiProviderKey; }
  public String getUDDIServiceKey() { return uddiServiceKey; }
  public void setUDDIServiceKey(String uddiServiceKey) { this.uddiServiceKey = uddiServiceKey; }
  public GatewayServiceSecurityConfig getServiceSecurityConfig() { return serviceSecurityConfig; }
  public void setServiceSecurityConfig(GatewayServiceSecurityConfig config) { this.serviceSecurityConfig = config; }
  public GatewayServiceSecurityBinding getServiceSecurityBinding() { return serviceSecurityBinding; }
  public void setServiceSecurityBinding(GatewayServiceSecurityBinding binding) { this.serviceSecurityBinding = binding; }
  public Map getInboundHandlers() { return inboundHandlers; }
  public List getChannels() { return channels; }
  public List getUDDIReferences() { return uddiReferences; }
  public List getPreFilters() { return preFilters; }
  public List getPostFilters() { return postFilters; }
  public List getTargetServices() { return targetServices; }
  public List getDeploymentDescriptors() { return deploymentDescriptors; }
}
