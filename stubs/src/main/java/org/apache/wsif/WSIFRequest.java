// Stand-in for Apache WSIF (org.apache.wsif.WSIFRequest), written from its callers in the gateway.
package org.apache.wsif;

import javax.xml.namespace.QName;

import org.apache.wsif.base.WSIFDefaultMessage;

/**
 * A request as a channel hands it to the gateway: the service ID (the gateway service's QName),
 * the operation name, the incoming message and the context message. Both messages start empty.
 */
public class WSIFRequest
{
  private final QName serviceID;
  private String operationName;
  private WSIFMessage incomingMessage = new WSIFDefaultMessage();
  private WSIFMessage contextMessage = new WSIFDefaultMessage();

  public WSIFRequest(QName serviceID)
  {
    this.serviceID = serviceID;
  }

  public QName getServiceID()
  {
    return serviceID;
  }

  public String getOperationName()
  {
    return operationName;
  }

  public void setOperationName(String operationName)
  {
    this.operationName = operationName;
  }

  public WSIFMessage getIncomingMessage()
  {
    return incomingMessage;
  }

  public void setIncomingMessage(WSIFMessage incomingMessage)
  {
    this.incomingMessage = incomingMessage;
  }

  public WSIFMessage getContextMessage()
  {
    return contextMessage;
  }

  public void setContextMessage(WSIFMessage contextMessage)
  {
    this.contextMessage = contextMessage;
  }

  public String toString()
  {
    return "WSIFRequest[" + serviceID + ", " + operationName + "]";
  }
}
