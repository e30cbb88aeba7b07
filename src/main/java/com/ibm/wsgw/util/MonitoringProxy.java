package com.ibm.wsgw.util;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.trace.Trace;

/**
 * Counts the synchronous and asynchronous requests and responses of a gateway component.
 * Monitoring is on while this class's trace logger is on at level 16; every count is traced there.
 */
public class MonitoringProxy {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM", "WebSphere", "WebServices Gateway", MonitoringProxy.class, "WebServices Gateway Trace Loggers");
  private final String name;
  private long syncRequests;
  private long asyncRequests;
  private long syncResponses;
  private long asyncResponses;

  public MonitoringProxy(String name) {
    this.name = name;
  }

  public boolean isEnabled() {
    return m_traceLogger.isLoggable(16L);
  }

  public synchronized void onSyncRequest() {
    syncRequests++;
    report("onSyncRequest");
  }

  public synchronized void onAsyncRequest() {
    asyncRequests++;
    report("onAsyncRequest");
  }

  public synchronized void onSyncResponse() {
    syncResponses++;
    report("onSyncResponse");
  }

  public synchronized void onAsyncResponse() {
    asyncResponses++;
    report("onAsyncResponse");
  }

  private void report(String method) {
    m_traceLogger.trace(16L, this, method, name + " sync requests/responses, async requests/responses",
        new Object[] {new Long(syncRequests), new Long(syncResponses), new Long(asyncRequests), new Long(asyncResponses)});
  }
}
