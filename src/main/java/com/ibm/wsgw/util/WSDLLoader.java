package com.ibm.wsgw.util;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.GatewayManager;
import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.trace.Trace;

import java.io.File;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

/**
 * Reads a target service's WSDL, with the documents it imports, from a URL or a file.
 */
public class WSDLLoader {

  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM", "WebSphere",
      "WebServices Gateway", WSDLLoader.class, "WebServices Gateway Trace Loggers");

  /**
   * The location is a file path when the type is TargetServiceLocation.FILE and a URL otherwise.
   * While the gateway's proxy is enabled, every document is fetched with its proxy credentials.
   * A WSDL that cannot be read throws WSGW0122E naming the service and the location.
   */
  public static Definition getDefinition(String serviceName, String serviceLocation, int serviceLocationType)
    throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, null, "getDefinition", new Object[]{serviceName, serviceLocation, new Integer(serviceLocationType)});
    String uri = serviceLocation;
    if (serviceLocationType == TargetServiceLocation.FILE)
      uri = new File(serviceLocation).toURI().toString();
    Definition result;
    try {
      WSDLReader reader = WSDLUtils.newReader(WSDLFactory.newInstance());
      GatewayManager manager = GatewayManager.getGatewayManager();
      if (manager.getProxyEnabled().equals("true"))
        result = reader.readWSDL(new WSDLUtils.ProxyLocator(uri, manager.getProxyAuthHeader()));
      else
        result = reader.readWSDL(uri);
    } catch (WSDLException exc) {
      if (m_traceLogger.isLoggable(8L)) m_traceLogger.exception(8L, null, "getDefinition", exc);
      throw new WSGWException(4L, "WSGW0122E_key", new Object[]{serviceName, serviceLocation, exc.toString()}, exc);
    }
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, null, "getDefinition", new Object[]{result});
    return result;
  }
}
