// Stand-in for Apache WSIF (org.apache.wsif.WSIFOperation), written from its callers in the gateway.
package org.apache.wsif;

/**
 * One operation of a port, ready to be invoked.
 */
public interface WSIFOperation
{
  WSIFMessage createOutputMessage();

  WSIFMessage createFaultMessage();

  void setContext(WSIFMessage context);

  WSIFMessage getContext() throws WSIFException;

  /** Sends the input and does not wait for an answer. */
  void executeInputOnlyOperation(WSIFMessage input) throws WSIFException;

  /**
   * Sends the input and reads the answer into output (true), or a fault into fault (false), where
   * the part "org.apache.wsif.soap.fault.object" holds an org.apache.soap.Fault.
   */
  boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
    throws WSIFException;

  /** Runs executeRequestResponseOperation on another thread and hands the result to handler. */
  void executeRequestResponseAsync(WSIFMessage input, WSIFResponseHandler handler) throws WSIFException;
}
