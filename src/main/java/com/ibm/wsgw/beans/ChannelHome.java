package com.ibm.wsgw.beans;

/**
 * Home of a channel application (Channel), bound at the channel's HomeLocation.
 */
public interface ChannelHome {
  Channel create();
}
