// Stand-in for Apache WSIF (org.apache.wsif.WSIFPort), written from its callers in the gateway.
package org.apache.wsif;

/**
 * A port of a target service through which operations are invoked. Its context message carries
 * the part "org.apache.wsif.provider.configuration" set by the gateway.
 */
public interface WSIFPort
{
  WSIFMessage getContext() throws WSIFException;

  void setContext(WSIFMessage context);

  /**
   * Throws a WSIFException "no operation found named NAME" when the port type has no such
   * operation, or "no soap:operation found in binding for: NAME" when the binding lacks it.
   */
  WSIFOperation createOperation(String operationName) throws WSIFException;

  boolean supportsSync();

  boolean supportsAsync();
}
