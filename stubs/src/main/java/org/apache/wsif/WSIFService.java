// Stand-in for Apache WSIF (org.apache.wsif.WSIFService), written from its callers in the gateway.
package org.apache.wsif;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.apache.wsif.providers.soap.apachesoap.WSIFPort_ApacheSOAP;

/**
 * A WSDL service seen through one port type: its SOAP/HTTP ports (those with a soap:address)
 * whose binding is of that port type.
 */
public class WSIFService
{
  private final Definition definition;
  private final Service service;
  private final PortType portType;

  WSIFService(Definition definition, Service service, PortType portType)
  {
    this.definition = definition;
    this.service = service;
    this.portType = portType;
  }

  /** The names of the available ports; may be empty. */
  public Iterator getAvailablePortNames() throws WSIFException
  {
    List names = new ArrayList();
    for(Iterator i = service.getPorts().values().iterator(); i.hasNext();)
    {
      Port p = (Port)i.next();
      if(isAvailable(p))
      {
        names.add(p.getName());
      }
    }
    return names.iterator();
  }

  /** The named port; throws a WSIFException when it is not an available port of this service. */
  public WSIFPort getPort(String portName) throws WSIFException
  {
    Port p = service.getPort(portName);
    if((p == null) || !isAvailable(p))
    {
      throw new WSIFException("no SOAP/HTTP port named '" + portName + "' in service "
                              + service.getQName());
    }
    return new WSIFPort_ApacheSOAP(definition, p);
  }

  private boolean isAvailable(Port p)
  {
    if((p.getBinding() == null) || (p.getBinding().getPortType() == null)
       || ((portType != null) && !portType.getQName().equals(p.getBinding().getPortType().getQName())))
    {
      return false;
    }
    for(Iterator i = p.getExtensibilityElements().iterator(); i.hasNext();)
    {
      if(i.next() instanceof SOAPAddress)
      {
        return true;
      }
    }
    return false;
  }
}
