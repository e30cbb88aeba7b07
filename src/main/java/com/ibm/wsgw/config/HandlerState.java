package com.ibm.wsgw.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved state of a JAX-RPC handler: its class, init parameters (name to value), the SOAP
 * headers it understands and the roles it plays.
 */
public class HandlerState implements java.io.Serializable {
  private String handlerName;
  private String handlerClass;
  private Map initParams = new HashMap();
  private List headers = new ArrayList();
  private List roles = new ArrayList();

  public String getHandlerName() { return handlerName; }
  public void setHandlerName(String handlerName) { this.handlerName = handlerName; }
  public String getHandlerClass() { return handlerClass; }
  public void setHandlerClass(String handlerClass) { this.handlerClass = handlerClass; }
  public Map getInitParams() { return initParams; }
  public void setInitParams(Map initParams) { this.initParams = initParams; }
  public List getHeaders() { return headers; }
  public void setHeaders(List headers) { this.headers = headers; }
  public List getRoles() { return roles; }
  public void setRoles(List roles) { this.roles = roles; }
}
