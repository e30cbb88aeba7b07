package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDJAXRPCHandlerInfo;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDJAXRPCHandlerInfoChain;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDPort;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.xml.namespace.QName;

/**
 * Puts the gateway's JAX-RPC handlers into the host SOAP engine's configuration of a port.
 */
public class WebServiceHelper {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", WebServiceHelper.class, "WebServices Gateway Trace Loggers");

  /**
   * Sets on the port a handler chain holding the handlers in the order of the list, each with its
   * class, init parameters and the SOAP headers it processes (header names "{namespace}local"). The
   * chain plays every role of its handlers, each once, in the order first met. An "outbound"
   * chain is a client chain; any other direction gives a server chain.
   */
  public void initJAXRPCHandlers(WSDDPort port, List handlerInfos, String direction) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "initJAXRPCHandlers", new Object[]{port, handlerInfos, direction});
    boolean client = "outbound".equals(direction);
    WSDDJAXRPCHandlerInfoChain chain = new WSDDJAXRPCHandlerInfoChain(client, !client);
    for (Iterator i = handlerInfos.iterator(); i.hasNext();) {
      HandlerState state = ((HandlerInfo) i.next()).getState(new HandlerState());
      List headers = new ArrayList();
      for (Iterator h = state.getHeaders().iterator(); h.hasNext();) {
        headers.add(QName.valueOf(String.valueOf(h.next())));
      }
      chain.getHandlerInfos().add(new WSDDJAXRPCHandlerInfo(state.getHandlerName(), state.getHandlerClass(),
          new HashMap(state.getInitParams()), headers));
      for (Iterator r = state.getRoles().iterator(); r.hasNext();) {
        String role = String.valueOf(r.next());
        if (!chain.getRoles().contains(role)) chain.getRoles().add(role);
      }
    }
    port.setHandlerInfoChain(chain);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "initJAXRPCHandlers");
  }
}
