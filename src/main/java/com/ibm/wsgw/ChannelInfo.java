/*
 * Relays gateway-service changes and asynchronous responses to the channel application and builds
 * the channel's SOAP bindings into a service's exported WSDL. The state object is held by
 * reference and replaced by setState, but the session helper is rebuilt from its HomeLocation only
 * in the constructor and initChannel. start and stop only flip the started flag in that state and
 * never contact the application. The list of services is guarded by this object's monitor, while
 * calls to the application take no lock.
 */
package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsgw.beans.Channel;
import com.ibm.wsgw.beans.ChannelHome;
import com.ibm.wsgw.beans.ResponseCorrelation;
import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.util.EJBHelper;
import com.ibm.wsgw.util.WebSphereJNDIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFResponse;

/**
 * Runtime state of one channel: its saved state and the gateway services offered through it. The
 * channel application is reached through the home at the state's HomeLocation; each call creates
 * a session and removes it afterwards.
 */
public class ChannelInfo {
  /**
   * Shared by every ChannelInfo; each entry and exit call is guarded by isLoggable(4L), so
   * argument arrays are built only when that level is on.
   */
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", ChannelInfo.class, "WebServices Gateway Trace Loggers");

  /**
   * WSDL 1.1 SOAP binding namespace, bound to the prefix "soap" in addBinding when the definition
   * has no prefix for it yet.
   */
  private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

  /**
   * Returned as is by getState, so callers that need independence (ChannelManager) copy it
   * themselves.
   */
  private ChannelState state;
  /**
   * Built from the HomeLocation at that moment; after setState changes HomeLocation, initChannel
   * must run before calls reach the new home.
   */
  private EJBHelper channelHelper;
  /**
   * Duplicates are kept; gatewayServiceRemoved drops only the first matching entry.
   */
  private final List gatewayServices = new ArrayList();

  ChannelInfo(ChannelState state) {
    this.state = state;
    // The helper looks up the home at once from the state given here, so the state must already
    // carry its HomeLocation.
    this.channelHelper = new EJBHelper(new WebSphereJNDIHelper(), state.getHomeLocation(), ChannelHome.class);
  }

  public String getName() {
    return state.getName();
  }

  ChannelState getState() {
    return state;
  }

  void setState(ChannelState state) {
    // Only the state changes; channelHelper still points at the old HomeLocation until
    // initChannel.
    this.state = state;
  }

  /** A copy of the services offered through this channel. */
  synchronized List getGatewayServices() {
    // A snapshot, so a caller can loop over it while calling gatewayServiceRemoved, which changes
    // the real list.
    return new ArrayList(gatewayServices);
  }

  public void start() throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "start");
    // Writes into the held state, so a later copy of it reports the channel as started.
    state.setStarted(true);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "start");
  }

  public void stop(boolean immediate) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stop", new Object[] {Boolean.valueOf(immediate)});
    // immediate is only traced; the flag is cleared the same way either way.
    state.setStarted(false);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stop");
  }

  /** Re-reads the state: later calls go to the home at the (possibly new) HomeLocation. */
  public void initChannel() throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "initChannel");
    // Replaces the helper; sessions already created through the old one are still removed through
    // whichever helper the field holds at that time.
    channelHelper = new EJBHelper(new WebSphereJNDIHelper(), state.getHomeLocation(), ChannelHome.class);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "initChannel");
  }

  public void enableService(String gatewayServiceName, Definition definition, int partRepresentation, Properties serviceProperties) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "enableService", new Object[] {gatewayServiceName, definition, new Integer(partRepresentation), serviceProperties});
    // Runs in a session of its own, created and removed by call.
    call(channel -> channel.enableService(gatewayServiceName, definition, partRepresentation, serviceProperties));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "enableService");
  }

  public void disableService(String gatewayServiceName, Definition definition) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "disableService", new Object[] {gatewayServiceName, definition});
    call(channel -> channel.disableService(gatewayServiceName, definition));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "disableService");
  }

  public void servicePropertiesChanged(String gatewayServiceName, Properties serviceProperties) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "servicePropertiesChanged", new Object[] {gatewayServiceName, serviceProperties});
    call(channel -> channel.servicePropertiesChanged(gatewayServiceName, serviceProperties));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "servicePropertiesChanged");
  }

  public void processResponse(ResponseCorrelation correlation, WSIFResponse response) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "processResponse", new Object[] {correlation, response});
    call(channel -> channel.processResponse(correlation, response));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "processResponse");
  }

  /** One call to the channel application, through a session created for it and removed afterwards. */
  private interface ChannelCall {
    /**
     * Declared with WSGWException, so the lambdas above can pass the channel's checked exceptions
     * straight through.
     */
    void run(Channel channel) throws WSGWException;
  }

  private void call(ChannelCall call) throws WSGWException {
    // If creating the session throws, run is never called and there is nothing to remove.
    Channel channel = (Channel)channelHelper.createSession();
    try {
      call.run(channel);
    } finally {
      // In finally, so the session is removed whether run returns or throws; an exception from run
      // still reaches the caller.
      channelHelper.remove(channel);
    }
  }

  public synchronized void gatewayServiceAdded(GatewayServiceInfo serviceInfo) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "gatewayServiceAdded", new Object[] {serviceInfo});
    // Adds unconditionally; adding the same service twice leaves two entries.
    gatewayServices.add(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "gatewayServiceAdded");
  }

  public synchronized void gatewayServiceRemoved(GatewayServiceInfo serviceInfo) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "gatewayServiceRemoved", new Object[] {serviceInfo});
    gatewayServices.remove(serviceInfo);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "gatewayServiceRemoved");
  }

  /**
   * Adds to the exported implementation definition one SOAP binding per target binding, named
   * "channel_targetBinding", with the target binding's port type, SOAP extensions and operations,
   * and a port of the same name, at the channel's ExternalEndPointAddress, in the service named
   * after the gateway service. The definition, with its import, is returned.
   */
  public Definition addBinding(String gatewayServiceName, Definition implDefinition, Map targetBindings) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addBinding", new Object[] {gatewayServiceName, implDefinition, targetBindings});
    String namespace = implDefinition.getTargetNamespace();
    // The prefix checks keep an existing binding for a namespace and add one only when it is
    // missing.
    if (implDefinition.getPrefix(SOAP_NS) == null)
      implDefinition.addNamespace("soap", SOAP_NS);
    if (implDefinition.getPrefix(namespace) == null)
      implDefinition.addNamespace("tns", namespace);
    // The service is looked up in the definition's target namespace under the gateway service's
    // name, and every port below is added to it.
    Service service = implDefinition.getService(new QName(namespace, gatewayServiceName));
    // An empty map adds no binding or port, only the namespace prefixes above.
    for (Iterator i = targetBindings.values().iterator(); i.hasNext();) {
      Binding target = (Binding)i.next();
      // For a channel "Ch1" and a target binding named "StockBinding" the name is
      // "Ch1_StockBinding", used for both the binding and its port.
      String name = getName() + "_" + target.getQName().getLocalPart();
      Binding binding = implDefinition.createBinding();
      binding.setQName(new QName(namespace, name));
      binding.setPortType(target.getPortType());
      String portTypeNamespace = target.getPortType().getQName().getNamespaceURI();
      if (implDefinition.getPrefix(portTypeNamespace) == null)
        implDefinition.addNamespace("intf" + implDefinition.getNamespaces().size(), portTypeNamespace);
      // Marks the binding as defined in this document, not only referenced.
      binding.setUndefined(false);
      for (Iterator e = target.getExtensibilityElements().iterator(); e.hasNext();)
        binding.addExtensibilityElement((ExtensibilityElement)e.next());
      for (Iterator o = target.getBindingOperations().iterator(); o.hasNext();)
        binding.addBindingOperation((BindingOperation)o.next());
      implDefinition.addBinding(binding);
      Port port = implDefinition.createPort();
      port.setName(name);
      port.setBinding(binding);
      SOAPAddressImpl soapAddress = new SOAPAddressImpl();
      // Read on every call, so a changed ExternalEndPointAddress shows only in definitions built
      // after the change.
      soapAddress.setLocationURI(state.getExternalEndPointAddress());
      port.addExtensibilityElement(soapAddress);
      service.addPort(port);
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addBinding", new Object[] {implDefinition});
    // The same definition object that came in, now changed in place.
    return implDefinition;
  }
}
