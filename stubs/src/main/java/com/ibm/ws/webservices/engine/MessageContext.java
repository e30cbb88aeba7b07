/*
 * Stand-in for the host SOAP engine's message context (com.ibm.ws.webservices.engine.MessageContext).
 * The current context is a per-thread value; a channel sets it with setCurrentContext before it
 * hands a request to the gateway (null clears it).
 */
package com.ibm.ws.webservices.engine;

public class MessageContext {
  private static final ThreadLocal<MessageContext> current = new ThreadLocal<MessageContext>();
  private final String targetPortName;

  public MessageContext(String targetPortName) {
    this.targetPortName = targetPortName;
  }

  public static MessageContext getCurrentContext() {
    return current.get();
  }

  public static void setCurrentContext(MessageContext context) {
    current.set(context);
  }

  public String getTargetPortName() {
    return targetPortName;
  }
}
