// Stand-in for Apache WSIF's SOAP provider port (org.apache.wsif.providers.soap.apachesoap), written from its callers in the gateway.
package org.apache.wsif.providers.soap.apachesoap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.base.WSIFDefaultMessage;

/**
 * A SOAP/HTTP port of a WSDL service: its operations are posted to the port's soap:address with
 * Apache SOAP. Runs both synchronously and asynchronously.
 */
public class WSIFPort_ApacheSOAP implements WSIFPort
{
  private final Definition definition;
  private final Port port;
  private WSIFMessage context;

  public WSIFPort_ApacheSOAP(Definition definition, Port port)
  {
    this.definition = definition;
    this.port = port;
  }

  public synchronized WSIFMessage getContext()
  {
    if(context == null)
    {
      context = new WSIFDefaultMessage();
    }
    return context;
  }

  public synchronized void setContext(WSIFMessage context)
  {
    this.context = context;
  }

  public WSIFOperation createOperation(String operationName) throws WSIFException
  {
    Binding binding = port.getBinding();
    Operation operation = null;
    for(Iterator i = binding.getPortType().getOperations().iterator(); i.hasNext() && (operation == null);)
    {
      Operation o = (Operation)i.next();
      if(o.getName().equals(operationName))
      {
        operation = o;
      }
    }
    if(operation == null)
    {
      throw new WSIFException("no operation found named " + operationName + " in port type "
                              + binding.getPortType().getQName());
    }

    for(Iterator i = binding.getBindingOperations().iterator(); i.hasNext();)
    {
      BindingOperation bop = (BindingOperation)i.next();
      if(bop.getName().equals(operationName))
      {
        SOAPOperation soapOp = (SOAPOperation)extension(bop.getExtensibilityElements(), SOAPOperation.class);
        if(soapOp != null)
        {
          SOAPBinding soapBinding = (SOAPBinding)extension(binding.getExtensibilityElements(), SOAPBinding.class);
          String style = soapOp.getStyle();
          if((style == null) && (soapBinding != null))
          {
            style = soapBinding.getStyle();
          }
          return new WSIFOperation_ApacheSOAP(this, operation, bop, (style == null) ? "document" : style,
                                              soapOp.getSoapActionURI());
        }
      }
    }
    throw new WSIFException("no soap:operation found in binding for: " + operationName);
  }

  public boolean supportsSync()
  {
    return true;
  }

  /**
   * This stub reports asynchronous calls as supported over SOAP/HTTP, unlike Apache WSIF's Apache
   * SOAP provider, which supports them only over its JMS transport.
   */
  public boolean supportsAsync()
  {
    return true;
  }

  Definition getDefinition()
  {
    return definition;
  }

  /** The port's soap:address. */
  URL getAddress() throws WSIFException
  {
    SOAPAddress address = (SOAPAddress)extension(port.getExtensibilityElements(), SOAPAddress.class);
    try
    {
      return new URL(address.getLocationURI());
    }
    catch(MalformedURLException e)
    {
      throw new WSIFException("bad soap:address " + address.getLocationURI() + " of port " + port.getName(), e);
    }
  }

  /** The first element of the list that is of class c, or null. */
  static Object extension(java.util.List elements, Class c)
  {
    for(Iterator i = elements.iterator(); i.hasNext();)
    {
      Object o = i.next();
      if(c.isInstance(o))
      {
        return o;
      }
    }
    return null;
  }
}
