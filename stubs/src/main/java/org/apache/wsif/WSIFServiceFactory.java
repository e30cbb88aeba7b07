// Stand-in for Apache WSIF (org.apache.wsif.WSIFServiceFactory), written from its callers in the gateway.
package org.apache.wsif;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;

/**
 * Makes a WSIFService for a service of a WSDL definition and one of its port types.
 */
public class WSIFServiceFactory
{
  public static WSIFServiceFactory newInstance()
  {
    return new WSIFServiceFactory();
  }

  public WSIFService getService(Definition definition, Service service, PortType portType)
    throws WSIFException
  {
    return new WSIFService(definition, service, portType);
  }
}
