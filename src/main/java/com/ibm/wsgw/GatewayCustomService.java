package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.websphere.runtime.CustomService;
import com.ibm.wsgw.trace.Trace;

import java.util.Properties;

/**
 * The start of the gateway: the host calls initialize at server start with the custom service's
 * properties, whose key com.ibm.websphere.runtime.CustomService.externalConfigURLKey names the
 * configuration file.
 */
public class GatewayCustomService implements CustomService {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM", "WebSphere", "WebServices Gateway", GatewayCustomService.class, "WebServices Gateway Trace Loggers");

  public void initialize(Properties configProperties) throws Exception {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "initialize", new Object[] {configProperties});
    GatewayManager.setupGatewayManager(configProperties);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "initialize");
  }

  /**
   * Every change is saved when it is made, so nothing is left to do at shutdown.
   */
  public void shutdown() {
  }
}
