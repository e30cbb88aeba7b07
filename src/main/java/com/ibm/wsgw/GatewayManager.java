/*
 * Holds the one gateway-wide manager that owns the channel, filter, handler, UDDI reference and
 * gateway service managers, passes runtime requests through them, and persists the whole
 * configuration. Administrative setters and add, remove, start and stop calls hand the change to
 * the owning sub-manager and then call syncToModel, which rebuilds a WSGatewayState from every
 * field and sub-manager and rewrites the config file; it writes nothing while configFileName is
 * null. loadState and syncFromModel run the other way and read the file once a name is supplied by
 * setupGatewayManager, setServletContext or setConfigFileName. Runtime traffic enters through
 * process, which validates the request, prepares the WSGWContext, records a security flag and runs
 * filters around the service call, while processResponse carries asynchronous replies back to a
 * channel. The instance is built once, through getGatewayManager or setupGatewayManager, which
 * both lock on the class.
 */
package com.ibm.wsgw;

import com.ibm.misc.BASE64Encoder;
import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;
import com.ibm.ws.webservices.engine.MessageContext;
import com.ibm.wsdl.xml.WSDLWriterImpl;
import com.ibm.wsgw.beans.EndPoint;
import com.ibm.wsgw.beans.GatewayAdmin;
import com.ibm.wsgw.beans.GatewayConfig;
import com.ibm.wsgw.beans.GatewayOperation;
import com.ibm.wsgw.beans.ResponseCorrelation;
import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.FilterState;
import com.ibm.wsgw.config.GatewaySecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityConfig;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.config.UDDIReferenceState;
import com.ibm.wsgw.config.WSGatewayState;
import com.ibm.wsgw.config.WSGatewayStateHelper;
import com.ibm.wsgw.context.WSGWContext;
import com.ibm.wsgw.context.WSGWContextFactory;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.trace.TraceConstants;
import com.ibm.wsgw.util.EJBHelper;
import com.ibm.wsgw.util.HTTPRUtils;
import com.ibm.wsgw.util.JNDIHelper;
import com.ibm.wsgw.util.MonitoringProxy;
import com.ibm.wsgw.util.WebSphereJNDIHelper;
import com.ibm.wsgw.wssecurity.SecurityHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.wsdl.Definition;

import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;
import org.apache.wsif.base.WSIFDefaultMessage;

/**
 * The GatewayManager is the central manager object for the Gateway.  All of the 
 * other manager objects are created and accessed from here.  The GatewayManager object is a singleton 
 * object and only one is allowed per JVM.  The current Gateway configuration is stored in the cfg file.   
 * The GatewayManager is created via the getGatewayManager() or by the setupGatewayManager() invocations. 
 */
public class GatewayManager
  implements
    GatewayAdmin,
    GatewayConfig,
    GatewayOperation,
    EndPoint,
    TraceConstants
{
  public final static String copyright=" Materials - Property of IBM    (c) Copyright IBM Corp. 2001, 2002 All Rights Reserved.    US Government Users Restricted Rights - Use, duplication or    disclosure restricted by GSA ADP Schedule Contract with    IBM Corp.    ";
  
  // singleton instance
  private static GatewayManager theManager = null;
  /**
   * The constructor creates each sub-manager once and this class never reassigns them, so every
   * getter below returns the same object for the life of the instance, and all administrative
   * calls act on that shared state.
   */
  private ChannelManager channelManager = null;
  private GatewayServiceManager gatewayServiceManager = null;
  private FilterManager filterManager = null;
  private HandlerManager handlerManager = null;
  private UDDIReferenceManager uddiReferenceManager = null;
  private UDDIPublisher uddiPublisher = null;
  /**
   * This default stays in use until a loaded configuration or setNamespaceURI replaces it;
   * syncFromModel copies the model's value as it is, null included.
   */
  private String namespaceURI = "urn:ibmwsgw";
  /**
   * Prefix for the exported definition URLs and soap addresses. It is null until set, and
   * setGatewayURI with override false, as used by setEndPointAddress, only fills it while it is
   * still null.
   */
  private String gatewayURI = null;
  /**
   * Default proxy credentials, kept until a loaded configuration or the setters replace them. The
   * setters copy them into the proxy system properties whether or not the proxy is enabled;
   * loading does so only when the loaded model has the proxy enabled.
   */
  private String proxyUser = "username";
  private String proxyPassword = "password";
  /**
   * Both flags are held as booleans but read and written as strings: the setters treat only "on"
   * or "true", in any case, as true, and the getters return "true" or "false".
   */
  private boolean proxyEnabled = false;
  private boolean proxyGWCred = false; 
  /**
   * Null until setGatewaySecurityBinding or a loaded configuration supplies a binding; syncToModel
   * writes whatever is held, null included.
   */
  private GatewaySecurityBinding securityBinding = null;
  /**
   * Starts at the int default of zero; this class only stores it, saves it and returns it, and
   * setMessageLevel does not check its range.
   */
  private int messageLevel;
  private String warehouseURL;
  /**
   * True at construction. start and stop change it and save it, while loadState copies the stored
   * value without calling either of them.
   */
  private boolean started = true;
  private String defaultUDDIProviderName;
  private String defaultUDDIProviderDesc;
  /**
   * Set through setServletContext, which also uses it to find the configuration file when no name
   * is known yet.
   */
  private ServletContext _servletContext;
  /**
   * Path of the persisted configuration. While it is null, syncToModel saves nothing.
   * setServletContext and setConfigFileName only act while it is null, so the first path supplied
   * stays in force.
   */
  private String configFileName = null;
  /**
   * Name to value pairs that initializeContext copies into every request context. Both
   * initializeContext and setConstantContextValue are synchronized on this instance, so the map is
   * never iterated while being changed.
   */
  private HashMap constantContextValues = new HashMap();
  public static final String WSGW_GATEWAY_ID = "gateway";
  
  // system property key to get and set the http proxy server username
  public static final String PROXY_USERNAME_SYSTEM_PROPERTY = "http.proxyUserName";  
  // system property key to get and set the http proxy server password
  public static final String PROXY_PASSWORD_SYSTEM_PROPERTY = "http.proxyPassword";  
  
  // cached Class objects, loaded on first use
  static Class gatewayManagerClass;
  /**
   * Class objects are loaded through classForName the first time a helper or binding needs them
   * and then reused. They have no initializers, so a value assigned during static initialization
   * is not reset afterwards.
   */
  static Class gatewayOperationHomeClass;
  static Class gatewayOperationLocalHomeClass;
  static Class annotationHomeClass;
  static Class routingHomeClass;
  
  /**
   * The conditional assigns gatewayManagerClass on first use. Because that field has no
   * initializer of its own, the value stays set, and m_msgLogger below reuses it instead of
   * loading the class again.
   */
  private static final RASTraceLogger m_traceLogger = 
    Trace.createRASTraceLogger(
      "IBM", 
      "WebSphere", 
      "WebServices Gateway",
      gatewayManagerClass == null ? 
        (gatewayManagerClass = classForName("com.ibm.wsgw.GatewayManager")) : 
        gatewayManagerClass,
      "WebServices Gateway Trace Loggers");
 
  /**
   * Logger for the keyed messages raised in this class, such as WSGW0081E_key and WSGW0039E_key.
   * It is built like the trace logger, except for its final argument.
   */
  private static final RASMessageLogger m_msgLogger = 
    Trace.createRASMessageLogger(
      "IBM", 
      "WebSphere", 
      "WebServices Gateway",
      gatewayManagerClass == null ? 
        (gatewayManagerClass = classForName("com.ibm.wsgw.GatewayManager")) : 
        gatewayManagerClass,
      "com.ibm.wsgw.ras.WSGWMessages");
  /**
   * Counts traffic when enabled: process counts sync and async requests and sync responses, while
   * processResponse counts async responses.
   */
  private MonitoringProxy monitoringProxy;
  /**
   * Created by the first getGatewayOperation call and then reused by every later call, since it is
   * static and never reset.
   */
  private static EJBHelper gatewayOperationEJBHelper;   
  private static SecurityHelper securityHelper = SecurityHelper.getInstance();
  /**
   * Shared helper handed to the EJBHelper in getGatewayOperation. The bind helpers near the end
   * create their own WebSphereJNDIHelper on each call instead.
   */
  private static WebSphereJNDIHelper jndiHelper = new WebSphereJNDIHelper();
    
   /**
   * Constructor
   */
  private GatewayManager()   {
    if (m_traceLogger.isLoggable(4L))
     m_traceLogger.entry(4L, this, "GatewayManager");
    // The sub-managers are built before bindDefaultChannelServices and HTTPRUtils.wakeAllChannels
    // run. configFileName is still null at this point, so any syncToModel reached during
    // construction saves nothing.
    gatewayServiceManager=new GatewayServiceManager();
    filterManager=new FilterManager();
    handlerManager=new HandlerManager();
    uddiReferenceManager=new UDDIReferenceManager();
    channelManager=new ChannelManager();
    uddiPublisher=new SRPUDDIPublisher();        
    // process reads monitoringProxy on every call, so it has to be assigned here before the
    // constructor returns and the instance is installed in theManager.
    monitoringProxy = new MonitoringProxy("GatewayManager");  
    // initialize all the default channel services in the GW namespace 
    // in the WebSphere jndi 
    bindDefaultChannelServices();
    // instantiated only for its class initialization side effects
    new WSIFDefaultMessage();
    // wake up any sleeping channels; this comes after the ChannelManager is created
    HTTPRUtils.wakeAllChannels();
    
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "GatewayManager");    
  }
  
  /**
   * Use this method to access the singleton instance of 
   * the GatewayManager.
   * 
   * @return GatewayManager
   */
  public static synchronized GatewayManager getGatewayManager()  {
     if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, null, "getGatewayManager");
     // Lazy creation passes null properties, so no config file is read and configFileName stays
     // null. Nothing is saved until setConfigFileName or setServletContext supplies a file.
     // An exception from setup is logged, and callers receive whatever theManager holds
     // afterwards.
     if (theManager == null) {
      // This runs under the class lock, the same lock setupGatewayManager takes, so two first
      // callers cannot both construct an instance; the nested call re-enters the lock the thread
      // already holds.
      try {
        setupGatewayManager(null);
      } catch (Exception exc) {
        m_msgLogger.message(4L, null, "getGatewayManager", "WSGW0081E_key", new Object[] {"getGatewayManager", exc.toString()});
      }
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, null, "getGatewayManager", new Object[] {theManager});
    return theManager;
  }
  
  /**
   * Method used to initialize the gateway manager
   *  
   * @param configProperties
   * @return GatewayManager
   * @throws Exception
   */
  static synchronized GatewayManager setupGatewayManager(Properties configProperties) throws Exception  
  {
     // A second setup is refused, so an instance already handed out is never replaced.
     // getGatewayManager only calls this while theManager is null.
     if (theManager != null)
      throw new Exception("Gateway Manager already set up");
     // theManager is assigned before loadState runs. An exception from loading therefore reaches
     // the caller while the constructed instance stays installed, and later getGatewayManager
     // calls return it.
     theManager=new GatewayManager();
    
    if (configProperties != null) {
      // The config path comes from this property. When it is absent, the relative name wsgw.cfg is
      // used, which FileInputStream and FileOutputStream resolve against the JVM working
      // directory. Setting configFileName here also switches on saving in syncToModel.
      theManager.configFileName = (String)configProperties.get("com.ibm.websphere.runtime.CustomService.externalConfigURLKey");
      if (theManager.configFileName == null)
        theManager.configFileName = "wsgw.cfg";
      theManager.loadState();
    }
    return theManager;
  }
 
  /**
   * Method used to load existing configuration information from a previously
   * used configuration file (wsgw.cfg by default)
   *    
   * @throws WSGWException
   */  
  private void loadState() throws WSGWException  {
    // try-with-resources closes the stream whether or not loading succeeds. syncFromModel runs
    // with activate false, so the stored started flag is copied rather than acted on, and each
    // sub-manager also receives activate false.
    try (FileInputStream fIn = new FileInputStream(configFileName)) {
      WSGatewayState model = WSGatewayStateHelper.load(fIn);
      syncFromModel(model, false);
    } catch (FileNotFoundException exc) {
      // Just ignore and keep the defaults
    } catch (IOException exc) {
      // Any other I/O failure, including one raised while closing, is wrapped as WSGW0039E with
      // the file name. The FileNotFoundException catch has to stay above this one because it is a
      // subclass; in the other order the code would not compile. A WSGWException from
      // syncFromModel passes through untouched.
      throw new WSGWException(4L,"WSGW0039E_key", new Object [] {configFileName, exc.toString()},exc);
    }
  }
  
  /**
   * Method used to return the GatewayServiceManager
   *  
   * @return     The gateway service manager
   */
  GatewayServiceManager getGatewayServiceManager() {
    // Each isLoggable check keeps the entry and exit calls, and the argument arrays built for
    // them, from running while tracing is off. Getters like this one do nothing else but return
    // the field.
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayServiceManager");
    
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getGatewayServiceManager", new Object[] {gatewayServiceManager});
    return gatewayServiceManager;
  }
  
  /**
   * Method used to return the ChannelManager
   *  
   * @return     The ChannelManager
   */
  ChannelManager getChannelManager()  
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getChannelManager");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getChannelManager", new Object[] {channelManager});
    return channelManager;
  }
  
   /**
   * Method used to return the FilterManager
   *  
   * @return     The FilterManager
   */
  FilterManager getFilterManager()  
  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getFilterManager");
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getFilterManager", new Object[] {filterManager});
    return filterManager;
  }

 /**
   * Method used to return the HandlerManager
   *  
   * @return The HandlerManager
   */
  HandlerManager getHandlerManager()  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getHandlerManager");
    if (m_traceLogger.isLoggable(4L))
          m_traceLogger.exit(4L, this, "getHandlerManager", new Object[] {handlerManager});
    return handlerManager;
  }
  
  /**
   * Method used to return the UDDIReferenceManager
   * 
   * @return     The UDDIReferenceManager
   */
  public UDDIReferenceManager getUDDIReferenceManager()  
  {
    // Public, unlike the three manager getters above, which are package-private and so reachable
    // only from this package.
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIReferenceManager");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIReferenceManager", new Object[] {uddiReferenceManager});
    return uddiReferenceManager;
  }
  
   /**
   * Method used to return the UDDIPublisher
   *  
   * @return     The UDDIPublisher
   */
  public UDDIPublisher getUDDIPublisher()  
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIPublisher");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIPublisher", new Object[] {uddiPublisher});
    return uddiPublisher;
  }
  
  /**
   * Method use by the EndPoints to forward all inbound and outbound requests to the 
   * GatewayManager
   *  
   * @param request 
   * @param response
   * @param responseCorrel
   * @throws WSGWException
   */
  public void process (WSIFRequest request,WSIFResponse response, ResponseCorrelation responseCorrel)
    throws WSGWException
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "process", new Object[] {request, response, responseCorrel});
    // A null responseCorrel marks a synchronous call. The same test at the end of process decides
    // whether a sync response is counted; async responses are counted in processResponse instead.
    if (monitoringProxy.isEnabled()) {
        if (responseCorrel == null)
            monitoringProxy.onSyncRequest();
        else
            monitoringProxy.onAsyncRequest();
    }
    // The local part of the request's service QName is the gateway service name. getServiceInfo
    // and validate run before any context work, so if either throws, no context has been begun.
    String gatewayServiceName=request.getServiceID().getLocalPart();
    GatewayServiceInfo serviceInfo=gatewayServiceManager.getServiceInfo(gatewayServiceName,false);
    serviceInfo.validate(request);
    WSGWContext context=WSGWContextFactory.getContext(request);
    
    // A context with no name has not been begun by an outer caller, so this call begins it and
    // completes it below. A context that already has a name is left for its owner to complete.
    boolean manageContext=context.getName() == null;
    if (manageContext)
      context.begin(getClass().getName());
    // initializeContext has to run before the security check, because checkTargetSecurityEnabled
    // reads the TargetServiceLocation entry that it fills in.
    initializeContext(context,gatewayServiceName,serviceInfo);
    // get the current MessageContext information 
    int index = 0;
    Boolean valueSecuTag = null;
    String serviceIDString = null;
    String targetPortName = null;
    MessageContext msgContext = null;  
    
    // get the message context and, if there is one, do security 
    // processing.
    msgContext = MessageContext.getCurrentContext();
    // valueSecuTag stays null when there is no current MessageContext, or when a RemoteException
    // is caught. That null is still written to the context; the response properties, a Hashtable,
    // refuse it, so nothing is recorded there.
    if (msgContext != null) {               
        // The service id is the text after the last '#'. For "urn:a#Stock", lastIndexOf gives 5
        // and substring(6) gives "Stock"; with no '#', -1 + 1 = 0 keeps the whole port name.
        targetPortName = msgContext.getTargetPortName();
        index = targetPortName.lastIndexOf('#');
        serviceIDString = targetPortName.substring(index + 1);
            
        try {
            // Service-level security is checked first and the target endpoint only when that is
            // off. A WSGWException from either check propagates and ends the request before any
            // filter runs.
            valueSecuTag = new Boolean(rootCheckSecurityEnabled(serviceIDString, context));            
        } catch (RemoteException re) {
            // ignore since we don't expect RemoteException here
        }
    }
 
    // Now run the filters as usual   
    if (filterManager.runFilters(serviceInfo,request,response,true)) {
      // serviceInfo.process and the second runFilters call, with false, run only when the first
      // runFilters call, with true, returns true. Otherwise the request ends with whatever the
      // filters left in the response, and the security flag is still recorded below.
      serviceInfo.process(request,response,responseCorrel);
      filterManager.runFilters(serviceInfo,request,response,false);
    }            
    // Put security data in the context
    context.set("secuTag", valueSecuTag);                
    // The flag is stored in the context first and then copied into the response's
    // ResponseContextProperties Hashtable, but only when the response has a context message
    // holding that part. Any exception while copying is dropped, so the response still returns
    // normally.
    try {
            // save the secuTag flag in the response context properties
            WSIFMessage responseContext = response.getContextMessage();
            if (responseContext != null) {
                Hashtable responseContextProperties = (Hashtable)responseContext.getObjectPart("ResponseContextProperties");
                if (responseContextProperties != null) {
                    responseContextProperties.put("secuTag", valueSecuTag);
                }                
            }
        } catch (Exception e) {
        }     
    // Completed only when this call began the context at the top of process, which keeps begin and
    // complete paired within a single method.
    if (manageContext)
      context.complete();
    if (monitoringProxy.isEnabled() && responseCorrel == null) 
        monitoringProxy.onSyncResponse();        
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "process");    
  }
  
  /** 
   * Method to check security settings on the service and, failing that, on the
   * target service endpoint. 
   */
  private boolean rootCheckSecurityEnabled(String serviceID, WSGWContext context) 
        throws WSGWException, RemoteException  {
    // Returns true when either check is true. The target check runs only when the service-level
    // check is false, so a service with security on never triggers the target lookup. Example:
    // service flag "no", target flag true → true.
    boolean securityEnabled = false;
    if (checkSecurityEnabled(serviceID, context)) {
        securityEnabled = true;
    } else {
        if (checkTargetSecurityEnabled(serviceID, context)) {
            securityEnabled = true;
        } else {
            securityEnabled = false;
        }
    }    
    return securityEnabled;
  }
  
  /** 
   * Get the particular target service location endpoint to check if the target service security is enabled
   */
  private boolean checkTargetSecurityEnabled(String serviceID, WSGWContext context) 
        throws WSGWException, RemoteException {  
    boolean securityEnabled = false;
    // Reads the location that initializeContext stored, which is the service default unless the
    // request context already held one, and asks getTargetService for that endpoint's state; its
    // security flag is the result.
    TargetServiceLocation targetServiceLocation = (TargetServiceLocation)context.get("com.ibm.wsgw.TargetServiceLocation");    
    TargetServiceState targetState = getTargetService(serviceID, targetServiceLocation);
    if (targetState.getSecurityEnabled()) {
        securityEnabled = true;
    }               
    return securityEnabled;  
  }  
  
  /**
   * check service level security is enabled for inbound wsgw level
   */
  private boolean checkSecurityEnabled(String serviceID, WSGWContext context) 
        throws WSGWException, RemoteException {
    boolean securityEnabled = false;
    // The receiving channel name is read from the request context under this key.
    // initializeContext does not set it, so its value depends on whatever filled the context
    // earlier.
    String channelName = (String)context.get("com.ibm.wsgw.ReceivingChannelName");
   Properties props = null;
   GatewayOperation gatewayOpBean = null;
   // The properties are read through a GatewayOperation session, not straight from
   // gatewayServiceManager. The finally block hands the session back to the helper even when
   // getServiceProperties throws.
   try {
        gatewayOpBean = getGatewayOperation();
        props = gatewayOpBean.getServiceProperties(serviceID, channelName); 
    } finally {
        releaseGatewayOperation(gatewayOpBean);
    }   
   
    // Only the exact lowercase value "yes" turns security on. "Yes", "true" or a missing property,
    // which defaults to "no", all give false.
    if(props.getProperty("securityEnabled", "no").equals("yes"))
         securityEnabled = true;
     else
         securityEnabled = false; 
         
    return securityEnabled;
  }

   /**
    * Return a GatewayOperation interface to use for run time requests
    * @exception         Failed to create GatewayOperation access session bean
    *                    WSGWException
    */
  private final GatewayOperation getGatewayOperation() throws WSGWException {
    // The helper is built on first use with the remote bean name and home class, plus the local
    // JNDI name and local home class. Each call then asks it for a new session, which the caller
    // must return through releaseGatewayOperation.
    if (gatewayOperationEJBHelper == null)
        gatewayOperationEJBHelper = new EJBHelper(
            jndiHelper,
            "GatewayOperationBean",
            gatewayOperationHomeClass == null ?
                (gatewayOperationHomeClass = classForName("com.ibm.wsgw.beans.GatewayOperationHome")) :
                    gatewayOperationHomeClass,
            "local:ejb/GatewayOperationBean",
            gatewayOperationLocalHomeClass == null ?
                (gatewayOperationLocalHomeClass = classForName("com.ibm.wsgw.beans.GatewayOperationLocalHome")) :
                    gatewayOperationLocalHomeClass);
    return (GatewayOperation)gatewayOperationEJBHelper.createSession();
  }
  
  /**
   * Release a GatewayOperation reference through the GatewayOperation EJB helper
   * @param         gwOp - The GatewayOperation session to release.
   * @exception         Failed to release GatewayOperation access session bean
   *                    WSGWException
   */
  private final void releaseGatewayOperation(GatewayOperation gwOp) throws WSGWException {
    // Depends on gatewayOperationEJBHelper having been created by an earlier getGatewayOperation
    // call, as checkSecurityEnabled ensures by calling that first.
    gatewayOperationEJBHelper.remove(gwOp);
  }
  
  /**
   * Returns the properties of a gateway service
   * 
   * @param gatewayServiceName
   * @return
   * @throws WSGWException
   */
  public Properties getServiceProperties(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getServiceProperties", new Object[] {gatewayServiceName});
    // The one-argument form passes only the service name. The two-argument form below also passes
    // a channel name, and it is the one checkSecurityEnabled reaches through the session bean.
    Properties result = gatewayServiceManager.getServiceProperties(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getServiceProperties", new Object[] {result});
    return result;
  }
  
  /**
   *  Returns the properties of a gateway service for a particular channel
   *  
   * @param gatewayServiceName
   * @param channelName
   * @return
   * @throws WSGWException
   */
  public Properties getServiceProperties(String gatewayServiceName, String channelName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getServiceProperties", new Object[] {gatewayServiceName});
    Properties result = gatewayServiceManager.getServiceProperties(gatewayServiceName, channelName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getServiceProperties", new Object[] {result});
    return result;
  }

 /**
  * Mark the gateway as started and save the configuration
  *  
  * @throws WSGWException
  */
  public void start() throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "start");
    // Only the started flag changes here; no channel, filter or service is started by this method.
    // syncToModel persists the flag, and a later load copies it back without calling start.
    started = true;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "start");
  }
  
 /**
  * Mark the gateway as stopped and save the configuration
  * 
  * @param immediate
  * @throws WSGWException
  */
  public void stop(boolean immediate) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stop", new Object[] {new Boolean(immediate)});
    // Clears the flag and saves it. syncFromModel calls this with immediate false when activating
    // a model whose stored flag is false.
    started = false;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stop");
  }

 /**
  * Start a particular channel
  *  
  * @param channelName
  * @throws WSGWException
  */
  public void startChannel(String channelName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "startChannel", new Object[] {channelName});
    // Every mutator below follows the same pattern: the sub-manager changes its in-memory state,
    // then syncToModel rewrites the file. If the delegate throws, nothing is saved. If saving
    // throws, the in-memory change remains and the WSGWException reaches the caller.
    channelManager.start(channelName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "startChannel");
  }
  
  /**
   * Stop a particular channel
   * 
   * @param channelName
   * @param immediate
   * @throws WSGWException
   */
  public void stopChannel(String channelName,boolean immediate) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stopChannel", new Object[] {channelName, new Boolean(immediate)});
    // immediate goes to ChannelManager.stop unchanged, so the choice between a graceful and an
    // immediate stop is made there.
    channelManager.stop(channelName,immediate);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stopChannel");
  }
  
  /**
   * Start a particular filter
   *  
   * @param filterName
   * @throws WSGWException
   */
  public void startFilter(String filterName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "startFilter", new Object[] {filterName});
    // The filter's start state is part of what filterManager later writes into the model, so
    // saving right after keeps the file in step with it.
    filterManager.start(filterName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "startFilter");
  }
  
  /**
   * Stop a particular filter
   * 
   * @param filterName
   * @throws WSGWException
   */
  public void stopFilter(String filterName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stopFilter", new Object[] {filterName});
    filterManager.stop(filterName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stopFilter");
  }
  
  /**
   * Start a particular service
   *  
   * @param gatewayServiceName
   * @throws WSGWException
   */
  public void startService(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "startService", new Object[] {gatewayServiceName});
    // Starts the whole gateway service by name; startTargetService below uses the two-argument
    // overload to act on a single target endpoint.
    gatewayServiceManager.start(gatewayServiceName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "startService");
  }
  
  /**
   * Stop a particular service
   * 
   * @param gatewayServiceName
   * @param immediate
   * @throws WSGWException
   */
  public void stopService(String gatewayServiceName,boolean immediate) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stopService", new Object[] {gatewayServiceName, new Boolean(immediate)});
    gatewayServiceManager.stop(gatewayServiceName,immediate);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stopService");
  }
  
  /**
   * Start a particular service endpoint
   *  
   * @param gatewayServiceName
   * @param targetServiceLocation
   * @throws WSGWException
   */
  public void startTargetService(String gatewayServiceName, TargetServiceLocation targetServiceLocation) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "startTargetService", new Object[] {gatewayServiceName, targetServiceLocation});
    // The two-argument start overload limits the call to the given TargetServiceLocation within
    // the named service.
    gatewayServiceManager.start(gatewayServiceName,targetServiceLocation);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "startTargetService");
  }
  
  /**
   * Stop a particular service endpoint
   * 
   * @param gatewayServiceName
   * @param targetServiceLocation 
   * @param immediate
   * @throws WSGWException
   */
  public void stopTargetService(String gatewayServiceName,TargetServiceLocation targetServiceLocation,boolean immediate) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "stopTargetService", new Object[] {gatewayServiceName, targetServiceLocation, new Boolean(immediate)});
    gatewayServiceManager.stop(gatewayServiceName,targetServiceLocation,immediate);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "stopTargetService");
  }
   
  /**
   * Add a service to the list of services managed by the GatewayManager
   * 
   * @param gatewayServiceName
   * @throws WSGWException
   */
  public void addGatewayService(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addGatewayService", new Object[] {gatewayServiceName});
    // Only the name is passed here; target services, channels, filters and references are attached
    // afterwards by their own add calls, each of which saves again.
    gatewayServiceManager.addGatewayService(gatewayServiceName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addGatewayService");
  }
  
 /**
  * Update a gateway service
  * 
  * @param gatewayServiceState
  * @throws WSGWException
  */
  public void setGatewayService(GatewayServiceState gatewayServiceState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setGatewayService", new Object[] {gatewayServiceState});
    gatewayServiceManager.setGatewayService(gatewayServiceState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setGatewayService");
  }
  
  /**
   * Return a Gateway service 
   * 
   * @param gatewayServiceName
   * @return
   * @throws WSGWException
   */
  public GatewayServiceState getGatewayService(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayService", new Object[] {gatewayServiceName});
    GatewayServiceState result = gatewayServiceManager.getGatewayService(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getGatewayService", new Object[] {result});
    return result;
  }
  
  /**
   * force goes to gatewayServiceManager unchanged, and that manager decides what it overrides; the
   * save happens only when removal returns normally.
   */
  public void removeGatewayService(String gatewayServiceName,boolean force) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeGatewayService", new Object[] {gatewayServiceName, new Boolean(force)});
    gatewayServiceManager.removeGatewayService(gatewayServiceName,force);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeGatewayService");
  }
  
  /**
   * Unlike its neighbours, this method emits no entry or exit trace, but it still saves after
   * delegating.
   */
  public void setGatewayServiceSecurityConfig(GatewayServiceSecurityConfig serviceSecurityConfig) throws WSGWException  {
    gatewayServiceManager.setGatewayServiceSecurityConfig(serviceSecurityConfig);
    syncToModel();
  }
  
  public GatewayServiceSecurityConfig getGatewayServiceSecurityConfig(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayServiceSecurityConfig", new Object[] {gatewayServiceName});
    GatewayServiceSecurityConfig result = gatewayServiceManager.getGatewayServiceSecurityConfig(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getGatewayServiceSecurityConfig", new Object[] {result});
    return result;
  }

  /**
   * Gateway service security bindings
   * @param serviceSecurityBinding
   * @throws WSGWException
   */
  public void setGatewayServiceSecurityBinding(GatewayServiceSecurityBinding serviceSecurityBinding) throws WSGWException  {
    // As with the security config setter above, there is no trace here and the save follows the
    // delegate call.
    gatewayServiceManager.setGatewayServiceSecurityBinding(serviceSecurityBinding);
    syncToModel();
  }

  public GatewayServiceSecurityBinding getGatewayServiceSecurityBinding(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayServiceSecurityBinding", new Object[] {gatewayServiceName});
    GatewayServiceSecurityBinding result = gatewayServiceManager.getGatewayServiceSecurityBinding(gatewayServiceName);
       if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getGatewayServiceSecurityBinding", new Object[] {result});
    return result;
  }

  /**
   * The service-to-channel link is kept by channelManager, whereas the reverse lookups later in
   * this class read channel names from gatewayServiceManager.
   */
  public void addChannelForService(String gatewayServiceName,String channelName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addChannelForService", new Object[] {gatewayServiceName, channelName});
    channelManager.addChannelForService(gatewayServiceName,channelName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addChannelForService");
  }
  
  public void removeChannelForService(String gatewayServiceName,String channelName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeChannelForService", new Object[] {gatewayServiceName, channelName});
    channelManager.removeChannelForService(gatewayServiceName,channelName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeChannelForService");
  }
  
  /**
   * The service-to-reference link is kept by uddiReferenceManager;
   * getUDDIReferenceNames(gatewayServiceName) reads the list from gatewayServiceManager.
   */
  public void addUDDIReferenceForService(String gatewayServiceName,String referenceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addUDDIReferenceForService", new Object[] {gatewayServiceName, referenceName});
    uddiReferenceManager.addUDDIReferenceForService(gatewayServiceName,referenceName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addUDDIReferenceForService");
  }
  
  public void removeUDDIReferenceForService(String gatewayServiceName,String referenceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeUDDIReferenceForService", new Object[] {gatewayServiceName, referenceName});
    uddiReferenceManager.removeUDDIReferenceForService(gatewayServiceName,referenceName);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeUDDIReferenceForService");
  }
  
  public void addFilterForService(String gatewayServiceName,String filterName,int position,boolean preFilter) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addFilterForService", new Object[] {gatewayServiceName, filterName, new Integer(position), new Boolean(preFilter)});
    // position and preFilter go to filterManager unchanged, together with the two names.
    filterManager.addFilterForService(gatewayServiceName,filterName,position,preFilter);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addFilterForService");
  }
  
  public void removeFilterForService(String gatewayServiceName,String filterName,int position,boolean preFilter) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeFilterForService", new Object[] {gatewayServiceName, filterName, new Boolean(preFilter)});
    // All four arguments go to filterManager, which decides how they pick the entry to remove.
    filterManager.removeFilterForService(gatewayServiceName,filterName,position,preFilter);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeFilterForService");
  }
  
  public void addTargetService(String gatewayServiceName,TargetServiceState targetServiceState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addTargetService", new Object[] {gatewayServiceName, targetServiceState});
    // The new target's state object is handed to gatewayServiceManager, and the save follows.
    gatewayServiceManager.addTargetService(gatewayServiceName,targetServiceState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addTargetService");
  }
  
  public TargetServiceState getTargetService(String gatewayServiceName,TargetServiceLocation targetServiceLocation) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getTargetService", new Object[] {gatewayServiceName, targetServiceLocation});
    // checkTargetSecurityEnabled also calls this during request processing, so its trace also
    // appears within traces of process.
    TargetServiceState result = gatewayServiceManager.getTargetService(gatewayServiceName,targetServiceLocation);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getTargetService", new Object[] {result});
    return result;
  }
  
  public Definition getTargetServiceDefinition(String gatewayServiceName,TargetServiceLocation targetServiceLocation) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getTargetServiceDefinition", new Object[] {gatewayServiceName, targetServiceLocation});
    // Returns the Definition object itself, whereas the exported definition methods below
    // serialize theirs to a string.
    Definition result = gatewayServiceManager.getTargetServiceDefinition(gatewayServiceName,targetServiceLocation);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getTargetServiceDefinition", new Object[] {result});
    return result;
  }
  
  public TargetServiceLocation getTargetServiceLocationByIdentity(String gatewayServiceName,String targetServiceIdentity) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getTargetServiceLocationByIdentity", new Object[] {gatewayServiceName, targetServiceIdentity});
    TargetServiceLocation result = gatewayServiceManager.getTargetServiceLocationByIdentity(gatewayServiceName,targetServiceIdentity);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getTargetServiceLocationByIdentity", new Object[] {result});
    return result;
  }
  
  public void setTargetService(String gatewayServiceName,TargetServiceState targetServiceState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setTargetService", new Object[] {gatewayServiceName, targetServiceState});
    // The state object goes to gatewayServiceManager together with the service name, and the save
    // follows.
    gatewayServiceManager.setTargetService(gatewayServiceName,targetServiceState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setTargetService");
  }
  
  public void removeTargetService(String gatewayServiceName,TargetServiceLocation targetServiceLocation) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeTargetService", new Object[] {gatewayServiceName, targetServiceLocation});
    gatewayServiceManager.removeTargetService(gatewayServiceName,targetServiceLocation);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeTargetService");
  }
  
  public void addChannel(ChannelState channelState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addChannel", new Object[] {channelState});
    // Channels, filters and handlers added through this interface all pass true as the second
    // argument to their manager's add method.
    channelManager.addChannel(channelState,true);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addChannel");
  }
  
  public ChannelState getChannel(String channelName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getChannel", new Object[] {channelName});
    ChannelState result = channelManager.getChannel(channelName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getChannel", new Object[] {result});
    return result;
  }
  
  public void setChannel(ChannelState channelState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setChannel", new Object[] {channelState});
    // The existing channel is stopped with immediate false before its state is replaced, and
    // initChannel then runs on the info looked up again by name. The channel has to exist already,
    // since getChannelInfo is called on its name before setChannel.
    channelManager.getChannelInfo(channelState.getName()).stop(false);
    channelManager.setChannel(channelState);
    channelManager.getChannelInfo(channelState.getName()).initChannel();
    
    // Each service that lists the updated channel has its cache cleared; the break stops the inner
    // loop after the first match, since one clear per service is enough. Example: services A
    // (channels x, y) and B (channel z), with y updated, lead only to A.clearCache().
    String updatedChannelName = channelState.getName();
    String[] serviceNameArray=gatewayServiceManager.getGatewayServiceNames();
    GatewayServiceInfo serviceInfo;
    for (int i=0;i<serviceNameArray.length;i++) {
     serviceInfo=gatewayServiceManager.getServiceInfo(serviceNameArray[i],false);
     String[] channelNameArray=serviceInfo.getChannelNames();
     for (int j=0;j<channelNameArray.length;j++)
      if (channelNameArray[j].equals(updatedChannelName))
      {
       serviceInfo.clearCache();
       break;
      }
    }

    // The save comes after the restart and the cache clearing, so an exception from either of them
    // leaves the file as it was.
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setChannel");
  }
  
  public void removeChannel(String channelName,boolean force,boolean stopChannel) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeChannel", new Object[] {channelName, new Boolean(force), new Boolean(stopChannel)});
    // force and stopChannel both go to channelManager unchanged, and the save follows only when
    // removal returns normally.
    channelManager.removeChannel(channelName,force,stopChannel);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeChannel");
  }
  
  /**
  * Add a filter
  * 
  * @param filterState
  * @throws WSGWException
  */
  public void addFilter(FilterState filterState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "addFilter", new Object[] {filterState});
    // As with addChannel, true is passed as the second argument.
    filterManager.addFilter(filterState,true);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "addFilter");
  }
  
  /**
   * Get a filter by name
   * 
   * @param filterName
   * @return
   * @throws WSGWException
   */
  public FilterState getFilter(String filterName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getFilter", new Object[] {filterName});
    FilterState result = filterManager.getFilter(filterName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getFilter", new Object[] {result});
    return result;
  }
  
  /**
   * Set a filter
   * 
   * @param filterState
   * @throws WSGWException
   */
  public void setFilter(FilterState filterState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setFilter", new Object[] {filterState});
    // Unlike setChannel, no stop, restart or cache clearing happens here, only
    // filterManager.setFilter and the save.
    filterManager.setFilter(filterState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setFilter");
  }
  
 /**
  * Remove a filter 
  * 
  * @param filterName
  * @param force
  * @throws WSGWException
  */
  public void removeFilter(String filterName,boolean force) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeFilter", new Object[] {filterName, new Boolean(force)});
    // force goes to filterManager unchanged, and the save follows only when removal returns
    // normally.
    filterManager.removeFilter(filterName,force);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeFilter");
  }
  
  public void addUDDIReference(UDDIReferenceState referenceState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addUDDIReference", new Object[] {referenceState});
    // Reference states are managed by uddiReferenceManager, and the save follows.
    uddiReferenceManager.addUDDIReference(referenceState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addUDDIReference");
  }
  
  public void setUDDIReference(UDDIReferenceState referenceState) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setUDDIReference", new Object[] {referenceState});
    uddiReferenceManager.setUDDIReference(referenceState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setUDDIReference");
  }
  
  public UDDIReferenceState getUDDIReference(String referenceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIReference", new Object[] {referenceName});
    UDDIReferenceState result = uddiReferenceManager.getUDDIReference(referenceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIReference", new Object[] {result});
    return result;
  }
  
  public void removeUDDIReference(String referenceName,boolean force) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeUDDIReference", new Object[] {referenceName, new Boolean(force)});
    // force goes to uddiReferenceManager unchanged, and the save follows only when removal returns
    // normally.
    uddiReferenceManager.removeUDDIReference(referenceName,force);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeUDDIReference");
  }
  
  public String getExportedImplementationDefinition(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getExportedImplementationDefinition", new Object[] {gatewayServiceName});
    String result;    
    try {
      // Fetches the Definition from gatewayServiceManager and serializes it into a StringWriter
      // with WSDLWriterImpl. The resulting string is returned, so every call writes out the whole
      // document again.
      Definition def=gatewayServiceManager.getExportedImplementationDefinition(gatewayServiceName);
      StringWriter sw=new StringWriter();
      new WSDLWriterImpl().writeWSDL(def,sw);
      result=sw.toString();
    } catch (WSGWException exc) {
      // A WSGWException with a message key is logged at its own severity and rethrown unchanged.
      // One without a key is rethrown unlogged. Any other exception is logged as WSGW0081E and
      // wrapped as WSGW0040E.
      if (exc.getMessageKey()!=null)
        m_msgLogger.message(exc.getSeverity(), this, "getExportedImplementationDefinition", exc.getMessageKey(), exc.getInserts());
      throw exc;
    } catch (Exception exc) {
      if (m_traceLogger.isLoggable(8L))
        m_traceLogger.exception(8L, this, "getExportedImplementationDefinition", exc);
      m_msgLogger.message(4L, this, "getExportedImplementationDefinition", "WSGW0081E_key", new Object[] {"getExportedImplementationDefinition", exc});
      
      throw new WSGWException(4L,"WSGW0040E_key",new Object[] {exc.toString()},exc);
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getExportedImplementationDefinition", new Object[] {result});
    return result;
  }
  
  public String getExportedInterfaceDefinition(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getExportedInterfaceDefinition", new Object[] {gatewayServiceName});
    String result;
    try {
      Definition def=gatewayServiceManager.getExportedInterfaceDefinition(gatewayServiceName);
      StringWriter sw=new StringWriter();
      new WSDLWriterImpl().writeWSDL(def,sw);
      result=sw.toString();
    } catch (WSGWException exc) {
      // Unlike the implementation variant, a WSGWException without a message key is still logged
      // here, as WSGW0081E, before it is rethrown unchanged.
      if (exc.getMessageKey()!=null)
        m_msgLogger.message(exc.getSeverity(), this, "getExportedImplementationDefinition", exc.getMessageKey(), exc.getInserts());
      else
        m_msgLogger.message(4L, this, "getExportedInterfaceDefinition", "WSGW0081E_key", new Object[] {"getExportedInterfaceDefinition", exc});
      throw exc;
    } catch (Exception exc) {
      // Any other exception, such as a failure while writing the WSDL, is logged and wrapped as
      // WSGW0040E, with the original kept as the cause.
      m_msgLogger.message(4L, this, "getExportedInterfaceDefinition", "WSGW0081E_key", new Object[] {"getExportedInterfaceDefinition", exc});
      if (m_traceLogger.isLoggable(8L))
        m_traceLogger.exception(8L, this, "getExportedInterfaceDefinition", exc);
      throw new WSGWException(4L,"WSGW0040E_key", new Object [] {exc.toString()},exc);
    }
   
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getExportedInterfaceDefinition", new Object[] {result});     
    return result;
  }
  
  public String getImportedDocument(String gatewayServiceName,String importURL) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getImportedDocument", new Object[] {gatewayServiceName, importURL});
    String result;
    try {
      // Every failure, WSGWException included, is logged as WSGW0081E below. A WSGWException is
      // then rethrown as it is, and anything else is wrapped as WSGW0040E.
      result=gatewayServiceManager.getImportedDocument(gatewayServiceName,importURL);
    } catch (Exception exc) {
      m_msgLogger.message(4L, this, "getImportedDocument", "WSGW0081E_key", new Object[] {"getImportedDocument", exc});
      if (m_traceLogger.isLoggable(8L))
        m_traceLogger.exception(8L, this, "getImportedDocument", exc);
      if (exc instanceof WSGWException)
        throw (WSGWException)exc;
      else
        throw new WSGWException(4L,"WSGW0040E_key",new Object[] {exc.toString()},exc);
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getImportedDocument", new Object[] {result});
    return result;
  }
  
  public String[] getGatewayServiceNames() throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayServiceNames");
    String[] result=gatewayServiceManager.getGatewayServiceNames();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getGatewayServiceNames");
    return result;
  }
  
  public Vector getGatewayServiceNames(String channelName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayServiceNames", new Object[] {channelName});
    Vector names = new Vector();
    
    // Every service's channel list is scanned, so the cost grows with services times channels. A
    // service is added once for each matching entry, so a list naming the channel twice gives a
    // duplicate; a null channelName matches nothing because equals(null) is false.
    String serviceNames[] = getGatewayServiceNames();
    for(int i = 0; i < serviceNames.length; i++) {
        String[] channelNames = getChannelNames(serviceNames[i]);
        for(int j = 0; j < channelNames.length; j++) {
            if(channelNames[j].equals(channelName))
                names.add(serviceNames[i]);
        }
    }
    
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getGatewayServiceNames");
    return names;
  }  
  
  
  public String[] getChannelNames() throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getChannelNames");
    // Lists all channels known to channelManager, whereas getChannelNames(gatewayServiceName)
    // below lists one service's channels from gatewayServiceManager.
    String[] result=channelManager.getChannelNames();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getChannelNames");
    return result;
  }
  
  public String[] getFilterNames() throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getFilterNames");
    String[] result=filterManager.getFilterNames();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getFilterNames");
    return result;
  }
  
  public String[] getUDDIReferenceNames() throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIReferenceNames");
    String[] result=uddiReferenceManager.getUDDIReferenceNames();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIReferenceNames");
    return result;
  }
  
  public TargetServiceLocation[] getTargetServiceLocations(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getTargetServiceLocations", new Object[] {gatewayServiceName});
    TargetServiceLocation[] result=gatewayServiceManager.getTargetServiceLocations(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getTargetServiceLocations");
    return result;
  }
  
  public Hashtable getTargetServices(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getTargetServices", new Object[] {gatewayServiceName});
    Hashtable result=gatewayServiceManager.getTargetServices(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getTargetServices", new Object[] {result});
    return result;
  }
  
  public String[] getChannelNames(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getChannelNames", new Object[] {gatewayServiceName});
    String[] result=gatewayServiceManager.getChannelNames(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getChannelNames");
    return result;
  }
  
  public String[] getPortNames(String gatewayServiceName,TargetServiceLocation targetServiceLocation) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getChannelNames",new Object[] {gatewayServiceName});
    // Resolves the service info, then the target service info for the given location, and returns
    // that target's port names. Each step is a direct call, with no check between them.
    String[] result=gatewayServiceManager.getServiceInfo(gatewayServiceName,false).getTargetServiceInfo(targetServiceLocation).getPortNames();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getChannelNames");
    return result;
  }
  
  public String[] getFilterNames(String gatewayServiceName,boolean preFilter) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getFilterNames", new Object[] {gatewayServiceName, new Boolean(preFilter)});
    String[] result=gatewayServiceManager.getFilterNames(gatewayServiceName,preFilter);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getFilterNames");
    return result;
  }
  
  public String[] getUDDIReferenceNames(String gatewayServiceName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getUDDIReferenceNames", new Object[] {gatewayServiceName});
    String[] result=gatewayServiceManager.getUDDIReferenceNames(gatewayServiceName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getUDDIReferenceNames");
    return result;
  }
  
  public void setNamespaceURI(String namespaceURI) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setNamespaceURI", new Object[] {namespaceURI});
    // An unchanged namespace is a no-op and is not saved. Changing it is refused while any service
    // is active. A null argument throws NullPointerException at the equals call. The WSDL cache is
    // cleared because exported definitions carry this namespace.
    if (!namespaceURI.equals(this.namespaceURI)) {
      // activeServices is asked before any field changes, so a refused change leaves the
      // namespace, the WSDL cache and the file untouched.
      if (gatewayServiceManager.activeServices())
        throw new WSGWException(4L,"WSGW0010E_key");
      this.namespaceURI = namespaceURI;
      gatewayServiceManager.resetWSDLCache();
      syncToModel();      
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setNamespaceURI");
  }
  
  public String getNamespaceURI() {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getNamespaceURI");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getNamespaceURI", new Object[] {namespaceURI});
    return namespaceURI;
  }

 /**
   * Sets the URI used for creating the soap:addresses for the exported implementation definitions
   * 
   * @param gatewayURI
   * @throws WSGWException
   */
  public void setGatewayURI(String gatewayURI) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setGatewayURI", new Object[] {gatewayURI});
    // Delegates with override true, so a value that differs always replaces the current one, and
    // the WSDL cache is reset and the configuration saved.
    setGatewayURI(gatewayURI,true);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setGatewayURI");
  }
  
 /**
  * Sets the URI used for creating the soap:addresses for the exported implementation definitions
  * 
  * @param gatewayURI
  * @param override
  * @throws WSGWException
  */
  public void setGatewayURI(String gatewayURI,boolean override) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setGatewayURI", new Object[] {gatewayURI, new Boolean(override)});
    
    // Null-safe comparison. Current null and new null gives false; current null and new "G" gives
    // true; current "G" and new null gives true, because "G".equals(null) is false.
    boolean changed;
    if (this.gatewayURI == null)
      changed = gatewayURI != null;
    else
      changed = !this.gatewayURI.equals(gatewayURI);
    
    // A change is applied when override is true or no URI is set yet. Example: current "G", new
    // "H", override false → stays "G"; current null, new "H", override false → becomes "H". The
    // WSDL cache is reset because exported definitions are built with this prefix.
    if (changed && (override || (this.gatewayURI == null))) {
      this.gatewayURI = gatewayURI;
      gatewayServiceManager.resetWSDLCache();
      syncToModel();
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setGatewayURI");
  }
  
 /**
  * Method used to get the currently defined gateway URI which is the prefix used for the endpoint
  * address in the exported WSDL definitions.   
  *    
  * @return
  */
  public String getGatewayURI() {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getGatewayURI");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getGatewayURI", new Object[] {gatewayURI});
    return gatewayURI;
  }
  
  /**
  * Method used to set the gateway security bindings
  *   
  * @param   binding gateway security binding
  */
  public void setGatewaySecurityBinding(GatewaySecurityBinding binding) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "setGatewaySecurityBinding");
    // The given object is stored as it is and saved; null is accepted and clears the binding.
    securityBinding = binding;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "setGatewaySecurityBinding");
    return;
  }
  
 /**
  * Method used to retrieve the security binding information for the gateway.
  *    
  * @return   Gateway security bindings
  */
  public GatewaySecurityBinding getGatewaySecurityBinding() {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getGatewaySecurityBinding");
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getGatewaySecurityBinding");
    return securityBinding;
  }

/**
  * Method used to set the proxy server user.  The value is saved in the
  * configuration and set as a system property.
  *   
  * @param   proxyUser          user name for proxy server
  * @exception              WSGWException thrown when the system property 
  *                         on setting the proxy user name is not allowed.        
  */
  public void setProxyUser(String proxyUser) throws WSGWException 
  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "setProxyUser");
    // The value is saved before System.setProperty runs, and the property is set whether or not
    // the proxy is enabled. A SecurityException is wrapped as WSGW0081E naming this method; a null
    // name is saved and then makes System.setProperty throw NullPointerException.
    this.proxyUser = proxyUser;
    syncToModel();
    try {
      System.setProperty(PROXY_USERNAME_SYSTEM_PROPERTY, proxyUser);
    } catch (java.lang.SecurityException secExc) {
      throw new WSGWException(4L,"WSGW0081E_key", new Object [] {"setProxyUser", secExc.toString()},secExc);
    }
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "setProxyUser");
    return;
  }
  
/**
  * Method used to get the proxy server user.
  *   
  * @return   user name for proxy server            
  */
  public String getProxyUser() 
  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getProxyUser");
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getProxyUser");
    return proxyUser;
  }
  
/**
  * Method used to set the proxy server password.  The value is saved in the
  * configuration and set as a system property.
  *   
  * @param   proxyPassword          password for proxy server
  * @exception              WSGWException thrown when the system property 
  *                         on setting the proxy password is not allowed.        
  */
  public void setProxyPassword(String proxyPassword) throws WSGWException 
  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "setProxyPassword");
    // Same order as setProxyUser: field, then save, then the system property, with a
    // SecurityException wrapped as WSGW0081E naming this method.
    this.proxyPassword = proxyPassword;
    syncToModel();
    try {
      System.setProperty(PROXY_PASSWORD_SYSTEM_PROPERTY, proxyPassword);
    } catch (java.lang.SecurityException secExc) {
      throw new WSGWException(4L,"WSGW0081E_key", new Object [] {"setProxyPassword", secExc.toString()},secExc);
    }
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "setProxyPassword");
    return;
  }
  
/**
  * Method used to get the proxy server password.
  *   
  * @return   password for proxy server            
  */
  public String getProxyPassword() 
  {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getProxyPassword");
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getProxyPassword");
    return proxyPassword;
  }

/**
  * Method used to set whether the proxy is enabled or not.
  * "on" and "true" (ignoring case) enable it; anything else disables it.
  *   
  * @param   proxyEnabled     whether the proxy is enabled or not
  */
  public void setProxyEnabled(String proxyEnabled) throws WSGWException 
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setProxyEnabled");
        
    // Example: "ON" and "True" enable; "yes", "1" and null disable. Only the flag changes and is
    // saved; the proxy system properties are not touched here but in syncFromModel and the
    // credential setters.
    if ( (proxyEnabled == null) || // default to false if proxyEnabled is null 
        !((proxyEnabled.equalsIgnoreCase("on")) ||
          (proxyEnabled.equalsIgnoreCase("true"))) )
    { 
      this.proxyEnabled = false;
    }
    else  
    {
      this.proxyEnabled = true;
    }
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setProxyEnabled");
    return;
  }

/**
  * Method used to get whether the proxy is being used or not.
  *   
  * @return   true or false            
  */
  public String getProxyEnabled() 
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getProxyEnabled");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getProxyEnabled");
    // Returns "true" or "false", both spellings that setProxyEnabled accepts, so passing the
    // result back keeps the same value.
    return (new Boolean(proxyEnabled)).toString();
  }
  
  
  /**
   * Method used to set whether the GW credentials are used  
   * as the proxy server credential.
   *   
   * @param   proxyGWCred  GW username and password as the proxy server credential
   */
   public void setProxyGWCred(String proxyGWCred) throws WSGWException 
   {
     if (m_traceLogger.isLoggable(4L))
       m_traceLogger.entry(4L, this, "setProxyGWCred");
         
     // Same parsing rule as setProxyEnabled: only "on" or "true", ignoring case, set the flag, and
     // null gives false.
     if ( (proxyGWCred == null) || // default to false if proxyGWCred is null 
          !((proxyGWCred.equalsIgnoreCase("on")) ||
            (proxyGWCred.equalsIgnoreCase("true"))) )
     { 
       this.proxyGWCred = false;
     }
     else  
     {
       this.proxyGWCred = true;
     }
     syncToModel();
     if (m_traceLogger.isLoggable(4L))
       m_traceLogger.exit(4L, this, "setProxyGWCred");
     return;
   }

 /**
  * Method used to get whether or not the GW userName and password are  
  *  set as the proxy server credential.
  *   
  * @return   true or false
  */
  public String getProxyGWCred() 
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getProxyGWCred");
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getProxyGWCred");
    // Returns "true" or "false", which setProxyGWCred accepts back unchanged.
    return (new Boolean(proxyGWCred)).toString();
  }
  
  /**
   * Method used to construct the proxy authentication header.
   * It encodes the proxy user name and password using BASE64 encoding.
   *  
   * @return   the proxy authentication header   
   */
   public String getProxyAuthHeader() 
   {
     if (m_traceLogger.isLoggable(4L))
       m_traceLogger.entry(4L, this, "getProxyAuthHeader");
         
     // Builds the Basic credential from the proxy user and password. They are joined with ':',
     // turned into bytes with the platform default charset and BASE64 encoded, and the result is
     // trimmed so no whitespace from the encoder output ends up in the header.
     BASE64Encoder encoder = new BASE64Encoder();
     // The credentials are read through getGatewayManager instead of this instance's fields. The
     // constructor is private and only setupGatewayManager constructs, once, so both refer to the
     // same object.
     GatewayManager gm = GatewayManager.getGatewayManager();
     String credentials;
     String user = gm.getProxyUser();
     String password = gm.getProxyPassword();
     // Example: user "user" and password "pw" give "user:pw", which encodes to "dXNlcjpwdw==" and
     // returns "Basic dXNlcjpwdw==". A null user or password appears as the text "null".
     credentials = user + ":" + password;
     credentials = encoder.encodeBuffer(credentials.getBytes()).trim();
            
     if (m_traceLogger.isLoggable(4L))
       m_traceLogger.exit(4L, this, "getProxyAuthHeader");
     return "Basic " + credentials; 
   }   

  public void setMessageLevel(int messageLevel) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "setMessageLevel", new Object[] {new Integer(messageLevel)});
    // Any int is accepted and saved; nothing here checks a range.
    this.messageLevel = messageLevel;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "setMessageLevel");
    return;
  }
  
  public int getMessageLevel() {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getMessageLevel");
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getMessageLevel", new Object[] {new Integer(messageLevel)});
    return messageLevel;
  }
    
  public void setWarehouseURL(String warehouseURL) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setWarehouseURL", new Object[] {warehouseURL});
    // Stored and saved as given, with no check of the URL's form; null is accepted.
    this.warehouseURL=warehouseURL;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setWarehouseURL");
  }
  
  public String getWarehouseURL()  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getWarehouseURL");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getWarehouseURL", new Object[] {warehouseURL});
    return warehouseURL;
  }
  
  public void setDefaultUDDIProviderName(String defaultUDDIProviderName) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setDefaultUDDIProviderName", new Object[] {defaultUDDIProviderName});
    // Stored and saved as given; syncFromModel fills it from the model's default provider name.
    this.defaultUDDIProviderName=defaultUDDIProviderName;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setDefaultUDDIProviderName");
  }
  
  public String getDefaultUDDIProviderName()  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getDefaultUDDIProviderName");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getDefaultUDDIProviderName", new Object[] {defaultUDDIProviderName});
    return defaultUDDIProviderName;
  }
  
  public void setDefaultUDDIProviderDesc(String defaultUDDIProviderDesc) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setDefaultUDDIProviderDesc", new Object[] {defaultUDDIProviderDesc});
    // Stored and saved as given; syncFromModel fills it from the model's default provider
    // description.
    this.defaultUDDIProviderDesc=defaultUDDIProviderDesc;
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setDefaultUDDIProviderDesc");
  }
  
  public String getDefaultUDDIProviderDesc()  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getDefaultUDDIProviderDesc");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getDefaultUDDIProviderDesc", new Object[] {defaultUDDIProviderDesc});
    return defaultUDDIProviderDesc;
  }
  

  public String getExportedImplementationDefinitionURL(String gatewayServiceName) {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getExportedImplementationDefinitionURL", new Object[] {gatewayServiceName});
    // Joins gatewayURI with a fixed path and the raw service name, with no encoding. Example:
    // gatewayURI "G" and service "Stock" give "G/ServiceDefinition?name=Stock"; an unset URI gives
    // "null/ServiceDefinition?name=Stock".
    String result = gatewayURI + "/ServiceDefinition?name=" + gatewayServiceName;
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getExportedImplementationDefinitionURL", new Object[] {result});
    return result;
  }  
  
  public String getExportedInterfaceDefinitionURL(String gatewayServiceName) {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getExportedInterfaceDefinitionURL", new Object[] {gatewayServiceName});
    // Same pattern with /ServiceInterface, and the import mapping URL below uses /ServiceImport.
    String result = gatewayURI + "/ServiceInterface?name=" + gatewayServiceName;
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getExportedInterfaceDefinitionURL", new Object[] {result});
    return result;
  }
  
  public String getImportMappingURL(String gatewayServiceName) {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getImportMappingURL", new Object[] {gatewayServiceName});
    String result = gatewayURI + "/ServiceImport?name=" + gatewayServiceName;
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getImportMappingURL", new Object[] {result});
    return result;
  }
  
  public final ServletContext getServletContext()  {
    return _servletContext;
  }
  
  public final void setServletContext(ServletContext context)  {
    // Acts only when the context reference differs from the one held. The config path is derived
    // from the context only while none is set, so a name from setupGatewayManager or
    // setConfigFileName takes precedence.
    if (context != _servletContext) {
      _servletContext = context;
      if (configFileName == null) {
        // WSGWUtils.getFileFromNameAndContext resolves wsgw.cfg against the servlet context, and
        // its toString becomes the path used for both load and save.
        configFileName = WSGWUtils.getFileFromNameAndContext("wsgw.cfg",_servletContext).toString();
        try {
          // configFileName is already assigned, so even when the file is missing or unreadable,
          // later saves go to this path. A load failure is logged as WSGW0039E, not thrown, so
          // setting the context still completes.
          loadState();
        } catch (WSGWException exc) {
          m_msgLogger.message(4L, this, "setServletContext", "WSGW0039E_key", new Object [] {configFileName,exc});
       }
      }
    }
  }  

  public final void setConfigFileName(String configFileName)  {
    if (m_traceLogger.isLoggable(16L))
      m_traceLogger.trace(16L, this, "setConfigFileName", "Setting config file name on", new Object[] {configFileName,this});
    // Ignored once a path is set, so whichever of setupGatewayManager, setServletContext or
    // setConfigFileName supplies a path first decides where state is loaded from and saved to. The
    // trace above runs even when the call is ignored.
    if (this.configFileName == null) {
      this.configFileName = configFileName;
      try {
        // A load failure is logged as WSGW0039E and the name stays set, so later administrative
        // changes are still saved to it.
        loadState();
      } catch (WSGWException exc) {
        m_msgLogger.message(4L, this, "setConfigFileName", "WSGW0039E_key", new Object [] {configFileName,exc});
      }
    }
  }
  
 /**
  * This method sets up the request context
  * 
  * @param context
  * @param gatewayServiceName
  * @param serviceInfo
  * @throws WSGWException
  */
  private synchronized void initializeContext(WSGWContext context,String gatewayServiceName,GatewayServiceInfo serviceInfo) throws WSGWException  
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "initializeContext", new Object[] {context, gatewayServiceName, serviceInfo});
    // The default location is looked up on every call, even when the context already holds a
    // location, because the port default below is taken from it.
    TargetServiceLocation defaultTargetServiceLocation=serviceInfo.getDefaultTargetServiceLocation();
    
    context.set("com.ibm.wsgw.GatewayServiceName",gatewayServiceName);
    // The target location and port are filled only when absent, so values placed earlier by the
    // caller survive. The port default always comes from the default location's target info, even
    // when the location came from the context.
    if (context.get("com.ibm.wsgw.TargetServiceLocation")==null)
      context.set("com.ibm.wsgw.TargetServiceLocation",defaultTargetServiceLocation);
    if (context.get("com.ibm.wsgw.TargetPortName")==null)
      context.set("com.ibm.wsgw.TargetPortName",serviceInfo.getTargetServiceInfo(defaultTargetServiceLocation).getDefaultPortName());
    // The timeout and retry counters are reset to zero on every request, whatever the context held
    // before.
    context.set("com.ibm.wsgw.TimeoutTime",new Integer(0));
    context.set("com.ibm.wsgw.RetryCount",new Integer(0));
    // Each constant pair is set after the built-in entries. The order among the constants follows
    // HashMap iteration order, which is unspecified.
    Iterator i=constantContextValues.keySet().iterator();
    while (i.hasNext()) {
      String contextName=(String)i.next();
      String contextValue=(String)constantContextValues.get(contextName);
      context.set(contextName, contextValue);
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "initializeContext");
  }
  
  private void syncFromModel(WSGatewayState model,boolean activate) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncFromModel", new Object[] {model, new Boolean(activate)});
    // Every scalar field is overwritten with the model's value, nulls included; nothing here
    // merges the model with the current settings.
    namespaceURI=model.getNamespaceURI();
    gatewayURI = model.getGatewayURI();
    messageLevel = model.getMessageLevel();
    warehouseURL = model.getWarehouseURL();
    defaultUDDIProviderName = model.getDefaultProviderName();
    defaultUDDIProviderDesc = model.getDefaultProviderDesc();
    proxyEnabled = model.getProxyEnabled();
    proxyGWCred = model.getProxyGWCred();
    proxyUser = model.getProxyUsername();
    proxyPassword = model.getProxyPassword();
    securityBinding = model.getGatewaySecurityBinding();
    
    // With activate false, the loadState path, the stored flag is simply copied. With activate
    // true, a different stored value calls start() or stop(false), both of which also save. The
    // final else belongs to if (activate). Example: field true, model false, activate true →
    // stop(false).
    if (model.getStarted() != started)
      if (activate)
        if (model.getStarted())
          start();
        else
          stop(false);
      else
        started = model.getStarted();
    
    // If proxy has been enabled, then set the environment properties for
    // proxy user and password.
    if (proxyEnabled) { 
      // The proxy system properties are set only when the loaded model has the proxy enabled. A
      // SecurityException ends the sync before any sub-manager is loaded, with the scalar fields
      // already replaced.
      try {
        System.setProperty(PROXY_USERNAME_SYSTEM_PROPERTY, proxyUser);
        System.setProperty(PROXY_PASSWORD_SYSTEM_PROPERTY, proxyPassword);
      } catch (java.lang.SecurityException secExc) {
        throw new WSGWException(4L,"WSGW0081E_key", new Object [] {"syncFromModel", secExc.toString()},secExc);
      }
    }
    
    // The sub-managers are loaded in the order channels, filters, UDDI references, handlers,
    // gateway services, each receiving the activate flag; syncToModel saves them in the same
    // order.
    channelManager.syncFromModel(model.getChannels(),activate);
    filterManager.syncFromModel(model.getFilters(),activate);
    uddiReferenceManager.syncFromModel(model.getUDDIReferences(),activate);
    handlerManager.syncFromModel(model.getHandlers(),activate);
    gatewayServiceManager.syncFromModel(model.getGatewayServices(),activate);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncFromModel");
  }
  
  private void syncToModel() throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "syncToModel");
    // With no config file name this does nothing, so changes made before a name is known stay in
    // memory only.
    if (configFileName != null) {
      if (m_traceLogger.isLoggable(16L))
        m_traceLogger.trace(16L, this, "syncToModel", "Saving state", new Object[] {this});
      // A new WSGatewayState is built on every call from the current fields and each sub-manager's
      // state, so the file always holds a full snapshot, never a delta. Every administrative
      // change ends here, so its cost grows with the whole configuration.
      WSGatewayState model=new WSGatewayState();
      model.setNamespaceURI(namespaceURI);
      model.setGatewayURI(gatewayURI);
      model.setMessageLevel(messageLevel);
      model.setWarehouseURL(warehouseURL);
      model.setStarted(started);
      model.setDefaultProviderName(defaultUDDIProviderName);
      model.setDefaultProviderDesc(defaultUDDIProviderDesc);
      model.setProxyPassword(proxyPassword);
      model.setProxyUsername(proxyUser);
      model.setProxyGWCred(proxyGWCred);
      model.setProxyEnabled(proxyEnabled);
      model.setGatewaySecurityBinding(securityBinding);
      channelManager.syncToModel(model.getChannels());
      filterManager.syncToModel(model.getFilters());
      uddiReferenceManager.syncToModel(model.getUDDIReferences());
      handlerManager.syncToModel(model.getHandlers());
      gatewayServiceManager.syncToModel(model.getGatewayServices());
      // FileOutputStream rewrites the file from the start, and try-with-resources closes it even
      // when save throws; any IOException becomes WSGW0041E.
      try (FileOutputStream fOut=new FileOutputStream(configFileName)) {
        WSGatewayStateHelper.save(model,fOut);
      } catch (IOException exc) {
        throw new WSGWException(4L,"WSGW0041E_key", new Object [] {exc.toString()},exc);
      }
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "syncToModel");
  }
  
 /**
  * Method used to process response messages from the ChannelManager
  * 
  * @param channelName
  * @param responseCorrel
  * @param request
  * @param response
  * @throws WSGWException
  */
  public void processResponse(String channelName, ResponseCorrelation responseCorrel,
        WSIFRequest request, WSIFResponse response)
    throws WSGWException 
  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "processResponse", new Object[] {channelName, responseCorrel, request, response});
    // Asynchronous replies arrive here rather than through process, and only those with a
    // correlation are counted as async responses. No WSGWContext is begun or initialized on this
    // path.
    if (monitoringProxy.isEnabled() && responseCorrel != null)
        monitoringProxy.onAsyncResponse();
    String gatewayServiceName=request.getServiceID().getLocalPart();
    GatewayServiceInfo serviceInfo=gatewayServiceManager.getServiceInfo(gatewayServiceName,false);
    // Runs the same false-flag filter pass that process runs after a synchronous call, then hands
    // the correlation and response to the channel named by channelName.
    filterManager.runFilters(serviceInfo,request,response,false);
    ChannelInfo channelInfo=channelManager.getChannelInfo(channelName);
    channelInfo.processResponse(responseCorrel,response);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "processResponse");
  }
  
  /**
   * Sets the gateway URI from the given endpoint address, unless a gateway URI is already set.
   * @param endPointAddress - The URL where this instance of the gateway may be reached.
   * @throws WSGWException 
   */
  public void setEndPointAddress(String endPointAddress) throws WSGWException
  {
    // When the address is applied, the WSDL cache is reset and the configuration saved, as in
    // setGatewayURI; passing an address equal to the current URI changes nothing.
    setGatewayURI(endPointAddress, false);
  }
  
 /**
  * Bind the services in the WebSphere JNDI Namespace
  */
  private void bindDefaultChannelServices()  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "bindDefaultChannelServices");
    // Binds the two default channel beans and a new WSGWCorrelationManager under fixed JNDI names
    // during construction. Each helper logs a NamingException instead of throwing, so a failed
    // binding does not stop the manager being created.
    bindDefaultChannelService("GatewayDefaultAnnotationBean","websphere/WSGW/Annotation",annotationHomeClass == null ?
        (annotationHomeClass = classForName("com.ibm.wsgw.beans.AnnotationHome")) : annotationHomeClass);
    bindDefaultChannelService("GatewayDefaultRoutingBean","websphere/WSGW/Routing",routingHomeClass == null ?
        (routingHomeClass = classForName("com.ibm.wsgw.beans.RoutingHome")) : routingHomeClass);
    bindObject(new WSGWCorrelationManager(), "wsif/WSIFCorrelationService");
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "bindDefaultChannelServices");
  }

  private void bindDefaultChannelService(String beanName, String jndiName, Class homeClass)  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "bindDefaultChannelService", new Object[] {beanName, jndiName, homeClass});
    JNDIHelper helper = new WebSphereJNDIHelper();
    try {
        // beanName and jndiName go to a new WebSphereJNDIHelper with true as the third argument; a
        // NamingException is logged as WSGW0081E and the method returns normally.
        helper.bind(beanName, jndiName, true);
    } catch (NamingException exc) {
      m_msgLogger.message(4L, this, "bindDefaultChannelService", "WSGW0081E_key", new Object [] {"bindDefaultChannelService", exc});    
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "bindDefaultChannelService");
  }
  
  private void bindObject(Object obj, String jndiName)  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "bindObject");
    JNDIHelper helper = new WebSphereJNDIHelper();
    try {
      // Binds the object itself rather than a bean name, with true as the third argument; failures
      // are logged as in bindDefaultChannelService.
      helper.bindObject(obj, jndiName, true);
    } catch (NamingException exc) {
      m_msgLogger.message(4L, this, "bindObject", "WSGW0081E_key", new Object [] {"bindObject", exc});      
    }
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "bindObject");
  }  
  
 /**
  * Method used to set constant context names/values
  * 
  * @param oldContextName
  * @param newContextName
  * @param newContextValue
  */
  synchronized void setConstantContextValue(String oldContextName, String newContextName, String newContextValue)  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setConstantContextValue", new Object[] {oldContextName, newContextName, newContextValue});
    // The old name is removed first, then the new one is put. Example: ("a","b","v") leaves b=v
    // and no a; ("a","a","w") replaces a's value with w; ("a",null,x) only removes a; ("","b","v")
    // only adds b. A null value is stored and later copied into contexts as null.
    if ((oldContextName != null) && (oldContextName.length() > 0))
      constantContextValues.remove(oldContextName);
    if ((newContextName != null) && (newContextName.length() > 0))
      constantContextValues.put(newContextName, newContextValue);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setConstantContextValue");
  }  

 /**
  * Method used to add a deployment descriptor to a service for a channel
  * 
  * @param gatewayServiceName  Gateway service wrapper name 
  * @param channelName
  * @param deploymentDescriptor
  */
  public void addServiceDeploymentDescriptor(String gatewayServiceName, String channelName, String deploymentDescriptor) throws WSGWException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "addServiceDeploymentDescriptor", new Object[] {channelName,gatewayServiceName,deploymentDescriptor});
    // Looked up on the service info, so the service has to exist. The descriptor is stored there
    // under the channel name, and the configuration is saved afterwards.
    GatewayServiceInfo serviceInfo = gatewayServiceManager.getServiceInfo(gatewayServiceName,false);
    serviceInfo.addDeploymentDescriptor(channelName,deploymentDescriptor);
    syncToModel();    
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addServiceDeploymentDescriptor");
  }
  
 /**
  *  Method used to remove the deployment descriptor of a service for a channel
  * 
  * @param gatewayServiceName       Gateway service wrapper name 
  * @param channelName
  */
  public void removeServiceDeploymentDescriptor(String gatewayServiceName, String channelName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeServiceDeploymentDescriptor", new Object[] {gatewayServiceName,channelName});
    GatewayServiceInfo serviceInfo = gatewayServiceManager.getServiceInfo(gatewayServiceName,false);
    // Same lookup as the add; the entry for that channel is removed on the service info and the
    // configuration saved.
    serviceInfo.removeDeploymentDescriptor(channelName);
    syncToModel();    
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeServiceDeploymentDescriptor");
  }
  
  /**
   * Method used to retrieve the deployment descriptor of a service for a channel
   * 
   * @param gatewayServiceName       Gateway service wrapper name 
   * @param channelName
   * @return
   */
  public String getServiceDeploymentDescriptor(String gatewayServiceName, String channelName) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getServiceDeploymentDescriptor", new Object[] {gatewayServiceName,channelName});
    GatewayServiceInfo serviceInfo = gatewayServiceManager.getServiceInfo(gatewayServiceName,false);
    // Read-only: returns what the service info holds for that channel and saves nothing.
    String deploymentDescriptor = serviceInfo.getDeploymentDescriptor(channelName);    
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getServiceDeploymentDescriptor", new Object[] {deploymentDescriptor});
    return deploymentDescriptor;
  }

/**
  * Method used to add a handler
  * 
  * @param handlerState
  * @throws WSGWException
  * @throws RemoteException
  */
  public void addHandler(HandlerState handlerState) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "addHandler", new Object[] {handlerState});
    // As with addChannel and addFilter, true is passed as the second argument, and the save
    // follows.
    handlerManager.addHandler(handlerState,true);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "addHandler");
  }
  
 /**
  * Method used to get a handler
  * 
  * @param handlerName
  * @return handlerState 
  * @throws WSGWException
  * @throws RemoteException
  */
  public HandlerState getHandler(String handlerName) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getHandler", new Object[] {handlerName});
    HandlerState handlerState = handlerManager.getHandler(handlerName);  
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getHandler", new Object[] {handlerState});
    return handlerState; 
  }
  
 /**
  * Method used to get the handler names
  * 
  * @return handlerNames
  * @throws WSGWException
  * @throws RemoteException
  */  
  public String[] getHandlerNames() throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "getHandlerNames");
    String[] handlerNames = handlerManager.getHandlerNames();
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "getHandlerNames", new Object[] {handlerNames});
    return handlerNames; 
  }
  
 /**
  * Method used to remove a handler
  * 
  * @param handlerName
  * @param force
  * @throws WSGWException
  * @throws RemoteException
  */
  public void removeHandler(String handlerName,boolean force) throws WSGWException, RemoteException  {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeHandler", new Object[] {handlerName, new Boolean(force)});
    // force goes to handlerManager unchanged, and the save follows only when removal returns
    // normally.
    handlerManager.removeHandler(handlerName,force);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeHandler");
  }
  
 /**
  * Method used to set a handler
  * 
  * @param handlerState
  * @throws WSGWException
  * @throws RemoteException
  */
  public void setHandler(HandlerState handlerState) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "setHandler", new Object[] {handlerState});
    handlerManager.setHandler(handlerState);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "setHandler");
  }

/**
  * Method used to add inbound handler for service
  * 
  * @param gatewayServiceName
  * @param channelName
  * @param handlerName
  * @param position
  * @throws WSGWException
  * @throws RemoteException
  */  
  public void addInboundHandlerForService(String gatewayServiceName, String channelName, String handlerName, int position) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "addInboundHandlerForService", new Object[] {gatewayServiceName, channelName, handlerName, new Integer(position)});
    // Inbound handlers are kept per service and channel by handlerManager. After saving, the
    // service info is asked to inform that channel of a property change; this step is skipped when
    // the save throws.
    handlerManager.addInboundHandlerForService(gatewayServiceName, channelName, handlerName, position);
    syncToModel();
    gatewayServiceManager.getServiceInfo(gatewayServiceName,false).informChannelOfPropertyChange(channelName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "addInboundHandlerForService");    
  }
  
  /**
   * Method used to add an outbound handler for service
   * 
   * @param gatewayServiceName
   * @param targetServiceLocation
   * @param targetPortName
   * @param handlerName
   * @param position
   * @throws WSGWException
   * @throws RemoteException
   */  
  public void addOutboundHandlerForService(String gatewayServiceName,
                                           TargetServiceLocation targetServiceLocation,
                                           String targetPortName,
                                           String handlerName,
                                           int position)                                        
    throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "addOutboundHandlerForService", new Object[] {gatewayServiceName, targetServiceLocation, targetPortName, handlerName, new Integer(position)});
    // Outbound handlers are kept per service, target location and port name, and unlike the
    // inbound methods, no channel is informed afterwards.
    handlerManager.addOutboundHandlerForService(gatewayServiceName, targetServiceLocation, targetPortName, handlerName, position);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.exit(4L, this, "addOutboundHandlerForService");        
  }
  
  /**
   * Method used to get the inbound handler names
   * 
   * @param gatewayServiceName
   * @param channelName
   * @return inboundHandlerNames
   * @throws WSGWException
   * @throws RemoteException
   */  
  public String[] getInboundHandlerNames(String gatewayServiceName, String channelName) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getInboundHandlerNames", new Object[] {gatewayServiceName, channelName});
    // Keyed like addInboundHandlerForService, by service name and channel name; nothing is saved.
    String[] inboundHandlerNames = handlerManager.getInboundHandlerNames(gatewayServiceName, channelName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getInboundHandlerNames", new Object[] {inboundHandlerNames});
    return inboundHandlerNames;
  }
   
  /**
   * Method used to get the outbound handlers for a given service.  Here 
   * the TargetServiceLocation and specific port names are used.
   * 
   * @param gatewayServiceName
   * @param targetServiceLocation
   * @param targetPortName
   * @return outboundHandlerNames
   * @throws WSGWException
   * @throws RemoteException
   */  
  public String[] getOutboundHandlerNames(String gatewayServiceName, TargetServiceLocation targetServiceLocation, String targetPortName) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "getOutboundHandlerNames", new Object[] {gatewayServiceName, targetServiceLocation, targetPortName});
    // Keyed by service, target location and port name, matching addOutboundHandlerForService;
    // nothing is saved.
    String[] outboundHandlerNames = handlerManager.getOutboundHandlerNames(gatewayServiceName, targetServiceLocation, targetPortName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "getOutboundHandlerNames", new Object[] {outboundHandlerNames});
    return outboundHandlerNames;
  }  
 
  /**
  * Method used to remove an inbound handler for a service for a channel
  * 
  * @param gatewayServiceName
  * @param channelName
  * @param handlerName
  * @param position
  * @throws WSGWException
  * @throws RemoteException
  */  
  public void removeInboundHandlerForService(String gatewayServiceName, String channelName, String handlerName, int position) throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
        m_traceLogger.entry(4L, this, "removeInboundHandlerForService", new Object[] {gatewayServiceName, channelName, handlerName, new Integer(position)});
     // Removal follows the same sequence as the inbound add: handlerManager first, then the save,
     // then the channel is informed of the property change.
     handlerManager.removeInboundHandlerForService(gatewayServiceName, channelName, handlerName, position);
    syncToModel();
    gatewayServiceManager.getServiceInfo(gatewayServiceName,false).informChannelOfPropertyChange(channelName);
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeInboundHandlerForService");     
  }
  
 /**
   * Method used to remove an outbound handler for a service
   * 
   * @param gatewayServiceName
   * @param targetServiceLocation
   * @param targetPortName
   * @param handlerName
   * @param position
   * @throws WSGWException
   * @throws RemoteException
   */  
  public void removeOutboundHandlerForService(String gatewayServiceName,
                                              TargetServiceLocation targetServiceLocation,
                                              String targetPortName,
                                              String handlerName,
                                              int position)      
    throws WSGWException, RemoteException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeOutboundHandlerForService", new Object[] {gatewayServiceName, targetServiceLocation, targetPortName, handlerName, new Integer(position)});
    // No channel is informed after an outbound removal, matching addOutboundHandlerForService.
    handlerManager.removeOutboundHandlerForService(gatewayServiceName, targetServiceLocation, targetPortName, handlerName, position);
    syncToModel();
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeOutboundHandlerForService");     
  }    

  static Class classForName(String className) {
    try {
      // Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked error, so
      // the method can be used in static field initializers and conditional expressions. The
      // original message is kept, but the exception is not attached as the cause.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  
}
