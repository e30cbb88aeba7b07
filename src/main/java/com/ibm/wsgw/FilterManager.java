package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.FilterState;
import com.ibm.wsgw.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;

/**
 * Holds the gateway's filters by name, places them in the pre and post chains of gateway services,
 * and runs a service's chain around each request.
 */
public class FilterManager {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", FilterManager.class, "WebServices Gateway Trace Loggers");

  private final Map filters = new LinkedHashMap();

  FilterManager() {
  }

  /** Runs the service's pre (request) or post (response) chain; false means a filter stopped it. */
  boolean runFilters(GatewayServiceInfo serviceInfo, WSIFRequest request, WSIFResponse response, boolean preFilter) throws WSGWException {
    return serviceInfo.runFilters(request, response, preFilter);
  }

  /**
   * A duplicate name throws WSGW0143E. The filter keeps a copy of the state, as states pass by
   * value through the admin interface.
   */
  synchronized void addFilter(FilterState filterState, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addFilter", new Object[] {filterState, Boolean.valueOf(activate)});
    if (filters.containsKey(filterState.getName()))
      throw new WSGWException(4L, "WSGW0143E_key", new Object[] {filterState.getName()});
    filters.put(filterState.getName(), new FilterInfo(copy(filterState)));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addFilter");
  }

  FilterState getFilter(String filterName) throws WSGWException {
    return copy(getFilterInfo(filterName).getState());
  }

  private static FilterState copy(FilterState state) {
    FilterState result = new FilterState();
    result.setName(state.getName());
    result.setHomeLocation(state.getHomeLocation());
    return result;
  }

  void setFilter(FilterState filterState) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setFilter", new Object[] {filterState});
    getFilterInfo(filterState.getName()).setState(copy(filterState));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setFilter");
  }

  /**
   * A filter in any service's chain throws WSGW0144E unless force is set; with force it is first
   * taken out of every chain.
   */
  void removeFilter(String filterName, boolean force) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeFilter", new Object[] {filterName, Boolean.valueOf(force)});
    FilterInfo info = getFilterInfo(filterName);
    List pre = info.getGatewayServices(true);
    List post = info.getGatewayServices(false);
    if ((!pre.isEmpty() || !post.isEmpty()) && !force)
      throw new WSGWException(4L, "WSGW0144E_key", new Object[] {filterName});
    for (Iterator i = pre.iterator(); i.hasNext();)
      detach((GatewayServiceInfo)i.next(), info, true);
    for (Iterator i = post.iterator(); i.hasNext();)
      detach((GatewayServiceInfo)i.next(), info, false);
    synchronized (this) {
      filters.remove(filterName);
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeFilter");
  }

  private void detach(GatewayServiceInfo serviceInfo, FilterInfo info, boolean preFilter) throws WSGWException {
    serviceInfo.removeFilter(info, -1, preFilter);
    info.gatewayServiceRemoved(serviceInfo, preFilter);
  }

  void start(String filterName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "start", new Object[] {filterName});
    getFilterInfo(filterName).start();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "start");
  }

  /** A stopped filter stays in its chains and is skipped when they run. */
  void stop(String filterName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stop", new Object[] {filterName});
    getFilterInfo(filterName).stop();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stop");
  }

  /** Places the filter at position (-1 appends) in the service's pre or post chain. */
  void addFilterForService(String gatewayServiceName, String filterName, int position, boolean preFilter) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addFilterForService", new Object[] {gatewayServiceName, filterName, new Integer(position), Boolean.valueOf(preFilter)});
    FilterInfo info = getFilterInfo(filterName);
    GatewayServiceInfo serviceInfo = GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
    serviceInfo.addFilter(info, position, preFilter);
    info.gatewayServiceAdded(serviceInfo, preFilter);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addFilterForService");
  }

  /**
   * Takes the filter out of the service's chain: at position, which must hold this filter
   * (WSGW0145E otherwise), or its first place when position is negative.
   */
  void removeFilterForService(String gatewayServiceName, String filterName, int position, boolean preFilter) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeFilterForService", new Object[] {gatewayServiceName, filterName, new Integer(position), Boolean.valueOf(preFilter)});
    FilterInfo info = getFilterInfo(filterName);
    GatewayServiceInfo serviceInfo = GatewayManager.getGatewayManager().getGatewayServiceManager().getServiceInfo(gatewayServiceName, false);
    String[] names = serviceInfo.getFilterNames(preFilter);
    if ((position >= 0) && (position < names.length) && !names[position].equals(filterName))
      throw new WSGWException(4L, "WSGW0145E_key", new Object[] {new Integer(position), filterName, gatewayServiceName});
    serviceInfo.removeFilter(info, position, preFilter);
    info.gatewayServiceRemoved(serviceInfo, preFilter);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeFilterForService");
  }

  /** An unknown filter throws WSGW0146E. */
  synchronized FilterInfo getFilterInfo(String filterName) throws WSGWException {
    FilterInfo result = (FilterInfo)filters.get(filterName);
    if (result == null)
      throw new WSGWException(4L, "WSGW0146E_key", new Object[] {filterName});
    return result;
  }

  synchronized String[] getFilterNames() throws WSGWException {
    return (String[])filters.keySet().toArray(new String[filters.size()]);
  }

  /**
   * The model holds FilterStates. Known names get the model's state, new names are added, and
   * filters missing from the model are removed with force.
   */
  void syncFromModel(List model, boolean activate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncFromModel", new Object[] {model, Boolean.valueOf(activate)});
    List leftOver = new ArrayList(filters.keySet());
    for (Iterator i = model.iterator(); i.hasNext();) {
      FilterState state = (FilterState)i.next();
      if (leftOver.remove(state.getName()))
        setFilter(state);
      else
        addFilter(state, activate);
    }
    for (Iterator i = leftOver.iterator(); i.hasNext();)
      removeFilter((String)i.next(), true);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncFromModel");
  }

  synchronized void syncToModel(List model) throws WSGWException {
    model.clear();
    for (Iterator i = filters.values().iterator(); i.hasNext();)
      model.add(((FilterInfo)i.next()).getState());
  }
}
