/*
 * A serializable pair that ties a channel name to the deployment descriptor text saved for it.
 */
package com.ibm.wsgw.config;

/**
 * A gateway service's saved deployment descriptor for one channel.
 */
public class DeploymentDescriptorEntry implements java.io.Serializable {
  private String channelName;
  /**
   * The descriptor is kept as a single string and is never parsed here.
   */
  private String descriptor;

  public String getChannelName() { return channelName; }
  public void setChannelName(String channelName) { this.channelName = channelName; }
  public String getDescriptor() { return descriptor; }
  public void setDescriptor(String descriptor) { this.descriptor = descriptor; }
}
