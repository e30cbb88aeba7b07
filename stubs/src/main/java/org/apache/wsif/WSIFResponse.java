// Stand-in for Apache WSIF (org.apache.wsif.WSIFResponse), written from its callers in the gateway.
package org.apache.wsif;

/**
 * A response: the outgoing (output) message, or the fault message with the fault flag set, and
 * the context message. All are null until set.
 */
public class WSIFResponse
{
  private WSIFMessage outgoingMessage;
  private WSIFMessage faultMessage;
  private WSIFMessage contextMessage;
  private boolean isFault;

  public WSIFMessage getOutgoingMessage()
  {
    return outgoingMessage;
  }

  public void setOutgoingMessage(WSIFMessage outgoingMessage)
  {
    this.outgoingMessage = outgoingMessage;
  }

  public WSIFMessage getFaultMessage()
  {
    return faultMessage;
  }

  public void setFaultMessage(WSIFMessage faultMessage)
  {
    this.faultMessage = faultMessage;
  }

  public WSIFMessage getContextMessage()
  {
    return contextMessage;
  }

  public void setContextMessage(WSIFMessage contextMessage)
  {
    this.contextMessage = contextMessage;
  }

  public boolean getIsFault()
  {
    return isFault;
  }

  public void setIsFault(boolean isFault)
  {
    this.isFault = isFault;
  }

  public String toString()
  {
    return "WSIFResponse[" + (isFault ? "fault " + faultMessage : "" + outgoingMessage) + "]";
  }
}
