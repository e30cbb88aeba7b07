// Stand-in for Apache WSIF (org.apache.wsif.WSIFException), written from its callers in the gateway.
package org.apache.wsif;

/**
 * A failure reported by WSIF: an unknown port or operation, a part that is not in a message, or a
 * call to the target that could not be made or read. GatewayServiceInfo.process retries another
 * candidate operation when the message starts with "no operation found named" or
 * "no soap:operation found in binding for:".
 */
public class WSIFException extends Exception
{
  public WSIFException(String message)
  {
    super(message);
  }

  public WSIFException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
