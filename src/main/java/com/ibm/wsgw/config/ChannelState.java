/*
 * A serializable bean that holds a channel's configuration as plain fields with a getter and
 * setter for each. It carries no logic, so copies of it pass by value between the gateway and its
 * administration callers.
 */
package com.ibm.wsgw.config;

/**
 * The saved state of a channel: the application reached through its home, the addresses it offers
 * and the reply context name/value it puts into every request context.
 */
public class ChannelState implements java.io.Serializable {
  private String name;
  private String homeLocation;
  private String externalEndPointAddress;
  private String localEndPointAddress;
  private String replyContextName;
  private String replyContextValue;
  /**
   * A new state counts as started unless setStarted(false) is called, so a state built without
   * that call describes a running channel.
   */
  private boolean started = true;

  /**
   * The name is the channel's key; the bean does not check it, so null or duplicate names are left
   * to whoever stores the state.
   */
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getHomeLocation() { return homeLocation; }
  public void setHomeLocation(String homeLocation) { this.homeLocation = homeLocation; }
  public String getExternalEndPointAddress() { return externalEndPointAddress; }
  public void setExternalEndPointAddress(String address) { this.externalEndPointAddress = address; }
  public String getLocalEndPointAddress() { return localEndPointAddress; }
  public void setLocalEndPointAddress(String address) { this.localEndPointAddress = address; }
  public String getReplyContextName() { return replyContextName; }
  public void setReplyContextName(String replyContextName) { this.replyContextName = replyContextName; }
  public String getReplyContextValue() { return replyContextValue; }
  public void setReplyContextValue(String replyContextValue) { this.replyContextValue = replyContextValue; }
  /**
   * The boolean getter is named getStarted rather than isStarted, and callers must use that name.
   */
  public boolean getStarted() { return started; }
  public void setStarted(boolean started) { this.started = started; }
}
