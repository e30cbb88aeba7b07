// Stand-in for Apache WSIF (org.apache.wsif.WSIFResponseHandler), written from its callers in the gateway.
package org.apache.wsif;

/**
 * Receives the result of WSIFOperation.executeRequestResponseAsync, on the thread that ran the
 * call. Exactly one of the two messages is non-null: output when the target answered normally,
 * fault when it answered with a fault (an org.apache.soap.Fault under the part
 * "org.apache.wsif.soap.fault.object"; a call that could not be made is reported the same way,
 * as a SOAP-ENV:Server fault).
 */
public interface WSIFResponseHandler
{
  void executeAsyncResponse(WSIFMessage output, WSIFMessage fault) throws WSIFException;
}
