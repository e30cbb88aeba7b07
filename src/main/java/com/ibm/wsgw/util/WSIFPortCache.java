package com.ibm.wsgw.util;

import java.util.HashMap;
import java.util.Hashtable;

import javax.wsdl.Definition;
import javax.wsdl.Service;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFServiceFactory;

/**
 * The WSIF ports of one target service, made once per port name and kept, so a port's context
 * (its engine configuration) stays with it. TargetServiceInfo lends one cache to a thread at a time.
 */
public class WSIFPortCache {
  private final Service service;
  private final HashMap ports = new HashMap();

  public WSIFPortCache(Service service) {
    this.service = service;
  }

  /**
   * The port named portName of the service in definition. typeMappings is not handed on: the WSIF
   * service is made from the definition alone.
   */
  public synchronized WSIFPort getPort(Definition definition, Hashtable typeMappings, String portName) throws WSIFException {
    WSIFPort port = (WSIFPort)ports.get(portName);
    if (port == null) {
      port = WSIFServiceFactory.newInstance().getService(definition, service, null).getPort(portName);
      ports.put(portName, port);
    }
    return port;
  }
}
