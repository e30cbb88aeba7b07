package com.ibm.wsgw.util;

/**
 * Helpers for the reliable HTTP (HTTPR) channels.
 */
public class HTTPRUtils {
  /**
   * Wakes every channel thread that sleeps on this class's monitor until the gateway is up. It
   * runs inside the GatewayManager constructor, so it must not ask for the manager.
   */
  public static void wakeAllChannels() {
    synchronized (HTTPRUtils.class) {
      HTTPRUtils.class.notifyAll();
    }
  }
}
