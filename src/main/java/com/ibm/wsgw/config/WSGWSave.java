package com.ibm.wsgw.config;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.beans.GatewayConfig;
import com.ibm.wsgw.trace.Trace;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes a gateway's whole configuration as one XML document.
 */
public class WSGWSave extends WSGWWriteConfigCore {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM", "WebSphere", "WebServices Gateway", WSGWSave.class, "WebServices Gateway Trace Loggers");

  /**
   * Writes the configuration that config answers for to file, in UTF-8, under the root element
   * WSGatewayConfiguration. A failed write is reported as WSGW0041E.
   */
  public void write(GatewayConfig config, File file) throws Exception {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "write", new Object[] {config, file});
    GatewayConfigHelper helper = new GatewayConfigHelper(config);
    PrintWriter docFile = new PrintWriter(file, "UTF-8");
    try {
      docFile.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      docFile.println("<WSGatewayConfiguration>");
      writeGateway(docFile, helper);
      writeChannels(docFile, helper);
      writeFilters(docFile, helper);
      writeHandlers(docFile, helper);
      writeServices(docFile, helper);
      docFile.println("</WSGatewayConfiguration>");
    } finally {
      docFile.close();
    }
    if (docFile.checkError())
      throw new WSGWException(4L, "WSGW0041E_key", new Object[] {file.toString()});
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "write");
  }
}
