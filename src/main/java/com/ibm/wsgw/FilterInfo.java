package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.beans.Filter;
import com.ibm.wsgw.beans.FilterHome;
import com.ibm.wsgw.config.FilterState;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.util.EJBHelper;
import com.ibm.wsgw.util.WebSphereJNDIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;

/**
 * Runtime state of one filter: its saved state, whether it is started, and where it is used (one
 * entry per place in a service's pre or post chain). The filter application is reached through
 * the home at the state's HomeLocation; each run creates a session and removes it afterwards.
 */
public class FilterInfo {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", FilterInfo.class, "WebServices Gateway Trace Loggers");

  private FilterState state;
  private boolean started = true;
  private final List preServices = new ArrayList();
  private final List postServices = new ArrayList();

  FilterInfo(FilterState state) {
    this.state = state;
  }

  public String getName() {
    return state.getName();
  }

  FilterState getState() {
    return state;
  }

  void setState(FilterState state) {
    this.state = state;
  }

  void start() {
    started = true;
  }

  void stop() {
    started = false;
  }

  /** Each filter runs under a context version of its own, named after the filter. */
  public String getContextVersion() {
    return state.getName();
  }

  /** A stopped filter is skipped (the chain goes on). Otherwise the filter application decides. */
  public boolean run(WSIFRequest request, WSIFResponse response, boolean preFilter) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "run", new Object[] {request, response, Boolean.valueOf(preFilter)});
    boolean result = true;
    if (started) {
      EJBHelper helper = new EJBHelper(new WebSphereJNDIHelper(), state.getHomeLocation(), FilterHome.class);
      Filter filter = (Filter)helper.createSession();
      try {
        result = preFilter ? filter.filterRequest(request, response) : filter.filterResponse(request, response);
      } finally {
        helper.remove(filter);
      }
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "run", new Object[] {Boolean.valueOf(result)});
    return result;
  }

  public synchronized void gatewayServiceAdded(GatewayServiceInfo serviceInfo, boolean preFilter) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "gatewayServiceAdded", new Object[] {serviceInfo, Boolean.valueOf(preFilter)});
    (preFilter ? preServices : postServices).add(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "gatewayServiceAdded");
  }

  public synchronized void gatewayServiceRemoved(GatewayServiceInfo serviceInfo, boolean preFilter) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "gatewayServiceRemoved", new Object[] {serviceInfo, Boolean.valueOf(preFilter)});
    (preFilter ? preServices : postServices).remove(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "gatewayServiceRemoved");
  }

  /** A copy of the services whose pre (or post) chain holds this filter, once per place. */
  synchronized List getGatewayServices(boolean preFilter) {
    return new ArrayList(preFilter ? preServices : postServices);
  }
}
