package com.ibm.wsgw;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceSecurityBinding;
import com.ibm.wsgw.config.TargetServiceSecurityConfig;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.trace.TraceConstants;
import com.ibm.wsgw.util.WSDLLoader;
import com.ibm.wsgw.util.WSDLUtils;
import com.ibm.wsgw.util.WSIFPortCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;

/**
 * Runtime state of one target service: its location, loaded WSDL, security settings, outbound
 * handler lists per target port, and a pool of WSIF port caches lent out per thread.
 */
class TargetServiceInfo implements TraceConstants{
 
 public static final String copyright = " Materials - Property of Example Corp    (c) Copyright Example Corp. 2001, 2002 All Rights Reserved.    US Government Users Restricted Rights - Use, duplication or    disclosure restricted by GSA ADP Schedule Contract with    Example Corp.    ";
  

  TargetServiceLocation location;
  String identityInfo;
  String defaultPortName;
  private boolean started;

  private Definition definition;
  Service wsdlService;
  WSIFService wsifService;   


  private boolean securityEnabled = false;
  private TargetServiceSecurityConfig securityConfig;
  private TargetServiceSecurityBinding securityBinding;

  private HashMap opInputPartNames = null; 
  private HashMap opInputPartElementNames = null;   //operation name to the element local names of its input parts
  private HashMap opOutputPartNames = null;

  private Map outboundHandlers = new HashMap();
  private HashMap inUsePorts = new HashMap();
  private LinkedList  freePorts = new LinkedList();
  private HashSet needConfigPorts = new HashSet();
  private transient boolean wsddRedeploy = true;

  /**
   * Returns the pool list itself, not a copy.
   */
  LinkedList getFreePorts(){
      return freePorts;
  }


  static Class targetServiceInfoClass;

  private final static RASTraceLogger m_traceLogger = Trace.createRASTraceLogger(  "IBM", 
                                                                                  "WebSphere", 
                                                                                  "WebServices Gateway", 
                                                                                  targetServiceInfoClass == null ? (targetServiceInfoClass = classForName("com.ibm.wsgw.TargetServiceInfo")) : targetServiceInfoClass, 
                                                                                  "WebServices Gateway Trace Loggers");
  private final static RASMessageLogger m_msgLogger = Trace.createRASMessageLogger(  "IBM", 
                                                                                    "WebSphere", 
                                                                                    "WebServices Gateway", 
                                                                                    targetServiceInfoClass == null ? (targetServiceInfoClass = classForName("com.ibm.wsgw.TargetServiceInfo")) : targetServiceInfoClass, 
                                                                                    "com.ibm.wsgw.ras.WSGWMessages");



  TargetServiceInfo(TargetServiceState targetServiceState) throws WSGWException{
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "TargetServiceInfo", new Object[]{targetServiceState});  
      
    setState(targetServiceState, false);

    
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "TargetServiceInfo");  
  }


  /**
   Sets the TargetServiceInfo based on a TargetServiceState object

   @param targetServiceState
   @param activate if true then a changed started state is applied by start or stop, false restore
  */
  void setState(TargetServiceState targetServiceState, boolean activate) throws WSGWException{
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "setState", new Object[]{targetServiceState, new Boolean(activate)});
 
    // Basic info first
    location = targetServiceState.getLocation();
    identityInfo = targetServiceState.getIdentityInfo();

    // Force reload of WSDL
    definition = null;
    
    securityEnabled = targetServiceState.getSecurityEnabled();
    securityConfig = targetServiceState.getTargetServiceSecurityConfig();
    securityBinding = targetServiceState.getTargetServiceSecurityBinding();

    // Now outbound handlers

    HandlerManager handlerManager = GatewayManager.getGatewayManager().getHandlerManager();    

    // Sync up handlers outbound to target service
    outboundHandlers = new HashMap();
    Iterator i = targetServiceState.getOutboundHandlers().keySet().iterator();
    while (i.hasNext()){
      String port = (String) i.next();

      List handlersInfo = new ArrayList();
      List handlers = (List) targetServiceState.getOutboundHandlers().get(port);
      Iterator it = handlers.iterator();
      while (it.hasNext()){
        String handler = (String) it.next();
        if (handler != null)
          handlersInfo.add(handlerManager.getHandlerInfo(handler));
      }
      outboundHandlers.put(port, handlersInfo);
    }

    // Last set state

    if (targetServiceState.getStarted() != started){
      if (activate){
        if (targetServiceState.getStarted())
          start();
        else
          stop(false);
      }else
        started = targetServiceState.getStarted();
    }

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "setState");
  }


  /**
   Populates a TargetServiceState object to have a copy of the current state

   @param targetServiceState
  */
  void getState(TargetServiceState targetServiceState) throws WSGWException{
    // Copies the fields into the given state. Outbound handlers are written as a new map of port
    // name to handler names.
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "getState", new Object[]{targetServiceState});

    targetServiceState.setLocation(location);
    targetServiceState.setIdentityInfo(identityInfo);
    targetServiceState.setStarted(started);
    targetServiceState.setSecurityEnabled(securityEnabled);
    targetServiceState.setTargetServiceSecurityConfig(securityConfig);
    targetServiceState.setTargetServiceSecurityBinding(securityBinding);


    targetServiceState.setOutboundHandlers(getOutboundHandlersCopy());

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "getState");
  }


  void start(){
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "start");
  
    started = true;

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "start");
  }  
   
  void stop(boolean immediate){
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "stop", new Object[]{new Boolean(immediate)});
  
    started = false;

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "stop");
  }

  /**
   * Loads the WSDL when no default port is known yet, and throws WSGW0008E if there is still none.
   */
  String getDefaultPortName() throws WSGWException{    
    if (defaultPortName == null)
      getDefinition();
    
    if (defaultPortName == null)
      throw new WSGWException(4L, "WSGW0008E_key", new Object[]{location});

    return defaultPortName;
  }

  /**
   * Lends this thread a pooled port cache, reusing the first free one or creating a new one, and
   * records it under this thread's key so freeWSIFPort can return it. info must hold at least two
   * slots: info[0] receives the cache and info[1] the port for portName. Returns true when the
   * cache still needs configuring, either because it was just created or because setWSDDRedeploy
   * marked it.
   */
  final synchronized boolean getWSIFPort(String portName, Hashtable typeMappings, Object[] info) throws WSGWException, WSIFException {
     if(definition == null)
        getDefinition();

     WSIFPortCache portCache = null;
     // The key is the current thread's hash code as a string, so freeWSIFPort only finds this
     // cache when called on the same thread. A second call on the same thread before freeing
     // replaces the earlier entry.
     String key = Integer.toString(Thread.currentThread().hashCode());
     try{
       portCache = (WSIFPortCache)freePorts.getFirst();
       freePorts.remove(portCache);
     }catch(NoSuchElementException e){
       portCache = new WSIFPortCache(wsdlService);
       needConfigPorts.add(portCache);
     }
     // The cache is held softly. If the collector clears it, freeWSIFPort finds nothing and the
     // cache never goes back to freePorts.
     SoftReference ref = new SoftReference(portCache); 
     inUsePorts.put(key, ref); 
     info[0] = portCache;
     info[1] = portCache.getPort( definition, typeMappings,  portName);
     // The mark is cleared as it is reported, so only one caller sees true for each marking.
     boolean needsConfig = needConfigPorts.contains(portCache);
     if(needsConfig)
        needConfigPorts.remove(portCache);
     return needsConfig;
  }


  synchronized Definition  getDefinition() throws WSGWException{
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "getDefinition");
  
    if (definition == null){

      Definition def = 
        WSDLLoader.getDefinition(location.serviceName, 
                                 location.serviceLocation, 
                                 location.serviceLocationType);
      List targetServices = WSDLUtils.getServices(def);
      QName targetServiceQName = null;

      if (targetServices.size() == 0){
        throw new WSGWException(4L, "WSGW0062E_key");
      }

      // If both a name and namespace are provided, try to find the matching service.
      // Otherwise, we try to default to a service where only one available in the WSDL
      if ( (location.serviceName.length() != 0) && (location.serviceNamespace.length() != 0) ){
        boolean found = false;
        Iterator serviceNames = targetServices.iterator();
        while (!found && serviceNames.hasNext()){
          targetServiceQName = (QName) serviceNames.next();
          if (m_traceLogger.isLoggable(16L)){
            m_traceLogger.trace(16L, this, "getDefinition", "Looking for service", new Object[]{location.serviceNamespace, location.serviceName});     
            m_traceLogger.trace(16L, this, "getDefinition", "Found service ", new Object[]{targetServiceQName.getNamespaceURI(), targetServiceQName.getLocalPart()});     
          }

          if (   location.serviceName.equals(targetServiceQName.getLocalPart())
              && location.serviceNamespace.equals(targetServiceQName.getNamespaceURI()))
            found = true;
        }
        
        if (!found)
          throw new WSGWException(4L, "WSGW0066E_key", new Object[]{location.serviceName, location.serviceNamespace});
      }else{
        // we have not a name and namespace defined, but since we can only default if 
        // only one service is there we can use it.

        if (targetServices.size() > 1)
          throw new WSGWException(4L, "WSGW0063E_key");

        targetServiceQName = (QName) targetServices.iterator().next();

        // Check if the name and/or namespace specified from the WSDL match with the local
        // information.
        if ( location.serviceName.length() > 0 && !location.serviceName.equals(targetServiceQName.getLocalPart()))
          throw new WSGWException(4L, "WSGW0064E_key", new Object[]{location.serviceName, targetServiceQName.getLocalPart()});
        if ( location.serviceNamespace.length() > 0 && !location.serviceNamespace.equals(targetServiceQName.getNamespaceURI()))
          throw new WSGWException(4L, "WSGW0065E_key", new Object[]{location.serviceNamespace, targetServiceQName.getNamespaceURI()});

        // Replacing location changes what equals and hashCode see for this object.
        location = new TargetServiceLocation(location.serviceLocation,
                                              location.serviceLocationType,
                                              targetServiceQName.getNamespaceURI(),
                                              targetServiceQName.getLocalPart());
      }  

      // definition must be set before determineDefaultPort, which passes it to the WSIF factory.
      // If no default port is found, the exception leaves definition set, so later calls do not
      // reload and getDefaultPortName reports WSGW0008E instead.
      definition = def;
      wsdlService = def.getService(targetServiceQName);

      determineDefaultPort();
    }

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "getDefinition", new Object[]{definition});
    return definition;
  }


  /**
   * Picks the first port, in the service's map iteration order, that has a binding and a port type
   * and for which WSIF reports an available port name. defaultPortName takes WSIF's first
   * available name, which need not be the WSDL port being tried. A WSIFException only skips that
   * port; finding none throws WSGW0008E. This must run after definition and wsdlService are set.
   */
  void determineDefaultPort() throws WSGWException{
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "determineDefaultPort");
 
    boolean found = false;

    Map ports = wsdlService.getPorts();
    if (ports != null){
      Iterator portIterator = ports.keySet().iterator();
      while (portIterator.hasNext() && !found){
        String portName = (String) portIterator.next();

        if (m_traceLogger.isLoggable(16L)) 
          m_traceLogger.trace(16L, this, "determineDefaultPort", "Trying port", new Object[]{portName});

        Port wsdlPort = (Port) ports.get(portName);
        Binding wsdlBinding = wsdlPort.getBinding();
        if (wsdlBinding != null){
          PortType wsdlPortType = wsdlBinding.getPortType();
          if (wsdlPortType != null){
            try{
              WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
              WSIFService portTypeService = factory.getService(  definition,
                                                  wsdlService,
                                                  wsdlPortType);

              Iterator i = portTypeService.getAvailablePortNames();
              if (i != null && i.hasNext()){
                defaultPortName = (String) i.next();
                found = true;
    
                if (m_traceLogger.isLoggable(16L)) 
                  m_traceLogger.trace(16L, this, "determineDefaultPort", "Got default port", new Object[]{defaultPortName});
              }else
                if (m_traceLogger.isLoggable(16L)) 
                  m_traceLogger.trace(16L, this, "determineDefaultPort", "Port is not available");          
            }catch (WSIFException exc){
              // Not a good port
              if (m_traceLogger.isLoggable(8L)) m_traceLogger.exception(8L, this, "determineDefaultPort", exc);  
            }           
          }
        }
      }
    }

    if (!found)
      throw new WSGWException(4L, "WSGW0008E_key", new Object[]{location});

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "determineDefaultPort");
  }

  /**
  This sets the outbound handlers based on the model

  @param model Map of target port names to a Lists of handler names for outbound messages
  @param activate boolean flag; if true then handler will be activated, otherwise this just
  puts the service in a restored state.

  */
  void syncOutboundHandlersFromModel(Map model, boolean activate, GatewayServiceInfo gatewayServiceInfo) throws WSGWException{
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "syncOutboundHandlersFromModel", new Object[]{model, new Boolean(activate)});
    
    // Sync the internal outboundhandlers structure to have the same entries in the same order
    // as the model.  How to handle the activation/restore logic
    // depends on whether we are activating or restoring.

    GatewayManager gatewayManager = GatewayManager.getGatewayManager();
    HandlerManager handlerManager = gatewayManager.getHandlerManager();

    // Get a list of all the ports currently in this target service.  We then remove any port that 
    // is also in the model.  At the end of processing, any left over ports should be removed.
    List currentPorts = new ArrayList();
    currentPorts.addAll(outboundHandlers.keySet());
    Iterator i = model.keySet().iterator();

    while (i.hasNext()){
      String portName = (String) i.next();
      List handlers = (List) model.get(portName);

      // For a port new to this object, the model's handlers are appended first, so the per-port
      // sync below finds the same names at each position and only refreshes their state.
      if (!outboundHandlers.keySet().contains(portName)){
        // A new port name handler list was created in the model, so create one here
        outboundHandlers.put(portName, new ArrayList());

        Iterator it = handlers.iterator();
        while (it.hasNext()){
          String handlerName = (String) it.next();
          HandlerInfo handlerInfo = handlerManager.getHandlerInfo(handlerName);                 
          addOutboundHandler(portName, handlerInfo, -1);         
        }
      } else {
        currentPorts.remove(portName);
      }

      syncOutboundHandlersFromModelByPort(handlers, portName, activate, gatewayServiceInfo);   
    }

    // Remove any left over ports from the outboundHandler instance variable.
    Iterator leftOverPorts = currentPorts.iterator();
    while (leftOverPorts.hasNext()){
      String portName = (String) leftOverPorts.next();
      List handlers = (List) outboundHandlers.get(portName);

      // A copy is iterated, since the handler manager's removal shrinks the list itself.
      Iterator it = new ArrayList(handlers).iterator();

      while (it.hasNext()){
          // Activating goes through the handler manager; restoring tells each HandlerInfo
          // directly. Either way position -1 is passed.
          if (activate){
              handlerManager.removeOutboundHandlerForService(gatewayServiceInfo.getGatewayServiceName(), location, portName, 
                                                             ((HandlerInfo) it.next()).getName(), -1);
          } else {
              ((HandlerInfo) it.next()).removeOutboundService(gatewayServiceInfo.getGatewayServiceName(), location, portName, -1);
          }
      }

      outboundHandlers.remove(portName);
    }

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "syncOutboundHandlersFromModel");
  }

    /**
     * Makes the port's handler list match the model name by name and position. For old [A, B, C]
     * and model [A, D], A keeps its place and has its state refreshed from the handler manager, B
     * at position 1 is replaced by D, and C is dropped. With activate the changes go through the
     * handler manager; otherwise each HandlerInfo is told directly and the list is edited here.
     */
    private void syncOutboundHandlersFromModelByPort(List model, String portName, boolean activate, GatewayServiceInfo gatewayServiceInfo) throws WSGWException{
        if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "syncOutboundHandlersFromModelByPort", new Object[]{model, portName, new Boolean(activate), gatewayServiceInfo.getGatewayServiceName()});

        GatewayManager gatewayManager = GatewayManager.getGatewayManager();
        HandlerManager handlerManager = gatewayManager.getHandlerManager();
 
        // We can just index off the arraylist in the model so there is no 
        // special processing requirement there.

        List handlers = (List) outboundHandlers.get(portName);

        // Sync the handlers to have the same entry order.  If they are different, we either need to 
        // restore (remove) the old one or activate the new one.  This change handling also treats a non-matching 
        // entry in an activating state as a stop followed by a start.  So basically the top/bottom ordering gets 
        // preserved by removing the entries not in the model.  Entries not in the top/model are added 
        // to the bottom.

        int position = 0;
        Iterator i = model.iterator();      
        while (i.hasNext()){
            String handlerName = (String)i.next();

            if(position < handlers.size()){
                // We could get different handler on the same ordering point
                HandlerInfo info = (HandlerInfo) handlers.get(position);
                if (!info.getName().equals(handlerName)) {
                    if(activate){         //deactivate the old handler and activate the new one
                        handlerManager.removeOutboundHandlerForService(gatewayServiceInfo.getGatewayServiceName(), location, portName, info.getName(), position);
                        handlerManager.addOutboundHandlerForService(gatewayServiceInfo.getGatewayServiceName(), location, portName, handlerName, position);
                    }else{
                        info.removeOutboundService( gatewayServiceInfo.getGatewayServiceName(), location, portName, position );
                        info = handlerManager.getHandlerInfo(handlerName);
                        handlers.set(position, info);          
                        info.addOutboundService( gatewayServiceInfo.getGatewayServiceName(), location, portName, position);
                    }
                } else {          
                    info.setState(handlerManager.getHandlerInfo(handlerName).getState(new HandlerState()), activate);
                }
            } else {          
                // Model entries past the end of the current list are appended, using position -1.
                if(activate)
                    handlerManager.addOutboundHandlerForService(gatewayServiceInfo.getGatewayServiceName(), location, portName, handlerName, -1);
                else {
                    HandlerInfo info = handlerManager.getHandlerInfo(handlerName);
                    handlers.add(info);
                    info.addOutboundService( gatewayServiceInfo.getGatewayServiceName(), location, portName, -1);          
                }
            }
            position++;
        }
      
        // Now we need to handle the entries that were in the old handler list, but not in
        // the new one.  These need to be removed or, if we are restoring, we can just take them off
        // one by one.

        while (handlers.size() > model.size()){
            HandlerInfo info = (HandlerInfo) handlers.get(model.size());
            
            if (activate) {
                handlerManager.removeOutboundHandlerForService(gatewayServiceInfo.getGatewayServiceName(), location, portName, info.getName(), model.size());
            } else {
                info.removeOutboundService(gatewayServiceInfo.getGatewayServiceName(), location, portName, model.size());      
                handlers.remove(model.size());
            }
        }

        if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "syncOutboundHandlersFromModelByPort");
    }
    
    void syncFromModel(TargetServiceState model, boolean activate, 
                       GatewayServiceInfo gatewayServiceInfo) throws WSGWException {
        if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "syncFromModel", new Object[]{model, new Boolean(activate)});
        
        // setState runs first and already rebuilds outboundHandlers from this same model, so the
        // handler sync that follows mostly finds matching names and refreshes handler state.
        setState(model, activate);
        syncOutboundHandlersFromModel(model.getOutboundHandlers(), activate, gatewayServiceInfo);
    
        if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "syncFromModel");
    }


    void syncToModel(TargetServiceState model) throws WSGWException {
        if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "syncToModel", new Object[]{model});
    
        // getState already writes a handler copy. The map the model then returns is cleared and
        // refilled in place from outboundHandlers.
        getState(model);

        Map map = model.getOutboundHandlers();

        map.clear();

        // Sync up handlers outbound to target service
        Iterator i = outboundHandlers.keySet().iterator();
        while (i.hasNext()){
            String port = (String) i.next();
            List handlers = new ArrayList();
            Iterator it = ((List) outboundHandlers.get(port)).iterator();
            while (it.hasNext()){
                HandlerInfo handlerInfo = (HandlerInfo) it.next();
                handlers.add(handlerInfo.getName());
            }
            map.put(port, handlers);
        }

        if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "syncToModel");
    }


    /**
     * Equality and hash code depend only on location, which getDefinition may replace.
     */
    public boolean equals(Object other) {
        if ((other instanceof TargetServiceInfo) && (other != null)) {
            return (((TargetServiceInfo)other).location.equals(location));
        } else {
            return false;
        }
    }


    public int hashCode() {
        return location.hashCode();
    }


 void addOutboundHandler(String targetPortName, HandlerInfo handlerInfo, int position) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "addOutboundHandler", new Object[]{targetPortName, handlerInfo, new Integer(position)});

    List handlers = getOutboundHandlers(targetPortName);

    if (handlers == null) {
        if ( (wsdlService != null) && (wsdlService.getPorts().keySet().contains(targetPortName)) ) {
            handlers = new ArrayList();
            outboundHandlers.put(targetPortName, handlers);
        } else {
            throw new WSGWException(4L, "WSGW0157E_key", new Object[]{targetPortName});
        }
    }
    
    try{
        // Position -1 appends. Any other position must lie in 0..size, else WSGW0155E.
        if (position == -1){
            handlers.add(handlerInfo);
        }else{
            handlers.add(position, handlerInfo);
        }   
    }catch(IndexOutOfBoundsException e){  
        throw new WSGWException(4L, "WSGW0155E_key", new Object[]{new Integer(position), targetPortName, location.serviceName});      
    }

    // Emptying the free pool after the handler list changes means later getWSIFPort calls build
    // new port caches instead of reusing pooled ones. Caches currently lent out still return to
    // the pool through freeWSIFPort.
    synchronized(this) {
        freePorts.clear();
    }

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "addOutboundHandler");
  }


 void removeOutboundHandler(String targetPortName, HandlerInfo handlerInfo, int position) throws WSGWException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "removeOutboundHandler", new Object[]{targetPortName, handlerInfo, new Integer(position)});

    List handlers = getOutboundHandlers(targetPortName);

    if (handlers == null) {
        if ( (wsdlService != null) && (wsdlService.getPorts().keySet().contains(targetPortName)) ) {
            handlers = new ArrayList();
            outboundHandlers.put(targetPortName, handlers);
            throw new WSGWException(4L, "WSGW0158E_key", new Object[]{handlerInfo.getName()});   
        } else {
            throw new WSGWException(4L, "WSGW0157E_key", new Object[]{targetPortName});
        }
    }
        
    try{
        // Position -1 removes every entry equal to handlerInfo. Any other position must hold an
        // entry equal to handlerInfo, else WSGW0156E; a position out of range also gives
        // WSGW0156E.
        if (position == -1){
            while(handlers.indexOf(handlerInfo) > -1){
                handlers.remove(handlerInfo);         
            }
        }else{
            if (!handlerInfo.equals(handlers.get(position)) )
                throw new WSGWException(4L, "WSGW0156E_key", new Object[]{new Integer(position), targetPortName, location.serviceName, handlerInfo.getName()});

            handlers.remove(position);
        }
    }catch(IndexOutOfBoundsException e){  
        throw new WSGWException(4L, "WSGW0156E_key", new Object[]{new Integer(position), targetPortName, location.serviceName});      
    }
    synchronized(this) {
        freePorts.clear();
    }

    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "removeOutboundHandler");
  }
    

  /**
  Returns an array of port names associated with the target service
  
  @throws WSGWException if unable to retrieve port names because of some error trying to
  load the WSDL
  @return array of port name
  */

  public String[] getPortNames() throws WSGWException{
    // Ensure that the definition has been loaded
    getDefinition();

    // Returns an empty array when there is no service or it has no ports.
    if (wsdlService == null) return new String[0];

    Set portNames =  wsdlService.getPorts().keySet();

    if (portNames == null || portNames.size() == 0)
      return new String[0];

    String[] result = new String[portNames.size()];
    int position = 0;
    Iterator i = portNames.iterator();
    while (i.hasNext())
      result[position++] = (String) i.next();

    return result;
  }


  /**
  Get the List of handlers as HandlerInfo objects for a given target port

  @param portName name of the target port for which outbound service handlers will be returned
  @return List of HandlerInfo objects for the target port
  */

  public List getOutboundHandlers(String portName) throws WSGWException{
    // For a port of the loaded WSDL service with no list yet, an empty list is created and kept.
    // Before the WSDL is loaded, or for an unknown port, this throws WSGW0157E; it does not load
    // the WSDL itself.
    if (outboundHandlers.containsKey(portName)) {
        return (List)outboundHandlers.get(portName);
    } else if ( (wsdlService != null) && (wsdlService.getPorts().keySet().contains(portName)) ) {
        outboundHandlers.put(portName, new ArrayList());
        return (List)outboundHandlers.get(portName);
    } else {
        throw new WSGWException(4L, "WSGW0157E_key", new Object[]{portName});  
    }
  }


  /**
  Report whether or not there is a List of handlers as HandlerInfo objects for a given target port
  Note: this does not cause internal list to be populated if not present

  @param portName name of the target port
  @return true if a handler list is present for the port
  */

  public boolean isOutboundHandlersPresent(String portName) {
    return (outboundHandlers.containsKey(portName));
  }


  /**
  Get a copy of the outbound handlers, as handler names, for every target port

  @return Map of target port names to Lists of handler names
  */

  private Map getOutboundHandlersCopy() throws WSGWException{

    Map result = new HashMap();

    Iterator i = outboundHandlers.keySet().iterator(); 

    while (i.hasNext()) {
        String port = (String) i.next();

        List handlers = new ArrayList();
        
        List handlersInfo = (List)outboundHandlers.get(port);

        Iterator it = handlersInfo.iterator();

        while (it.hasNext()){
            HandlerInfo info = (HandlerInfo) it.next();
            
            // Null entries are skipped.
            if (info != null)
                handlers.add(info.getName());
        }
  
        result.put(port, handlers);
    }
    return result;
  }

  
  /*
   * This method removes a WSIFPort for a certain thread from the inUse list and puts into free list.
   *
   */
  public synchronized void freeWSIFPort() {
     // Must run on the thread that called getWSIFPort, since the key is that thread's hash code.
     // If the soft reference was cleared, nothing is returned to the pool and the entry stays in
     // inUsePorts.
     String key = Integer.toString(Thread.currentThread().hashCode());

     SoftReference ref = (SoftReference)inUsePorts.get(key);
     if(ref != null) {
        WSIFPortCache portCache = (WSIFPortCache) ref.get();
        if ( portCache != null) {
         freePorts.add(portCache);
         inUsePorts.remove(key);
        }
     }
  }

  /*
   * Lazily builds the part name caches for the given binding and
   * returns the input part names.
   */
  public synchronized HashMap getInputPartNames(Binding binding) throws WSIFException {

    // The three part caches are built together on the first call of any of these getters, from the
    // binding passed then. Later calls return them whatever binding is passed.
    if (opInputPartNames == null)  {
      opInputPartNames = new HashMap();
      opOutputPartNames = new HashMap();
      opInputPartElementNames = WSDLUtils.generatePartsCacheForBinding(binding, opInputPartNames,opOutputPartNames);
    }

    return opInputPartNames;
  }

  /*
   * Lazily builds the part name caches for the given binding and
   * returns the input part element names.
   */
  public synchronized HashMap getInputPartElementNames(Binding binding) throws WSIFException {
    if (opInputPartElementNames == null) {
      opInputPartNames = new HashMap();
      opOutputPartNames = new HashMap();
      opInputPartElementNames = WSDLUtils.generatePartsCacheForBinding(binding, opInputPartNames,opOutputPartNames);
    }

    return opInputPartElementNames;
  }

  /*
   * Lazily builds the part name caches for the given binding and
   * returns the output part names.
   */
  public synchronized HashMap getOutputPartNames(Binding binding) throws WSIFException {
    if (opOutputPartNames == null) {
      opInputPartNames = new HashMap();
      opOutputPartNames = new HashMap();
      opInputPartElementNames = WSDLUtils.generatePartsCacheForBinding(binding, opInputPartNames,opOutputPartNames);
    }

    return opOutputPartNames;
  }

   /**
    * Marks every reachable cache, lent or free, so the next getWSIFPort that hands it out returns
    * true. Caches whose soft references were cleared are not marked.
    */
   public synchronized void setWSDDRedeploy() {
     // Mark every cached port, in use or free, as needing configuration
     Iterator it = inUsePorts.values().iterator();
     while(it.hasNext()) {
        SoftReference ref = (SoftReference)it.next();
        if(ref != null) {
          WSIFPortCache portCache = (WSIFPortCache) ref.get();
          if ( portCache != null) {
             needConfigPorts.add(portCache);
          }
        }
     }

     it = freePorts.iterator();
     while(it.hasNext()) {
          WSIFPortCache portCache = (WSIFPortCache) it.next();
          if ( portCache != null) {
             needConfigPorts.add(portCache);
          }
     }
   }
     
   public synchronized void setWSDDRedeploy(Object portCache) {
      // Mark a single port cache as needing configuration
      needConfigPorts.add(portCache);
   }

   /**
    * Used by the static logger initializers. A missing class becomes a NoClassDefFoundError, since
    * a static initializer cannot throw a checked exception.
    */
   static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
