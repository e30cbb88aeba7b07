package com.ibm.wsgw;

import com.ibm.etools.webservice.wscbnd.SecurityRequestSenderBindingConfig;
import com.ibm.etools.webservice.wscbnd.SecurityResponseReceiverBindingConfig;
import com.ibm.etools.webservice.wscext.SecurityRequestSenderServiceConfig;
import com.ibm.etools.webservice.wscext.SecurityResponseReceiverServiceConfig;
import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;
import com.ibm.ws.webservices.axis.ws.configuration.WebServicesEngineConfigurationGenerator;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDDeployment;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDJAXRPCHandlerInfoChain;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDPort;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDTransport;
import com.ibm.wsgw.beans.Authorization;
import com.ibm.wsgw.beans.GatewayConfig;
import com.ibm.wsgw.beans.ResponseCorrelation;
import com.ibm.wsgw.config.ChannelEntry;
import com.ibm.wsgw.config.DeploymentDescriptorEntry;
import com.ibm.wsgw.config.FilterEntry;
import com.ibm.wsgw.config.GatewaySecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityConfig;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.config.UDDIReferenceEntry;
import com.ibm.wsgw.context.WSGWContext;
import com.ibm.wsgw.context.WSGWContextException;
import com.ibm.wsgw.context.WSGWContextFactory;
import com.ibm.wsgw.context.WSGWContextSwitcher;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.trace.TraceConstants;
import com.ibm.wsgw.util.EJBHelper;
import com.ibm.wsgw.util.GatewayWSIFUtils;
import com.ibm.wsgw.util.StringModifier;
import com.ibm.wsgw.util.WSDLUtils;
import com.ibm.wsgw.util.WebSphereJNDIHelper;
import com.ibm.wsgw.wssecurity.SecurityHelper;
import com.ibm.wsgw.wssecurity.TargetServiceSecurityBindingBuilder;
import com.ibm.wsgw.wssecurity.TargetServiceSecurityConfigBuilder;
import com.ibm.wsgw.wssecurity.WSGWSecurityBuildException;
import com.ibm.wsspi.wssecurity.SoapSecurityException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.xml.namespace.QName;

import org.apache.soap.Fault;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;
import org.apache.wsif.attachments.WSIFAttachmentPart;
import org.apache.wsif.wsdl.WSIFWSDLFactoryImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class GatewayServiceInfo
  implements TraceConstants
{
  public static final String copyright =
    " Materials - Property of Example Systems    (c) Copyright Example Systems 2001, 2003 All Rights Reserved.    US Government Users Restricted Rights - Use, duplication or    disclosure restricted by GSA ADP Schedule Contract with    Example Systems.    ";

  /**
   * Shared by every instance and created on the first getGatewayConfig call; releaseGatewayConfig
   * dereferences it, so a session must have been obtained before one is released.
   */
  private static EJBHelper gatewayConfigEJBHelper;
  /**
   * Used only to build the config helper; authorize builds its own WebSphereJNDIHelper for the
   * authorization bean.
   */
  private static WebSphereJNDIHelper jndiHelper = new WebSphereJNDIHelper();

  private String gatewayServiceName;
  private String annotationURL;
  private boolean audited;
  private boolean authorized;
  private boolean started;
  private String uddiProviderKey;
  private String uddiServiceKey;
  /**
   * configuredPartRep is the value taken from the model; resolvedPartRep is the value actually
   * used, and getPartRepresentation fills it in from configuredPartRep when it holds 3.
   */
  private int configuredPartRep;
  private int resolvedPartRep;
  /**
   * Maps channel name to ChannelInfo; remove sets it to null, so the instance cannot be used after
   * removal.
   */
  private Hashtable channels;
  /**
   * Maps channel name to the ordered HandlerInfo list for that channel; inboundHandlersData holds
   * the matching HandlerState list, and every add or remove must change both lists at the same
   * index so that they stay aligned.
   */
  private HashMap inboundHandlers = new HashMap();
  private HashMap inboundHandlersData = new HashMap();
  private Hashtable uddiReferences;
  /**
   * List order is run order: runFilters walks these lists front to back, and addFilter and
   * syncFiltersFromModel insert by index.
   */
  private ArrayList preFilters;
  private ArrayList postFilters;
  /**
   * Maps TargetServiceLocation to TargetServiceInfo; the first entry added determines when the
   * service is enabled on its channels.
   */
  private Hashtable targetServices;
  /**
   * Maps channel name to descriptor text; getDeploymentDescriptor returns an empty string for a
   * channel without an entry.
   */
  private Hashtable deploymentDescriptors;
  /**
   * Exported definitions, rebuilt together by buildExportedDefinitions and reset to null whenever
   * channels or target services change.
   */
  private Definition cachedExportedImplementationDefinition = null;
  private Definition cachedExportedInterfaceDefinition = null;
  /**
   * Clone of the default target's definition with its bindings removed; getDefinition fills it,
   * and getDefaultTargetServiceLocation resets it when it picks a new default.
   */
  private Definition cachedTargetDefinition = null;
  /**
   * Chosen lazily as the first key the targetServices Hashtable enumerates, so with several
   * targets the choice follows hash order rather than insertion order.
   */
  private TargetServiceLocation defaultTargetServiceLocation = null;
  private GatewayServiceSecurityConfig serviceSecurityConfig = null;
  private GatewayServiceSecurityBinding serviceSecurityBinding = null;
  private boolean securityEnabled;

  /**
   * Built from cachedTargetDefinition in getDefinition and read by process and
   * validateRequestType; it is only replaced when the target definition is rebuilt.
   */
  private Hashtable typeMappings = null;
  /**
   * Filled by buildExportedDefinitions and read by getImportedDocument; resetWSDLCache and
   * clearCache leave it in place.
   */
  private Hashtable mappedImports = null;

  /**
   * Created on the first authorized request and reused after that; authorize resets the helper to
   * null if creation fails, so the next request tries again.
   */
  private EJBHelper authorizeHomeHelper = null;
  private Object authorizeSession = null;

  /**
   * Every method tests isLoggable before calling entry, exit or trace, so no argument arrays are
   * built while tracing is off.
   */
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM",
          "WebSphere",
          "WebServices Gateway",
          GatewayServiceInfo.class, "WebServices Gateway Trace Loggers");

  private static final RASMessageLogger m_msgLogger = Trace.createRASMessageLogger("IBM",
          "WebSphere",
          "WebServices Gateway",
          GatewayServiceInfo.class, "com.ibm.wsgw.ras.WSGWMessages");

  /**
   * lazyParse and proxyMode are set only by setState; lazyParse changes how operations are treated
   * in process, and proxyMode makes the operation name come from the context.
   */
  private boolean lazyParse = false;
  private boolean proxyMode = false;
  /**
   * Context key read in proxy mode to get the target operation name instead of taking it from the
   * request.
   */
  private static final String MC_PROXYOPERATIONMODE = "com.ibm.wsgw.channels.soaphttp.ProxyOperationMode";
  private static final String PROXYOPERATIONMODE = "ProxyOperationMode";
  private static final String PROXYOPERATIONMODE_ONEWAY = "oneway";
  private static final String PROXYOPERATIONMODE_REQUESTRESPONSE = "requestresponse";
  private static final String PROXYOPERATIONMODE_DEFAULT = PROXYOPERATIONMODE_REQUESTRESPONSE;

  /**
   * Starts the service as audited, authorized and started, with both part representations set to 2
   * and empty collections; the name must be a valid NCName.
   */
  GatewayServiceInfo(String gatewayServiceName)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "GatewayServiceInfo", new Object[] {
                            gatewayServiceName });
    }

    // Validation runs before any field is assigned; an invalid name throws WSGW0026E and no object
    // is produced.
    if(!validNCName(gatewayServiceName))
    {
      throw new WSGWException(4L, "WSGW0026E_key", new Object[] {
                                gatewayServiceName });
    }

    this.gatewayServiceName = gatewayServiceName;
    this.annotationURL = null;
    this.audited = true;
    this.authorized = true;
    this.started = true;
    // Both start at 2, so getPartRepresentation returns 2 without resolving anything until
    // setState supplies other values.
    this.configuredPartRep = 2;
    this.resolvedPartRep = 2;
    this.channels = new Hashtable();
    this.uddiReferences = new Hashtable();
    this.preFilters = new ArrayList();
    this.postFilters = new ArrayList();
    this.targetServices = new Hashtable();
    this.deploymentDescriptors = new Hashtable();

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "GatewayServiceInfo");
    }
  }

  public String getGatewayServiceName()
  {
    return gatewayServiceName;
  }

  private boolean validNCName(String s)
  {
    // NCName is as defined in the xml spec
    // (http://www.w3.org/TR/1999/REC-xml-names-19990114/#NT-NCName):
    //
    // NCName ::= (Letter | '_') (NCNameChar)*
    // NCNameChar ::= Letter | Digit | '.' | '-' | '_' | CombiningChar | Extender
    // Letter ::= BaseChar | Ideographic
    //
    // The following implementation should support a large subset of this,
    // though there might be a few small omissions for corner cases.

    final int len = s.length();

    // An empty name is rejected before charAt(0), which would otherwise throw.
    if(len == 0)
    {
      return false;
    }

    char c = s.charAt(0);

    // Character.isLetter accepts any Unicode letter, not only ASCII, so a name such as a Greek
    // word passes this test.
    if(Character.isLetter(c) || (c == '_'))
    {
      // OK
    }
    else
    {
      return false;
    }

    if(len > 0)
    {
      // Each later character must be a letter, digit, underscore, hyphen or period; for example
      // "_svc.v2" passes, "2svc" fails at its first character and "my svc" fails at the space.
      for(int i = 1; i < len; ++i)
      {
        c = s.charAt(i);

        if(Character.isLetterOrDigit(c) || (c == '_') || (c == '-') || (c == '.'))
        {
          // OK
        }
        else
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Returns the QName of the first binding, among the default target's ports, that carries a
   * SOAPBinding extensibility element, or null if there is none; buildExportedDefinitions uses it
   * to choose which imported definition to export.
   */
  private QName getSOAPBindingName()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getSOAPBindingName");
    }

    QName bindingName = null;
    // The label lets the inner break leave both loops at the first match; bindings come from a
    // HashMap, so with several SOAP bindings the one found depends on hash order.
    search:

    for(Iterator ib = getBindingsForDefaultTargetService().values()
                      .iterator(); ib.hasNext();)
    {
      Binding b = (Binding)ib.next();

      for(Iterator exi = b.getExtensibilityElements().iterator();
          exi.hasNext();)
      {
        ExtensibilityElement element = (ExtensibilityElement)exi.next();
        QName q = element.getElementType();

        if(q.getLocalPart().equalsIgnoreCase("binding")
           && (element instanceof SOAPBinding))
        {
          bindingName = b.getQName();

          break search;
        }
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getSOAPBindingName", new Object[] {
                           bindingName });
    }

    return bindingName;
  }

  /**
   * Returns the definition held by the named target's TargetServiceInfo as it is, with no cloning
   * or binding removal; an unknown location throws WSGW0052E from getTargetServiceInfo.
   */
  synchronized Definition getDefinition(TargetServiceLocation targetServiceLocation)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getDefinition", new Object[] {
                            targetServiceLocation });
    }

    Definition result = getTargetServiceInfo(targetServiceLocation)
                          .getDefinition();

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getDefinition", new Object[] {
                           result });
    }

    return result;
  }

  /**
   * Returns the cached binding-free copy of the default target's definition, building it and the
   * type mappings on the first call after the cache was cleared.
   */
  synchronized Definition getDefinition()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getDefinition");
    }

    // With no targets the cache is cleared and a warning-level exception is thrown, so callers
    // such as addChannel check targetServices.size() first.
    if(targetServices.size() == 0)
    {
      cachedTargetDefinition = null;

      throw new WSGWException(2L, "WSGW0042W_key", new Object[] {
                                gatewayServiceName });
    }
    else
    {
      // Built only on a cache miss; later calls return the same object until removeTargetService,
      // clearCache or a change of default resets it.
      if(cachedTargetDefinition == null)
      {
        // Called for its side effect of choosing defaultTargetServiceLocation, which the next
        // statement uses as the key.
        getDefaultTargetServiceLocation(); // init default target service.
        cachedTargetDefinition = ((TargetServiceInfo)targetServices.get(defaultTargetServiceLocation))
                                   .getDefinition();

        GatewayConfig gatewayConfig = null;

        try
        {
          gatewayConfig = getGatewayConfig();

          // The proxy flag is compared as the string "true"; any other value, including "TRUE",
          // takes the plain clone path.
          if(gatewayConfig.getProxyEnabled().equals("true"))
          {
            PasswordAuthentication pa = new PasswordAuthentication(gatewayConfig
                                                                     .getProxyUser(),
                                                                   gatewayConfig
                                                                     .getProxyPassword()
                                                                     .toCharArray());
            // With a proxy enabled, the clone is made through an authenticated proxy using the
            // configured user and password.
            cachedTargetDefinition = WSDLUtils
                                       .cloneDefThroughAuthProxy(cachedTargetDefinition,
                                                                 pa);
          }
          else
          {
            // So we don't change the contents of the server wsdl definition,
            // we clone it here.
            cachedTargetDefinition = WSDLUtils.cloneDefinition(cachedTargetDefinition);
          }
        }
        catch(RemoteException e)
        {
          m_msgLogger.message(4L, this, "getDefinition", "WSGW0081E_key",
                              new Object[] {
                                "getDefinition", e.toString()
                              });
          // Cloned all the same, so stripping the bindings below leaves the target's own
          // definition whole.
          cachedTargetDefinition = WSDLUtils.cloneDefinition(cachedTargetDefinition);
        }
        finally
        {
          // Releases the config session on every path so that config beans are not leaked.
          releaseGatewayConfig(gatewayConfig);
        }

        // Bindings are stripped from the copy so that each channel can add its own binding when
        // the exported definition is built.
        WSDLUtils.removeBindings(cachedTargetDefinition); // strip the bindings

        // Build type mappings structure
        //
        typeMappings = new Hashtable();
        // The mappings follow the current part representation; for example, with representation 2
        // they are built for 2 and are not rebuilt if the representation later changes without the
        // definition being rebuilt.
        WSDLUtils.getTypeMappings(cachedTargetDefinition, typeMappings,
                                  this.getPartRepresentation());
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getDefinition", new Object[] {
                           cachedTargetDefinition });
    }

    return cachedTargetDefinition;
  }

  /**
   * Sends one request to the target service; it resolves the target port and operation, rewrites
   * the message parts, prepares the WSIF port's engine configuration and then delegates to
   * processSync or processAsync.
   */
  void process(WSIFRequest request, WSIFResponse response,
               ResponseCorrelation correl)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "process", new Object[] {
                            request, response, correl });
    }

    // Representation 2 switches the incoming message to the jrom representation style before any
    // part is read below.
    if(resolvedPartRep == 2)
    {
      request.getIncomingMessage()
        .setRepresentationStyle("http://www.apache.org/namespaces/jrom");
    }

    WSIFMessage incomingMessage = request.getIncomingMessage();

    // The gateway context carries the values set upstream: use, target location, port name, proxy
    // operation mode and request expiration.
    WSGWContext context = WSGWContextFactory.getContext(request);
    boolean literal = false;

    Object use = context.get("use");

    // Literal handling is off whenever lazyParse is set, so under lazy parsing the operation name
    // comes from the request unless proxy mode applies.
    if(!lazyParse && (use != null) && ((String)use).equals("literal"))
    {
      literal = true;
    }

    // The location must name a registered target; otherwise getTargetServiceInfo throws WSGW0052E.
    TargetServiceLocation targetServiceLocation = (TargetServiceLocation)context
                                                    .get("com.ibm.wsgw.TargetServiceLocation");

    TargetServiceInfo targetInfo = getTargetServiceInfo(targetServiceLocation);
    String targetPortName = (String)context
                              .get("com.ibm.wsgw.TargetPortName");

    // An absent or empty port name falls back to the target's default port, and the choice is
    // written back so that later stages see the same port.
    if((targetPortName == null) || (targetPortName.length() == 0))
    {
      targetPortName = targetInfo.getDefaultPortName();
      context.set("com.ibm.wsgw.TargetPortName", targetPortName);

      if(m_traceLogger.isLoggable(16L))
      {
        m_traceLogger.trace(16L, this, "process",
                            "Selected arbitrary port name", new Object[] {
                              targetPortName });
      }
    }

    Port targetPort = targetInfo.wsdlService.getPort(targetPortName);
    Binding binding = targetPort.getBinding();
    String requestOpName = request.getOperationName();

    if(m_traceLogger.isLoggable(16L))
    {
      m_traceLogger.trace(16L, this, "process",
                          "request operation name", new Object[] {
                            requestOpName
                          });
    }

    try
    {
      // Both maps are keyed by operation name, with a Vector of part names as each value; an
      // operation missing from the output map is treated below as input-only.
      HashMap opInputPartNames = targetInfo.getInputPartNames(binding); // names of parts of each input operation
      HashMap opOutputPartNames = targetInfo.getOutputPartNames(binding); // names of parts of each output operation
      PortType portType = binding.getPortType();
      String opName = null;
      List operations = new ArrayList();
      List portTypeOperations = portType.getOperations();

      // The operation name is chosen in this order: proxy mode reads the context, non-literal use
      // takes the request name, a port type with a single operation takes that operation, and
      // otherwise getTargetOpName decides.
      if(proxyMode)
      {
        opName = (String)context.get(MC_PROXYOPERATIONMODE);
        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "process",
                              "setting op name from proxy mode setting", new Object[] {
                                opName });
        }
      }
      else
      /* proxyMode */
      if(literal == false)
      {
        opName = requestOpName; // must use this for rpc/encoded and it is
                                // correct for rpc/literal

        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "process",
                              "setting op name from request", new Object[] {
                                opName });
        }
      }
      else
      /* literal == false */
      if(portTypeOperations.size() == 1)
      {
        // With exactly one operation in the port type, its name is used whatever the request
        // called it.
        opName = ((Operation)portTypeOperations.get(0)).getName();

        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "process",
                              "setting op name from unique port type value", new Object[] {
                                opName });
        }
      }
      else
      { // Work out the target operation from the request operation name and
        // the message parts; if no single operation is found, the candidates
        // are returned in "operations".
        opName = getTargetOpName(request, targetInfo, binding, 
                                 portTypeOperations, operations); 

      } // end of mapping request operation name to target operation name

      WebServicesEngineConfigurationGenerator cfgGen = WebServicesEngineConfigurationGenerator
                                                         .getConfigGenerator(1);

      // Collects per-request settings (lazy-parse QNames, security configs, outbound JAX-RPC
      // handlers) and is named after the target port.
      WSDDPort clientWSDDPort = new WSDDPort(1);
      clientWSDDPort.setQName(new QName(null, targetPortName));
      WSIFPort port = null;
      // Used only when getTargetOpName returned null and filled operations with candidates; with a
      // known opName the loop body runs once.
      Iterator ops = operations.iterator();

      // Example: opName is null and the candidates are [A, B]; the first pass takes A, and if
      // creating A fails with a "no operation found" message the name is reset and B is tried; if
      // the last candidate fails, the exception escapes.
      while(ops.hasNext() || (opName != null))
      {
        if(opName == null)
        {
          opName = ((Operation)ops.next()).getName();
        }

        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "process", "operation name",
                              new Object[] {
                                opName
                              });
        }

        // No entry for this operation means the parts are passed on under their incoming names.
        Vector inputPartNames = (opInputPartNames != null)
          ? (Vector)opInputPartNames.get(opName) : null; // names of parts of
                                                         // this input operation

        if(inputPartNames != null)
        {
          Iterator partIter = incomingMessage.getPartNames();
          HashMap partMap = new HashMap();

          while(partIter.hasNext())
          {
            String partName = (String)partIter.next();

            if(m_traceLogger.isLoggable(16L))
            {
              m_traceLogger.trace(16L, this, "process",
                                  "looking up part: partName", new Object[] {
                                    partName
                                  });
            }

            try
            {
              Object partObj = incomingMessage.getObjectPart(partName);

              // Synthetic part names are mapped by position to the operation's declared input
              // parts; "_IBMWSGW_part" is 13 characters long, so "_IBMWSGW_part1" gives index 1,
              // while "#document" gives index 0.
              if(partName.startsWith("_IBMWSGW_part")
                 || "#document".equals(partName))
              {
                int i;

                if("#document".equals(partName))
                {
                  i = 0;
                }
                else
                {
                  i = Integer.parseInt(partName.substring(13));
                }

                // With an empty declared list the synthetic name is kept; when renaming, each
                // renamed part also overwrites the element-part-name entry in the context, so the
                // last such part wins.
                if(inputPartNames.size() > 0)
                {
                  partName = (String)inputPartNames.elementAt(i);
                }

                request.getContextMessage().setObjectPart(
                  "wsif.operationStyle.message.element_part_name", partName);

                if(m_traceLogger.isLoggable(16L))
                {
                  m_traceLogger.trace(16L, this, "process",
                                      "setting part name in context message", new Object[] {
                                        "wsif.operationStyle.message.element_part_name",
                                        partName
                                      });
                }
              }

              if(m_traceLogger.isLoggable(16L))
              {
                m_traceLogger.trace(16L, this, "process",
                                    "adding part: partName", new Object[] {
                                      partName
                                    });
              }

              // Parts are collected under their possibly renamed names; two parts mapping to the
              // same name leave only the later one.
              partMap.put(partName, partObj);
            }
            catch(Exception e)
            {
              if(m_traceLogger.isLoggable(8L))
              {
                m_traceLogger.exception(8L, this,
                                        "process (skipping part)", e);
              }
              // Just in case this is an anom, we don't blow up.
            }
          }

          // Replaces the message's whole part set with the rebuilt map, so later stages see only
          // renamed or kept parts.
          incomingMessage.setParts(partMap);
          partMap = null;
        }
        else
        {
          if(m_traceLogger.isLoggable(16L))
          {
            m_traceLogger.trace(16L, this, "process",
                                "No partlist found in opInputParts; unnamedpart on operation: ", new Object[] {
                                  opName
                                });
          }
        }

        // Fetches a fresh copy of the target's state, whose security settings decide how the
        // client port is configured.
        TargetServiceState targetState = getTargetService(targetServiceLocation); // Get the target service info

        // getDefinition builds typeMappings as a side effect; the pool call below needs them.
        if(typeMappings == null)
        {
          getDefinition(); // Getting the definition will bring in the mappings
                           // too.....
        }

        boolean redeployPort = false;
        Object[] info = new Object[2];

        // The port is taken from the target's pool only on the first pass; retries reuse it.
        // info[1] receives the port and info[0] the deployment value passed back to
        // setWSDDRedeploy, and the boolean result says whether the port must be reconfigured.
        if(port == null)
        {
          redeployPort = targetInfo.getWSIFPort(targetPortName, typeMappings,
                                                info);
          port = (WSIFPort)info[1];
        }

        // An expiration timestamp goes into the security config built below, so a request carrying
        // one always gets a freshly built deployment.
        String requestExpires = (String)context
                                  .get("com.ibm.wsgw.RequestTimestampExpiration");

        if(redeployPort || (requestExpires != null))
        {
          if(requestExpires != null)
          {
            targetInfo.setWSDDRedeploy(info[0]);
          }

          // An empty configuration list is installed first; after the deployment has been built,
          // it is replaced with a list holding that deployment.
          WSIFMessage portContext = port.getContext();
          Vector engineConfigs = new Vector();

          portContext.setObjectPart("org.apache.wsif.provider.configuration", engineConfigs);
          port.setContext(portContext);

          // A gateway config session is opened only when security, outbound handlers or lazy
          // parsing require extra port configuration.
          boolean outboundHandlersPresent = targetInfo
                                              .isOutboundHandlersPresent(targetPortName);

          // Configure security, outbound handlers and lazy parsing on the client port
          if(targetState.getSecurityEnabled() || outboundHandlersPresent || lazyParse)
          {
            GatewayConfig gwConfig = getGatewayConfig();

            // Both the SOAP 1.1 and SOAP 1.2 Body element names are registered, so lazy parsing
            // covers either envelope version.
            if(lazyParse) // always set it in the lazyParse case
            {
              List list = new ArrayList();
              list.add(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Body"));
              list.add(new QName("http://www.w3.org/2002/06/soap-envelope", "Body"));
              clientWSDDPort.setObject("lazyParseQNames", list);
            }

            try
            {
              if(targetState.getSecurityEnabled())
              {
                // Builds the request-sender and response-receiver configs and bindings from the
                // target's security settings, combined with the gateway-wide binding and, for the
                // sender, the request expiration; SecurityHelper then merges each pair with the
                // actor URI into one object set on the port.
                GatewaySecurityBinding gatewaySecurityBinding = gwConfig
                                                            .getGatewaySecurityBinding();
                SecurityRequestSenderServiceConfig reqSndExt = TargetServiceSecurityConfigBuilder
                                                                 .getInstance()
                                                                 .buildRequestSenderServiceConfig(targetState
                                                                                                    .getTargetServiceSecurityConfig(),
                                                                                                  requestExpires);
                SecurityRequestSenderBindingConfig reqSndBnd = TargetServiceSecurityBindingBuilder
                                                                 .getInstance()
                                                                 .buildRequestSenderBindingConfig(targetState
                                                                                                    .getTargetServiceSecurityBinding(),
                                                                                                  gatewaySecurityBinding);
                SecurityResponseReceiverServiceConfig resRcvExt = TargetServiceSecurityConfigBuilder
                                                                    .getInstance()
                                                                    .buildResponseReceiverServiceConfig(targetState
                                                                                                          .getTargetServiceSecurityConfig());
                SecurityResponseReceiverBindingConfig resRcvBnd = TargetServiceSecurityBindingBuilder
                                                                    .getInstance()
                                                                    .buildResponseReceiverBindingConfig(targetState
                                                                                                          .getTargetServiceSecurityBinding(),
                                                                                                        gatewaySecurityBinding);
                String actorURI = targetState.getTargetServiceSecurityConfig()
                                    .getActorURI();
                Object requestSenderConfig = SecurityHelper.getInstance()
                                 .getRequestSenderForDeployment(actorURI,
                                                                reqSndExt,
                                                                reqSndBnd);
    
                clientWSDDPort.setObject("RequestSenderConfig", requestSenderConfig);
    
                Object responseReceiverConfig = SecurityHelper.getInstance()
                                 .getResponseReceiverForDeployment(actorURI,
                                                                   resRcvExt,
                                                                   resRcvBnd);
                clientWSDDPort.setObject("ResponseReceiverConfig", responseReceiverConfig);
              }
              // The target port's outbound handlers are added to the client port as its outbound
              // JAX-RPC handler chain.
              if(outboundHandlersPresent)
              {
                WebServiceHelper websrvHelper = new WebServiceHelper();
                
                List outboundHandlers = targetInfo.getOutboundHandlers(targetPortName);
                websrvHelper.initJAXRPCHandlers(clientWSDDPort, outboundHandlers, "outbound");
              }
            }
            catch(SoapSecurityException se)
            {
              // Security failures are logged as warnings with the underlying message and then
              // rethrown as WSGW0043E naming the operation and the service.
              m_msgLogger.message(2L, this, "process", "WSGW0151W_key",
                                  gatewayServiceName, se.getMessage());

              throw new WSGWException(4L, "WSGW0043E_key", new Object[] {
                                        opName, gatewayServiceName, se.toString()
                                      }, se);
            }
            catch(WSGWSecurityBuildException sbe)
            {
              Throwable t = sbe.getNestedException();

              m_msgLogger.message(2L, this, "process", "WSGW0151W_key",
                                  gatewayServiceName, t.getMessage());

              throw new WSGWException(4L, "WSGW0043E_key", new Object[] {
                                        opName, gatewayServiceName, sbe.toString()
                                      }, sbe);
            }
            catch(Exception e)
            {
              if(m_traceLogger.isLoggable(8L))
              {
                m_traceLogger.exception(8L, this, "process", e);
              }

              throw new WSGWException(4L, "WSGW0043E_key", new Object[] {
                                        opName, gatewayServiceName, e.toString()
                                      }, e);
            }
            finally
            {
              // Releases the config session whether configuration succeeded or failed.
              releaseGatewayConfig(gwConfig);
            }
          }

          Vector ports = new Vector();
          ports.add(clientWSDDPort);

          // The client deployment holds just this one port description.
          WSDDDeployment wsddDeployment = cfgGen.createClientDeployment(ports);

          // here we add the jms transport as the initial send and receive type
          WSDDTransport transport = new WSDDTransport(1);
          transport.setName("jms");
          transport.setParameters(new HashMap());
          transport.setHandlerInfoChain(new WSDDJAXRPCHandlerInfoChain(true,
                                                                       false));
          transport
            .setPivotQName(new QName(
                                     "http://websphere.ibm.com/webservices/wsdd/providers/java",
                                     "com.ibm.ws.webservices.wsif.providers.soap.WSIFJmsSender"));

          wsddDeployment.deployTransport(transport);
          // The port context is fetched again, and the list holding the new deployment replaces
          // the empty one installed above.
          portContext = port.getContext();
          engineConfigs = new Vector();
          engineConfigs.add(wsddDeployment);
          portContext.setObjectPart("org.apache.wsif.provider.configuration", engineConfigs);
          port.setContext(portContext);
        }
        else
        {
          // With no redeploy and no expiration, the port is given an empty engine configuration
          // list.
          WSIFMessage portContext = port.getContext();
          Vector engineConfigs = new Vector();

          portContext.setObjectPart("org.apache.wsif.provider.configuration", engineConfigs);
          port.setContext(portContext);
        }

        // Attachment parts are converted into WSIF form before the operation runs.
        handleRequestAttachments(request);

        // copy all serializable context fields to the request context message
        String[] keys = context.retrieveAllKeys();

        if(keys != null)
        {
          for(int n = 0; n < keys.length; n++)
          {
            String key = keys[n];
            Object value = context.get(key);

            if(value instanceof Serializable || value instanceof Cloneable)
            {
              request.getContextMessage().setObjectPart(key, value);
            }
          }
        }

        try
        {
          // Creating the operation throws WSIFException when the binding has no such operation,
          // which drives the retry handling below.
          WSIFOperation operation = port.createOperation(opName);

          // Java groups this as (correl != null && supportsAsync) || !supportsSync; for example, a
          // port without synchronous support goes async even when correl is null.
          if((correl != null) && port.supportsAsync() || !port.supportsSync())
          {
            processAsync(request, correl, operation);
          }
          else
          {
            boolean inputOnlyOperation = false;
            Vector outputPartNames = (opOutputPartNames != null)
              ? (Vector)opOutputPartNames.get(opName) : null;

            // An operation with no output parts runs input-only, except under lazy parsing, where
            // request-response is always used.
            if(((outputPartNames == null) || (outputPartNames.size() == 0)) && (lazyParse == false))
            {
              inputOnlyOperation = true;
            }

            processSync(request, response, operation, inputOnlyOperation);
            // Attachment conversion on the response happens only on the synchronous path; async
            // responses arrive through GatewayResponseHandler.
            handleResponseAttachments(opName, response);
          }
        }
        catch(WSIFException exc)
        { // if the creation of the operation fails and other possible matches
          // are possible, try the next one...
          if(ops.hasNext()
             && (exc.getMessage()
                    .startsWith("no soap:operation found in binding for:")
                  || exc.getMessage()
                      .startsWith("no operation found named")))
          {
            if(m_traceLogger.isLoggable(16L))
            {
              m_traceLogger.trace(16L, this, "process",
                                  "continue with retry after WSIFException:",
                                  new Object[] {
                                    exc.getMessage()
                                  });
            }

            opName = null;
            continue;
          }
          else
          {
            throw exc;
          }
        }

        // Leaves the loop after the first operation that was created and run.
        break;
      }
    }
    catch(WSIFException e)
    {
      if(m_traceLogger.isLoggable(8L))
      {
        m_traceLogger.exception(8L, this, "process", e);
      }

      // The error reports the request's operation name, not the mapped target name.
      throw new WSGWException(4L, "WSGW0043E_key", new Object[] {
                                requestOpName, gatewayServiceName, e.toString()
                              }, e);
    }
    finally
    {
      // The port goes back to the pool on success and on every failure. When this thread took no
      // port, because the loop never ran, nothing is freed.
      targetInfo.freeWSIFPort();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "process");
    }
  }

  /**
   * Maps a document/literal request onto a port type operation when the port type has several. It
   * returns the chosen name, or null after adding the remaining candidates to operations for
   * process to try in turn.
   */
  String getTargetOpName(WSIFRequest request, TargetServiceInfo targetInfo, Binding binding,
                       List portTypeOperations, List operations) throws WSIFException

  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getTargetOpName", new Object[] {
                            request, targetInfo, binding, portTypeOperations });
    }

    String opName = null;
    List candidateOperations = new ArrayList();
    HashMap opInputPartNames = targetInfo.getInputPartNames(binding); // names of parts of each input operation
    HashMap opInputPartElementNames = targetInfo.getInputPartElementNames(binding); // element local names of the input parts of each operation
    WSIFMessage incomingMsg = request.getIncomingMessage();
    String requestOpName = request.getOperationName();
    int msgChildPartCount = 0;  // Number of message child parts
    NodeList msgChildNodes = null;

    // Compute message child parts count (if the message contains any parts) 
    if( incomingMsg.getParts().hasNext() ) 
    { 
      Object part = incomingMsg.getParts().next(); 
      if( part instanceof Element ) 
      { 
        msgChildNodes = ((Element)part).getChildNodes(); 
        msgChildPartCount = msgChildNodes.getLength(); 
      } 
    } 

    if(m_traceLogger.isLoggable(16L))
    {
      m_traceLogger.trace(16L, this, "getTargetOpName", 
                            "request operation name and child part count", 
                            new Object[] { requestOpName, new Integer(msgChildPartCount) });
    }
    
    ArrayList rpcLiteralCandidateOps = new ArrayList();    
    ArrayList opsWithOnePart = new ArrayList();
  
    //
    // Iterate over the port type operations, looking for the following:
    //
    // 1) The request operation name equal to the port type operation name, and the 
    //    port type operation part list size equal to the number of message child parts.  
    // 2) Single part operations
    // 
    for(Iterator ops = portTypeOperations.iterator(); ops.hasNext();)
    {
      Operation op = (Operation)ops.next();
      String portTypeOpName = op.getName();
      // Every port type operation is expected to have an entry in the input part-name map, since
      // its size is read without a null check.
      Vector partNames = (Vector)opInputPartNames.get(portTypeOpName);

      if(m_traceLogger.isLoggable(16L))
      {
        m_traceLogger.trace(16L, this, "getTargetOpName", 
                            "comparing port type operation and part count",
                            new Object[] { portTypeOpName, new Integer(partNames.size()) });
      }

      // A candidate must share the request's name and declare as many input parts as the body has
      // children; for example, request getQuote with 2 children matches getQuote with 2 parts but
      // not an overload with 3.
      if( (requestOpName.equals(portTypeOpName)) && 
          (partNames.size() == msgChildPartCount) )
      {
        rpcLiteralCandidateOps.add(op);

        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "getTargetOpName", 
                              "found rpc/literal candidate operation", 
                              new Object[] { portTypeOpName });      
        }
      }

      // This test is separate from the one above, so an operation can be both a name candidate and
      // a single-part operation.
      if( partNames.size() == 1 )
      {
        opsWithOnePart.add(op);

        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "getTargetOpName", 
                              "found operation with one part", 
                              new Object[] { portTypeOpName });      
        }
      }
    }

    //
    // If just one candidate then use it.
    // 
    if ( rpcLiteralCandidateOps.size() == 1 )
    {
      opName = requestOpName;

      if(m_traceLogger.isLoggable(16L))
      {
        m_traceLogger.trace(16L, this, "getTargetOpName", 
            "selecting unique rpc (or wrapped doc)/literal operation", 
            new Object[] { opName });      
      }
    }

    //
    // If multiple candidates, then do a further test with
    // the list of child parts
    //
    if ( opName == null && rpcLiteralCandidateOps.size() >= 1 )
    {
      ArrayList msgChildPartNames = new ArrayList();
      for( int j = 0; j < msgChildPartCount; j++ ) 
      { 
        // Text children have a null local name, so a body containing whitespace nodes only matches
        // if the part list happens to contain null.
        Node node = msgChildNodes.item(j);
        msgChildPartNames.add( node.getLocalName() );

        if(m_traceLogger.isLoggable(16L))
        {
            m_traceLogger.trace(16L, this, "getTargetOpName", 
                                "message child part name", new Object[] { 
                                  node.getLocalName() });
        }
      }
      
      for(Iterator ops = rpcLiteralCandidateOps.iterator(); ops.hasNext(); ) 
      {
        Operation op = (Operation)ops.next();

        Vector requestOpPartNames = (Vector)opInputPartNames.get(requestOpName);
        // containsAll ignores order and extra names in requestOpPartNames. An empty child list
        // matches any candidate.
        if ( requestOpPartNames.containsAll(msgChildPartNames) )
        {
          opName = requestOpName;
  
          if(m_traceLogger.isLoggable(16L))
          {
            m_traceLogger.trace(16L, this, "getTargetOpName", 
                                "found rpc/literal operation", 
                                new Object[] { requestOpName });        
          }
          
          break;
        }
      }
    }

    //
    // If not found yet, try the operation with one part.
    //
    if ( opName == null && opsWithOnePart.size() >= 1 )
    {
      for(Iterator ops = opsWithOnePart.iterator(); ops.hasNext(); ) 
      {
        Operation portTypeOp = (Operation)ops.next();
        String portTypeOpName = portTypeOp.getName();
        // Each single-part operation is expected to have an entry in the element-name map, since
        // it is read without a null check.
        Vector opElementNames = (Vector)opInputPartElementNames.get(portTypeOpName);
  
        // Check if the request operation name matches the (one) element;
        // if so then see if best matches the wrapper (top) level name.
        // Otherwise keep this one if no others match the above test.
        if ( opElementNames.size() > 0 && 
             requestOpName.equals( (String)opElementNames.firstElement() ) )
        {
          if ( requestOpName.equals(portTypeOpName) )
          {
            opName = requestOpName;
  
            if(m_traceLogger.isLoggable(16L))
            {
              m_traceLogger.trace(16L, this, "getTargetOpName", 
                                  "found wrapped doc/literal operation", 
                                  new Object[] { opName });
            }
            
            break;   // done
          } 
          else
          {
            if ( opName == null )
            {
              opName = portTypeOpName;
      
              if(m_traceLogger.isLoggable(16L))
              {
                m_traceLogger.trace(16L, this, "getTargetOpName", 
                           "found non-wrapped doc/literal operation", 
                           new Object[] { opName });           
              }
            }
          } 
        }
      }
    }
    
    // If we still do not have a target operation name, then we set the
    // parameter operations list's value to be either the rpc/literal candidate
    // list or if that is empty, just the port type operations list.
    if ( opName == null )
    {
      if ( rpcLiteralCandidateOps.size() > 0 )
      {
        candidateOperations = rpcLiteralCandidateOps;
        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "getTargetOpName", 
              "returning rpc/literal candidate operations");        
        }
      }
      else
      {
        candidateOperations = portTypeOperations;
        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "getTargetOpName", 
              "returning all operations");        
        }
      }
      operations.addAll(candidateOperations);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getTargetOpName", 
                    new Object[] { opName, operations });
    }

    return opName;

  } // getTargetOpName

  /**
   * Runs the three checks in order under the instance lock; the first to fail throws, so the later
   * checks are skipped and the request is not processed.
   */
  synchronized void validate(WSIFRequest request)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "validate", new Object[] {
                            request });
    }

    checkReceivingChannel(request);
    authorize(request);
    validateRequestType(request);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "validate");
    }
  }

  /**
   * Runs one blocking WSIF call and copies the output, or the fault broken into named parts, onto
   * the response; inputOnlyOperation skips the output altogether.
   */
  void processSync(WSIFRequest request, WSIFResponse response,
                   WSIFOperation operation, boolean inputOnlyOperation)
    throws WSGWException, WSIFException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "processSync", new Object[] {
                            request, response, operation });
    }

    WSIFMessage input = request.getIncomingMessage();
    WSIFMessage output = operation.createOutputMessage();
    WSIFMessage fault = operation.createFaultMessage();

    // The request context, already holding the copied gateway context values, is given to the
    // operation before it runs.
    operation.setContext(request.getContextMessage());

    if(inputOnlyOperation)
    {
      // An input-only call sets neither an output nor a fault; only the context is copied back
      // below.
      operation.executeInputOnlyOperation(input);
    }
    else if(operation.executeRequestResponseOperation(input, output, fault))
    {
      response.setContextMessage(operation.getContext());
      response.setOutgoingMessage(output);
    }
    else
    { // In this case, the operation didn't complete normally; the fault will be
      // passed back in "fault"

      if((fault.getObjectPart("org.apache.wsif.soap.fault.object") != null)
         && (fault.getObjectPart("org.apache.wsif.soap.fault.object") instanceof Fault))
      { // Handle Apache SOAP faults
        Fault soapFault = (Fault)fault
                            .getObjectPart("org.apache.wsif.soap.fault.object");
        String faultCode = soapFault.getFaultCode();
        String faultActorURI = soapFault.getFaultActorURI();
        String faultString = soapFault.getFaultString();
        Vector detailEntries = soapFault.getDetailEntries();
        Vector faultEntries = soapFault.getFaultEntries();

        if(faultCode != null)
        {
          fault.setObjectPart("org.apache.wsif.soap.fault.code", faultCode);
        }
        if(faultString != null)
        {
          fault.setObjectPart("org.apache.wsif.soap.fault.string", faultString);
        }
        if(faultActorURI != null)
        {
          fault.setObjectPart("org.apache.wsif.soap.fault.actor", faultActorURI);
        }
        if(detailEntries != null)
        {
          for(int i = 0; i < detailEntries.size(); i++)
          {
            fault.setObjectPart("detail" + i,
                                detailEntries.elementAt(i));
          }
        }
        if(faultEntries != null)
        {
          for(int j = 0; j < faultEntries.size(); j++)
          {
            fault.setObjectPart("fault" + j,
                                faultEntries.elementAt(j));
          }
        }

        // The original fault object part is cleared once its contents have been copied into plain
        // parts.
        fault.setObjectPart("org.apache.wsif.soap.fault.object", null); // drop the apache soap fault object
      }

      response.setFaultMessage(fault);
      response.setIsFault(true);
    }

    // The operation's context is copied to the response for every outcome, including faults and
    // input-only calls.
    response.setContextMessage(operation.getContext());

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "processSync");
    }
  }

  /**
   * Starts a non-blocking call; the response reaches the caller later through a
   * GatewayResponseHandler bound to the correlation and the request, so nothing is set on a
   * response object here.
   */
  void processAsync(WSIFRequest request, ResponseCorrelation correl,
                    WSIFOperation operation)
    throws WSGWException, WSIFException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "processAsync", new Object[] {
                            request, correl, operation });
    }

    GatewayResponseHandler responseHandler = new GatewayResponseHandler(correl,
                                                                        request);
    WSIFMessage input = request.getIncomingMessage();

    operation.setContext(request.getContextMessage());
    operation.executeRequestResponseAsync(input, responseHandler);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "processAsync");
    }
  }

  /**
   * Inserts into the pre- or post-filter list; -1, or any position at or past the end, appends,
   * and a position below -1 throws WSGW0044E. For example, with two filters position 5 appends at
   * index 2 and position 0 inserts at the front.
   */
  synchronized void addFilter(FilterInfo filter, int position, boolean preFilter)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addFilter", new Object[] {
                            filter, new Integer(position), new Boolean(
                              preFilter)
                          });
    }

    if(position < -1)
    {
      throw new WSGWException(4L, "WSGW0044E_key", new Object[] {
                                new Integer(position)
                              });
    }

    ArrayList filterList = preFilter ? preFilters : postFilters;

    if(position >= filterList.size())
    {
      position = -1;
    }

    if(position == -1)
    {
      filterList.add(filter);
    }
    else
    {
      filterList.add(position, filter);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "addFilter");
    }
  }

  /**
   * A position of 0 or more removes by index and ignores the filter argument; a negative position
   * removes the first element equal to filter. An index out of range gives WSGW0044E and a filter
   * that is not found gives WSGW0045E.
   */
  synchronized void removeFilter(FilterInfo filter, int position,
                                 boolean preFilter)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeFilter", new Object[] {
                            filter, new Boolean(preFilter)
                          });
    }

    ArrayList filterList = preFilter ? preFilters : postFilters;

    if(position >= 0)
    {
      try
      {
        filterList.remove(position);
      }
      catch(IndexOutOfBoundsException e)
      {
        throw new WSGWException(4L, "WSGW0044E_key", new Object[] {
                                  new Integer(position)
                                });
      }
    }
    else
    {
      if(!filterList.remove(filter))
      {
        throw new WSGWException(4L, "WSGW0045E_key");
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "removeFilter");
    }
  }

  /**
   * Registers a channel and, if a target exists, enables the service on it with the definition and
   * the properties derived from the SOAP binding; UDDI publishing for the first channel happens
   * after the lock is released.
   */
  void addChannel(ChannelInfo channelInfo)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addChannel", new Object[] {
                            channelInfo });
    }

    List uddiReferencesToPublish = null;
    Definition definition = null;

    synchronized(this)
    {
      // A duplicate channel name is rejected before anything changes.
      if(channels.containsKey(channelInfo.getName()))
      {
        throw new WSGWException(4L, "WSGW0046E_key", new Object[] {
                                  channelInfo.getName(), gatewayServiceName
                                });
      }

      // The exported definitions must include the new channel's binding, so they are dropped here
      // and rebuilt on next use.
      cachedExportedImplementationDefinition = null;
      cachedExportedInterfaceDefinition = null;
      channels.put(channelInfo.getName(), channelInfo);

      // With no target yet, enabling is deferred; addTargetService later enables the service on
      // every channel already registered.
      if(targetServices.size() > 0) // otherwise waiting for first to be added
      {
        definition = getDefinition();

        Properties serviceProps = getServiceProperties(channelInfo.getName());

        // Every SOAP binding of the default target is visited, so with several bindings the style
        // and use written last, in hash order, are the ones kept.
        for(Iterator ib = getBindingsForDefaultTargetService().values()
                          .iterator(); ib.hasNext();)
        {
          Binding b = (Binding)ib.next();
          
          for(Iterator exi = b.getExtensibilityElements().iterator();
              exi.hasNext();)
          {
            ExtensibilityElement element = (ExtensibilityElement)exi.next();
            QName q = element.getElementType();
            if(q.getLocalPart().equalsIgnoreCase("binding")
               && (element instanceof SOAPBinding))
            {
              SOAPBinding soapBinding = (SOAPBinding)element;

              // Stored as a string; for example a document-style binding yields style "document",
              // and a null style yields "null".
              serviceProps
                .put("style", "" + soapBinding.getStyle());

              Iterator bindingOperations = b.getBindingOperations()
                                             .iterator();

              // use comes from the first soap:body with a use value, checking each operation's
              // input before its output. break searchUse leaves the operation loop of the current
              // binding only. Example: an input body with use="literal" stores "literal".
              searchUse:
              
              while(bindingOperations.hasNext())
              {
                BindingOperation bindingOperation = (BindingOperation)bindingOperations
                                                      .next();
                
                List inputExtensibilityElements = new Vector();
                
                BindingInput bindingInput = bindingOperation.getBindingInput();
                
                if(bindingInput != null)
                {
                  inputExtensibilityElements = bindingInput
                                                 .getExtensibilityElements();
                }
                
                Iterator inputElements = inputExtensibilityElements.iterator();
                
                while(inputElements.hasNext())
                {
                  Object inputElement = inputElements.next();
                  if(inputElement instanceof SOAPBody)
                  {
                    String use = ((SOAPBody)inputElement)
                                   .getUse();
                    
                    if(use != null)
                    {
                      serviceProps.put("use", use);
                      
                      break searchUse;
                    }
                  }
                }
                
                List outputExtensibilityElements = new Vector();
                
                BindingOutput bindingOutput = bindingOperation.getBindingOutput();
                
                if(bindingOutput != null)
                {
                  outputExtensibilityElements = bindingOutput
                                                  .getExtensibilityElements();
                }
                
                Iterator outputElements = outputExtensibilityElements.iterator();
                
                while(outputElements.hasNext())
                {
                  Object outputElement = outputElements.next();
                  
                  if(outputElement instanceof SOAPBody)
                  {
                    String use = ((SOAPBody)outputElement)
                                   .getUse();
                    
                    if(use != null)
                    {
                      serviceProps.put("use", use);
                      
                      break searchUse;
                    }
                  }
                }
              }
            }
          }
        }

        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "addChannel", "style, use values:", new Object[] {
                                serviceProps.get("style"),
                                serviceProps.get("use")
                              });
        }

        // The channel receives the binding-free definition, the part representation and the merged
        // properties, including the inbound handler chain names.
        channelInfo.enableService(gatewayServiceName, definition,
                                  getPartRepresentation(), serviceProps);

        // Only the first channel publishes to UDDI; with more channels the service is already
        // published.
        if(channels.size() == 1) // this is first channel - store ref for use
                                 // after block
        {
          if(uddiReferences.size() > 0)
          {
            uddiReferencesToPublish = new ArrayList();
            uddiReferencesToPublish.addAll(uddiReferences.values());
          }
        }
      }
    }

    if(uddiReferencesToPublish != null)
    {
      publishServiceToUDDI(definition, uddiReferencesToPublish);
    }

    // The handler lists are created after the lock is released and replace any lists already
    // stored under this channel name.
    inboundHandlers.put(channelInfo.getName(), new ArrayList());
    inboundHandlersData.put(channelInfo.getName(), new ArrayList());

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "addChannel");
    }
  }

  /**
   * Detaches a channel: withdraws UDDI entries if this is the last channel of a deployed service,
   * disables the service on the channel, and unhooks and drops its inbound handler chain.
   */
  void removeChannel(ChannelInfo channelInfo)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeChannel", new Object[] {
                            channelInfo });
    }

    List uddiReferencesToRemove = null;

    synchronized(this)
    {
      // A null channel map, after remove, is reported the same way as an unknown channel, with
      // WSGW0047E.
      if((channels == null) || !channels.containsKey(channelInfo.getName()))
      {
        throw new WSGWException(4L, "WSGW0047E_key", new Object[] {
                                  channelInfo.getName(), gatewayServiceName
                                });
      }

      // UDDI entries are withdrawn only when the last channel leaves a service that has targets,
      // because only then does the service stop being reachable.
      if(channels.size() == 1) // if this is the last channel
      {
        if(targetServices.size() > 0) // if the service has been published
        {
          // we need to withdraw services
          if(uddiReferences.size() > 0)
          {
            // there are target services to withdraw from references
            uddiReferencesToRemove = new ArrayList();
            uddiReferencesToRemove.addAll(uddiReferences.values());
          }
        }
      }
    }

    if(uddiReferencesToRemove != null)
    {
      removeServiceFromUDDI(uddiReferencesToRemove);
    }

    synchronized(this)
    {
      cachedExportedImplementationDefinition = null;
      cachedExportedInterfaceDefinition = null;

      // The service was enabled on the channel only if a target existed, so disabling is skipped
      // otherwise.
      if(targetServices.size() > 0) // otherwise was not enabled at service
                                    // level anyway
      {
        channelInfo.disableService(gatewayServiceName, getDefinition()); // disable the service on the channel
      }

      channels.remove(channelInfo.getName());
    }

    synchronized(this)
    {
      // The list is copied so that handlers may change the original list while each one detaches
      // itself with position -1.
      ArrayList handlers = (ArrayList)inboundHandlers.get(channelInfo.getName());
      List handlersCopy = (List)handlers.clone();
      Iterator i = handlersCopy.iterator();

      while(i.hasNext())
      {
        ((HandlerInfo)i.next()).removeInboundService(this
                                  .getGatewayServiceName(), channelInfo
                                  .getName(), -1);
      }

      inboundHandlers.remove(channelInfo.getName());
      inboundHandlersData.remove(channelInfo.getName());
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "removeChannel");
    }
  }

  /**
   * Stores the reference in every case and publishes to it at once only while the service has both
   * a target and a channel; a duplicate name throws WSGW0048E.
   */
  void addUDDIReference(UDDIReferenceInfo reference)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addUDDIReference", new Object[] {
                            reference });
    }

    List uddiReferencesToPublish = null;
    Definition definition = null;

    // check that we are not trying to reference the one we already have
    synchronized(this)
    {
      if(uddiReferences.containsKey(reference.getName()))
      {
        throw new WSGWException(4L, "WSGW0048E_key", new Object[] {
                                  reference.getName(), gatewayServiceName
                                });
      }

      if(targetServices.size() > 0)
      {
        // we still have services
        if(channels.size() > 0)
        {
          // we have channels so we are actively deployed
          uddiReferencesToPublish = new ArrayList();
          uddiReferencesToPublish.add(reference);
          definition = getDefinition();
        }
      }

      // we can add the reference whether active or not
      uddiReferences.put(reference.getName(), reference);
    }

    if(uddiReferencesToPublish != null)
    {
      publishServiceToUDDI(definition, uddiReferencesToPublish);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "addUDDIReference");
    }
  }

  /**
   * Drops the reference and withdraws the service from it only while the service is deployed, with
   * both a target and a channel; an unknown name throws WSGW0049E.
   */
  void removeUDDIReference(UDDIReferenceInfo reference)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeUDDIReference", new Object[] {
                            reference });
    }

    List uddiReferencesToRemove = null;

    // check that we have this reference
    synchronized(this)
    {
      if(!uddiReferences.containsKey(reference.getName()))
      {
        throw new WSGWException(4L, "WSGW0049E_key", new Object[] {
                                  reference.getName(), gatewayServiceName
                                });
      }

      if(targetServices.size() > 0)
      {
        // we still have services
        if(channels.size() > 0)
        {
          // we have channels so we are actively deployed
          uddiReferencesToRemove = new ArrayList();
          uddiReferencesToRemove.add(reference);
        }
      }

      // we can remove the reference whether active or not
      uddiReferences.remove(reference.getName());
    }

    if(uddiReferencesToRemove != null)
    {
      removeServiceFromUDDI(uddiReferencesToRemove);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "removeUDDIReference");
    }
  }

  /**
   * Adds a target service. If activate is set and this is the first target, it also enables the
   * service on all channels and publishes to the UDDI references when channels exist.
   */
  void addTargetService(TargetServiceState targetServiceState, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addTargetService", new Object[] {
                            targetServiceState, new Boolean(activate)
                          });
    }

    List uddiReferencesToPublish = null;
    Definition definition = null;

    synchronized(this)
    {
      TargetServiceInfo tInfo = null;
      TargetServiceLocation targetServiceLocation = targetServiceState
                                                      .getLocation();

      // With an empty service name or namespace, the target's definition is read now so that the
      // location is filled in from the WSDL; the duplicate check then uses the resolved location.
      if((targetServiceLocation.serviceName.length() == 0)
         || (targetServiceLocation.serviceNamespace.length() == 0)) // we need
                                                                    // to get
                                                                    // the
                                                                    // defaults
      {
        tInfo = new TargetServiceInfo(targetServiceState);
        tInfo.getDefinition(); // get the definition - this will cause the
                               // targetServiceLocation to
        // be updated with the service QName
        targetServiceLocation = tInfo.location;
      }

      if(targetServices.containsKey(targetServiceLocation))
      {
        throw new WSGWException(4L, "WSGW0050E_key", new Object[] {
                                  targetServiceLocation, gatewayServiceName
                                });
      }

      if(tInfo == null) // ie - the target has not been initialized as yet
      {
        tInfo = new TargetServiceInfo(targetServiceState);
      }

      targetServices.put(targetServiceLocation, tInfo);

      // Only the first target triggers enabling; later targets add no channel work because the
      // service is already enabled.
      if(activate && (targetServices.size() == 1))
      {
        // first target service - enable the service on the channels
        try
        {
          definition = getDefinition();
        }
        catch(WSGWException exc)
        {
          // If the definition cannot be built, the new entry and the default are rolled back so
          // that the map matches its state before the call.
          targetServices.remove(targetServiceLocation);
          defaultTargetServiceLocation = null;

          throw exc;
        }

        for(Iterator i = channels.values().iterator(); i.hasNext();)
        {
          ChannelInfo channel = (ChannelInfo)i.next();

          channel.enableService(gatewayServiceName, definition,
                                getPartRepresentation(),
                                getServiceProperties(channel.getName()));
        }

        // we have now been configured - need to check references
        if(channels.size() > 0) // ie any channels have been added while the
                                // service has been unable to publish
        {
          if(uddiReferences.size() > 0)
          {
            uddiReferencesToPublish = new ArrayList();
            uddiReferencesToPublish.addAll(uddiReferences.values());
          }
        }
      }
    }

    if(uddiReferencesToPublish != null)
    {
      publishServiceToUDDI(definition, uddiReferencesToPublish);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "addTargetService");
    }
  }

  GatewayServiceSecurityConfig getServiceSecurityConfig()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getServiceSecurityConfig");
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getServiceSecurityConfig");
    }

    return serviceSecurityConfig;
  }

  public void setServiceSecurityConfig(GatewayServiceSecurityConfig serviceSecurityConfig)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "setServiceSecurityConfig",
                          new Object[] {
                            gatewayServiceName, serviceSecurityConfig
                          });
    }

    // Unlike the security binding setter, this one does not notify channels.
    this.serviceSecurityConfig = serviceSecurityConfig;

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "setServiceSecurityConfig");
    }
  }

  GatewayServiceSecurityBinding getServiceSecurityBinding()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getServiceSecurityBinding");
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getServiceSecurityBinding");
    }

    return serviceSecurityBinding;
  }

  public void setServiceSecurityBinding(GatewayServiceSecurityBinding serviceSecurityBinding)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "setServiceSecurityBinding",
                          new Object[] {
                            gatewayServiceName, serviceSecurityBinding
                          });
    }

    this.serviceSecurityBinding = serviceSecurityBinding;
    // Every channel receives fresh properties after the binding changes.
    informChannelsOfPropertyChange();

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "setServiceSecurityBinding");
    }
  }

  /**
   * Returns a new state object filled from the target; changes to it take effect only when passed
   * to setTargetService.
   */
  public TargetServiceState getTargetService(TargetServiceLocation targetServiceLocation)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getTargetService", new Object[] {
                            targetServiceLocation
                          });
    }

    TargetServiceState result = new TargetServiceState();

    getTargetServiceInfo(targetServiceLocation).getState(result);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getTargetService", new Object[] {
                           result });
    }

    return result;
  }

  /**
   * Searches the targets for a matching identity and returns its location; a null identity throws
   * WSGW0025E and no match throws WSGW0036E.
   */
  TargetServiceLocation getTargetServiceLocationByIdentity(String targetServiceIdentity)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this,
                          "getTargetServiceLocationByIdentity", new Object[] {
                            gatewayServiceName, targetServiceIdentity
                          });
    }

    if(targetServiceIdentity == null)
    {
      throw new WSGWException(4L, "WSGW0025E_key");
    }

    TargetServiceLocation result = null;
    Enumeration e = targetServices.elements();

    while((result == null) && e.hasMoreElements())
    {
      TargetServiceInfo info = (TargetServiceInfo)e.nextElement();

      // With several targets sharing an identity, the first in Hashtable enumeration order is
      // returned.
      if(targetServiceIdentity.equals(info.identityInfo))
      {
        result = info.location;
      }
    }

    if(result == null)
    {
      throw new WSGWException(4L, "WSGW0036E_key", new Object[] {
                                targetServiceIdentity, gatewayServiceName
                              });
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this,
                         "getTargetServiceLocationByIdentity", new Object[] {
                           result
                         });
    }

    return result;
  }

  public void setTargetService(TargetServiceState targetServiceState)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "setTargetService", new Object[] {
                            gatewayServiceName, targetServiceState
                          });
    }

    TargetServiceInfo tsInfo = getTargetServiceInfo(targetServiceState.getLocation());

    // The new state is applied with true as the second argument, then the target is flagged for
    // redeployment by the no-argument setWSDDRedeploy.
    tsInfo.setState(targetServiceState, true);
    tsInfo.setWSDDRedeploy(); // Make the service deployment reset.

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "addTargetService");
    }
  }

  /**
   * Removes a target. If it is the default, the cached definitions are dropped; if it is the last
   * one, the service is also disabled on every channel and withdrawn from UDDI.
   */
  void removeTargetService(TargetServiceLocation targetServiceLocation)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeTargetService",
                          new Object[] {
                            targetServiceLocation
                          });
    }

    List uddiReferencesToRemove = null;
    boolean discardCachedWSDL = false;

    synchronized(this)
    {
      if(!targetServices.containsKey(targetServiceLocation))
      {
        throw new WSGWException(4L, "WSGW0051E_key", new Object[] {
                                  targetServiceLocation, gatewayServiceName
                                });
      }

      // Removing the default target clears the default, and the next getDefinition picks a new one
      // from the remaining targets.
      if(targetServiceLocation.equals(defaultTargetServiceLocation))
      {
        defaultTargetServiceLocation = null;
        discardCachedWSDL = true; // we also need to recalculate the WSDL.

      }
      // The definition is fetched before the entry is removed, so getDefinition still has a target
      // to build from when the channels are disabled.
      if(targetServices.size() == 1) // it is the last target service, or it is
                                     // the only case
      {
        // we need to invalidate the Definitions
        discardCachedWSDL = true;

        Definition definition = getDefinition();

        for(Iterator i = channels.values().iterator(); i.hasNext();)
        {
          ((ChannelInfo)i.next()).disableService(gatewayServiceName,
                                                 definition);
        }

        if(channels.size() > 0) // ie - channels currently active
        {
          if(uddiReferences.size() > 0) // if there are uddi references
          {
            uddiReferencesToRemove = new ArrayList();
            uddiReferencesToRemove.addAll(uddiReferences.values());
          }
        }

        discardCachedWSDL = true;
      }

      // The map entry is removed inside the lock, while UDDI withdrawal runs after the lock is
      // released.
      targetServices.remove(targetServiceLocation);
    }

    if(uddiReferencesToRemove != null)
    {
      removeServiceFromUDDI(uddiReferencesToRemove);
    }

    if(discardCachedWSDL) // We delete the current definition as we have zapped
                          // a service.
    {
      synchronized(this)
      {
        // Clearing these forces the target and exported definitions and the type mappings to be
        // rebuilt on next use.
        cachedTargetDefinition = null;
        cachedExportedImplementationDefinition = null;
        cachedExportedInterfaceDefinition = null;
        typeMappings.clear();
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "removeTargetService");
    }
  }

  /**
   * Looks up a target's info or throws WSGW0052E; a null location makes Hashtable.get throw
   * NullPointerException instead.
   */
  protected synchronized TargetServiceInfo getTargetServiceInfo(TargetServiceLocation targetServiceLocation)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getTargetServiceInfo",
                          new Object[] {
                            targetServiceLocation
                          });
    }

    TargetServiceInfo result = (TargetServiceInfo)targetServices
                                 .get(targetServiceLocation);

    if(result == null)
    {
      throw new WSGWException(4L, "WSGW0052E_key", new Object[] {
                                targetServiceLocation, gatewayServiceName
                              });
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getTargetServiceInfo",
                         new Object[] {
                           result
                         });
    }

    return result;
  }

  synchronized void start()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "start");
    }

    // Only sets the flag; targets are started individually through start(TargetServiceLocation).
    started = true;

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "start");
    }
  }

  synchronized void stop(boolean immediate)
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "stop", new Object[] {
                            new Boolean(immediate)
                          });
    }

    // Only clears the flag; immediate appears only in the trace.
    started = false;

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "stop");
    }
  }

  synchronized void start(TargetServiceLocation targetServiceLocation)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "start",
                          new Object[] {
                            targetServiceLocation
                          });
    }

    getTargetServiceInfo(targetServiceLocation).start();

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "start");
    }
  }

  synchronized void stop(TargetServiceLocation targetServiceLocation, boolean immediate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "stop", new Object[] {
                            targetServiceLocation, new Boolean(immediate)
                          });
    }

    getTargetServiceInfo(targetServiceLocation).stop(immediate);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "stop");
    }
  }

  /**
   * Builds the service-level properties sent to channels: audited is "true" or "false", while
   * lazyParse, proxyMode and securityEnabled are "yes" or "no".
   */
  public Properties getServiceProperties()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getServiceProperties",
                          new Object[] {
                            gatewayServiceName
                          });
    }

    Properties result = new Properties();

    result.put("audited", "" + audited);
    if(lazyParse) {
      result.put("lazyParse", "yes");
    }
    else {
      result.put("lazyParse", "no");
    }
    if (proxyMode) {
      result.put("proxyMode", "yes");
    }
    else {
      result.put("proxyMode", "no");
    }
    if (securityEnabled) {
      result.put("securityEnabled", "yes");
    }
    else {
      result.put("securityEnabled", "no");
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getServiceProperties",
                         new Object[] {
                           result
                         });
    }

    return result;
  }

  /**
   * Adds the channel's inbound handler names, joined by commas, under the service-specific
   * property name; for handlers h1 and h2 the value is "h1,h2", and with no list it is an empty
   * string.
   */
  public Properties getServiceProperties(String channelName)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getServiceProperties",
                          new Object[] {
                            channelName
                          });
    }

    Properties result = getServiceProperties();
    List inboundHandlerChain = (List)inboundHandlersData.get(channelName);
    StringBuffer chainValue = new StringBuffer();

    if(inboundHandlerChain != null)
    {
      Iterator iter = inboundHandlerChain.iterator();

      if(iter.hasNext())
      {
        HandlerState element = (HandlerState)iter.next();

        chainValue.append(element.getHandlerName());
        while(iter.hasNext())
        {
          element = (HandlerState)iter.next();
          chainValue.append(',').append(element.getHandlerName());
        }
      }
    }
    result.put(WSGWUtils.getInboundHandlerChainPropertyName(gatewayServiceName),
               chainValue.toString());

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getServiceProperties",
                         new Object[] {
                           result
                         });
    }

    return result;
  }

  /**
   * Pushes fresh properties to every channel; setState calls it when the audit or security flags
   * change while activating, and setServiceSecurityBinding on every change of the binding.
   */
  synchronized void informChannelsOfPropertyChange()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "informChannelsOfPropertyChange");
    }

    Iterator it = channels.values().iterator();

    while(it.hasNext())
    {
      ChannelInfo channelInfo = (ChannelInfo)it.next();
      Properties properties = getServiceProperties(channelInfo.getName());

      channelInfo.servicePropertiesChanged(gatewayServiceName, properties);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "informChannelsOfPropertyChange");
    }
  }

  /**
   * The channel must be registered: an unknown name makes channels.get return null and the call
   * below fail.
   */
  synchronized void informChannelOfPropertyChange(String channelName)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "informChannelOfPropertyChange",
                          new Object[] {
                            channelName
                          });
    }

    Properties properties = getServiceProperties(channelName);
    ChannelInfo channelInfo = (ChannelInfo)channels.get(channelName);

    channelInfo.servicePropertiesChanged(gatewayServiceName, properties);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "informChannelOfPropertyChange");
    }
  }

  /**
   * Copies a model state into this instance. When activate is set, changes to audited or
   * securityEnabled notify channels and changes to started go through start or stop.
   */
  synchronized void setState(GatewayServiceState gatewayServiceState,
                             boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "setState", new Object[] {
                            gatewayServiceState,
                            new Boolean(activate)
                          });
    }

    boolean inform = false;

    // Each flag is flipped only when it differs, so inform stays false when nothing observable
    // changed.
    if(gatewayServiceState.getAudited() != audited)
    {
      audited = !audited;

      if(activate)
      {
        inform = true;
      }
    }
    if(gatewayServiceState.getSecurityEnabled() != securityEnabled)
    {
      securityEnabled = !securityEnabled;

      if(activate)
      {
        inform = true;
      }
    }

    // When not activating, started is copied directly and start or stop is never called.
    if(gatewayServiceState.getStarted() != started)
    {
      if(activate)
      {
        if(gatewayServiceState.getStarted())
        {
          start();
        }
        else
        {
          stop(false);
        }
      }
      else
      {
        started = gatewayServiceState.getStarted();
      }
    }

    // The name is overwritten here, and equals and hashCode use it, so a rename changes the
    // identity of this object in any hash-based collection.
    gatewayServiceName = gatewayServiceState.getServiceName();
    annotationURL = gatewayServiceState.getAnnotationURL();
    authorized = gatewayServiceState.getAuthorized();
    uddiProviderKey = gatewayServiceState.getUDDIProviderKey();
    uddiServiceKey = gatewayServiceState.getUDDIServiceKey();
    configuredPartRep = gatewayServiceState.getConfiguredPartRep();

    resolvedPartRep = gatewayServiceState.getResolvedPartRep();
    // Copied again after the toggle above so that the final value always matches the model.
    securityEnabled = gatewayServiceState.getSecurityEnabled();
    serviceSecurityConfig = gatewayServiceState.getServiceSecurityConfig();
    serviceSecurityBinding = gatewayServiceState.getServiceSecurityBinding();

    lazyParse = gatewayServiceState.getUseLazyParse();
    proxyMode = gatewayServiceState.getProxyMode();

    // Channels are notified after every field is copied, so they see the new lazyParse and
    // proxyMode values; a change to those two alone does not trigger notification.
    if(inform)
    {
      informChannelsOfPropertyChange();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "setState");
    }
  }

  /**
   * Writes every scalar field and, for each channel, the names of its inbound handlers into the
   * given state; the model's handler map is cleared first.
   */
  void getState(GatewayServiceState gatewayServiceState)
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getState");
    }

    gatewayServiceState.setServiceName(gatewayServiceName);
    gatewayServiceState.setAnnotationURL(annotationURL);
    gatewayServiceState.setStarted(started);
    gatewayServiceState.setAudited(audited);
    gatewayServiceState.setAuthorized(authorized);
    gatewayServiceState.setUDDIProviderKey(uddiProviderKey);
    gatewayServiceState.setUDDIServiceKey(uddiServiceKey);
    gatewayServiceState.setConfiguredPartRep(configuredPartRep);
    gatewayServiceState.setResolvedPartRep(resolvedPartRep);
    gatewayServiceState.setUseLazyParse(lazyParse);
    gatewayServiceState.setProxyMode(proxyMode);
    gatewayServiceState.setSecurityEnabled(securityEnabled);
    gatewayServiceState.setServiceSecurityConfig(serviceSecurityConfig);
    gatewayServiceState.setServiceSecurityBinding(serviceSecurityBinding);

    // the model keeps the handler names per channel, not the handler states
    Map map = gatewayServiceState.getInboundHandlers();

    map.clear();

    Iterator it = inboundHandlers.keySet().iterator();

    while(it.hasNext())
    {
      String channel = (String)it.next();
      List handlers = new ArrayList();
      Iterator it2 = ((List)inboundHandlers.get(channel)).iterator();

      while(it2.hasNext())
      {
        HandlerInfo handlerInfo = (HandlerInfo)it2.next();

        handlers.add(handlerInfo.getName());
      }

      map.put(channel, handlers);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getState");
    }
  }

  /**
   * Tears the service down. Without force it refuses while channels, references, targets or
   * filters remain; afterwards the collections are null, so the instance must not be used again.
   */
  void remove(boolean force)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "remove", new Object[] {
                            new Boolean(force)
                          });
    }

    List uddiReferencesToRemove = null;
    Definition definition = null;

    synchronized(this)
    {
      if(((channels.size() > 0) || (uddiReferences.size() > 0)
          || (targetServices.size() > 0) || (preFilters.size() > 0)
          || (postFilters.size() > 0)) && !force)
      {
        throw new WSGWException(4L, "WSGW0053E_key", new Object[] {
                                  gatewayServiceName
                                });
      }

      if((targetServices.size() > 0) && (channels.size() > 0))
      { // A failure here stops the removal before anything is dropped
        definition = getDefinition();

        if(uddiReferences.size() > 0)
        {
          uddiReferencesToRemove = new ArrayList();
          uddiReferencesToRemove.addAll(uddiReferences.values());
        }
      }

      // References are told about the removal even when the service was never deployed, then the
      // map is cleared and released.
      for(Iterator i = uddiReferences.values().iterator(); i.hasNext();)
      {
        ((UDDIReferenceInfo)i.next()).gatewayServiceRemoved(this);
      }

      uddiReferences.clear();
      uddiReferences = null;
    }

    if(uddiReferencesToRemove != null)
    {
      removeServiceFromUDDI(uddiReferencesToRemove);
    }

    synchronized(this)
    {
      for(Iterator i = channels.values().iterator(); i.hasNext();)
      {
        ChannelInfo cInfo = (ChannelInfo)i.next();

        // A failure to disable on one channel is logged and does not stop the removal of the
        // others.
        if(definition != null)
        {
          try
          {
            cInfo.disableService(gatewayServiceName, definition);
          }
          catch(WSGWException exc)
          {
            m_msgLogger.message(4L, this, "GatewayServiceInfo",
                                "WSGW0081E_key", new Object[] {
                                  "remove", exc
                                });
          }
        }

        cInfo.gatewayServiceRemoved(this);
      }

      channels.clear();
      channels = null;

      for(Iterator i = preFilters.iterator(); i.hasNext();)
      {
        ((FilterInfo)i.next()).gatewayServiceRemoved(this, true);
      }

      preFilters.clear();
      preFilters = null;

      for(Iterator i = postFilters.iterator(); i.hasNext();)
      {
        ((FilterInfo)i.next()).gatewayServiceRemoved(this, false);
      }

      postFilters.clear();
      postFilters = null;

      // remove the outbound handlers connected to this service.
      for(Enumeration ts = targetServices.elements(); ts.hasMoreElements();)
      {
        TargetServiceInfo tsi = (TargetServiceInfo)ts.nextElement();
        String[] portNames = tsi.getPortNames();

        for(int j = 0; j < portNames.length; j++)
        {
          ArrayList hList = (ArrayList)tsi.getOutboundHandlers(portNames[j]);
          List handlersCopy = (List)hList.clone();

          for(Iterator it1 = handlersCopy.iterator(); it1.hasNext();)
          {
            HandlerInfo hi = (HandlerInfo)it1.next();

            hi.remove(force);
          }
        }
      }

      targetServices.clear();
      targetServices = null;
      cachedTargetDefinition = null;

      cachedExportedImplementationDefinition = null;
      cachedExportedInterfaceDefinition = null;
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "remove");
    }
  }

  /**
   * Returns the implementation definition, building both exported definitions together on first
   * use.
   */
  synchronized Definition getExportedImplementationDefinition()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getExportedImplementationDefinition");
    }

    if(cachedExportedImplementationDefinition == null)
    {
      buildExportedDefinitions();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getExportedImplementationDefinition",
                         new Object[] {
                           cachedExportedImplementationDefinition
                         });
    }

    return cachedExportedImplementationDefinition;
  }

  /**
   * Returns the interface definition, building both exported definitions together on first use.
   */
  synchronized Definition getExportedInterfaceDefinition()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getExportedInterfaceDefinition");
    }

    if(cachedExportedInterfaceDefinition == null)
    {
      buildExportedDefinitions();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getExportedInterfaceDefinition",
                         new Object[] {
                           cachedExportedInterfaceDefinition
                         });
    }

    return cachedExportedInterfaceDefinition;
  }

  /**
   * Builds the implementation definition, which holds a service named after the gateway service
   * and one binding per channel, and the interface definition it imports, taken from the stripped
   * target definition or from one of its imports.
   */
  private void buildExportedDefinitions()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "buildExportedDefinitions");
    }

    // At least one channel is required, because the bindings come from the channels; otherwise
    // WSGW0054E is thrown.
    if(channels.isEmpty())
    {
      throw new WSGWException(4L, "WSGW0054E_key", new Object[] {
                                gatewayServiceName
                              });
    }

    GatewayManager manager = GatewayManager.getGatewayManager();
    String targetNamespace = manager.getNamespaceURI();
    Definition interfaceDefinition = getDefinition();
    Map targetBindings = getBindingsForDefaultTargetService();
    Definition importedBindingDefinition = null;
    QName soapBindingName = getSOAPBindingName();

    Map imports = interfaceDefinition.getImports();

    // A target definition with imports but no messages or port types of its own keeps its
    // interface in the imported documents, so one of them is exported instead.
    if((imports.size() > 0) && (interfaceDefinition.getMessages().size() == 0)
       && (interfaceDefinition.getPortTypes().size() == 0))
    {
      Iterator importKeys = imports.keySet().iterator();

      search:
      
      while(importKeys.hasNext())
      {
        Object importKey = importKeys.next();
        List importList = (List)imports.get(importKey);
        Definition importDefn;

        // Only imports with a single definition under a namespace are considered; each is cloned
        // so that removing its bindings leaves the target untouched.
        if(importList.size() == 1)
        {
          importDefn = ((Import)(importList.iterator()).next()).getDefinition();
          importDefn = WSDLUtils.cloneDefinition(importDefn);

          Collection bindingNames = WSDLUtils.removeBindings(importDefn);

          // The import that held the SOAP binding wins and ends the search; failing that, the
          // first import that had any binding is kept.
          if(bindingNames != null)
          {
            if(bindingNames.contains(soapBindingName))
            {
              importedBindingDefinition = importDefn;

              break search;
            }
            else if(importedBindingDefinition == null)
            {
              importedBindingDefinition = importDefn;
            }
          }
        }
      }
    }

    if(importedBindingDefinition != null)
    {
      interfaceDefinition = importedBindingDefinition;
    }

    String interfaceNamespace = interfaceDefinition.getTargetNamespace();

    // The implementation definition uses the manager's namespace and maps the prefix "interface"
    // to the interface namespace.
    cachedExportedImplementationDefinition = (new WSIFWSDLFactoryImpl())
                                               .newDefinition();
    cachedExportedImplementationDefinition.setTargetNamespace(targetNamespace);
    cachedExportedImplementationDefinition.addNamespace("interface",
                                                        interfaceNamespace);

    Service service = cachedExportedImplementationDefinition.createService();
    service.setQName(new QName(manager.getNamespaceURI(), gatewayServiceName));
    cachedExportedImplementationDefinition.addService(service);

    // The interface is imported from the exported interface URL, so clients fetch it from the
    // gateway.
    Import imp = cachedExportedImplementationDefinition.createImport();

    imp.setDefinition(interfaceDefinition);
    imp.setLocationURI(manager.getExportedInterfaceDefinitionURL(gatewayServiceName));
    imp.setNamespaceURI(interfaceNamespace);
    cachedExportedImplementationDefinition.addImport(imp);

    // Each channel returns the definition with its binding added, and the result is carried into
    // the next channel.
    for(Iterator i = channels.values().iterator(); i.hasNext();)
    {
      // each channel adds its binding to the implementation definition
      cachedExportedImplementationDefinition = ((ChannelInfo)i.next())
                                                 .addBinding(gatewayServiceName,
                                                             cachedExportedImplementationDefinition,
                                                             targetBindings);
    }

    // Exactly one import was added above, so the first entry of the first list is that import and
    // its definition is the exported interface.
    List importList = (List)cachedExportedImplementationDefinition.getImports().values()
                        .iterator().next(); // There is going to be one import - see
                                            // above.
    cachedExportedInterfaceDefinition = ((Import)(importList.iterator().next())).getDefinition();

    // Map the import locations accordingly

    mappedImports = new Hashtable();
    // Rewrites the interface's import locations against the mapping URL and records them in
    // mappedImports for getImportedDocument.
    WSDLUtils.mapImportLocations(cachedExportedInterfaceDefinition, manager
      .getImportMappingURL(gatewayServiceName), mappedImports);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "buildExportedDefinitions");
    }
  }

  /**
   * Collects the bindings behind the default target's ports, keyed by binding QName, so ports that
   * share a binding give one entry; with no targets the getDefinition call throws.
   */
  synchronized Map getBindingsForDefaultTargetService()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getBindingsForDefaultTargetService");
    }

    Map result = new HashMap();

    // getDefinition is called only to choose the default target.
    if(defaultTargetServiceLocation == null)
    {
      getDefinition(); // init default target service.
    }

    TargetServiceInfo tInfo = (TargetServiceInfo)targetServices
                                .get(defaultTargetServiceLocation);
    Map ports = tInfo.wsdlService.getPorts();

    if(ports != null)
    {
      for(Iterator portIterator = ports.values().iterator();
          portIterator.hasNext();)
      {
        Port wsdlPort = (Port)portIterator.next();

        if(wsdlPort != null)
        {
          Binding wsdlBinding = wsdlPort.getBinding();

          if(wsdlBinding != null)
          {
            result.put(wsdlBinding.getQName(), wsdlBinding);
          }
        }
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getBindingsForDefaultTargetService",
                         new Object[] {
                           result
                         });
    }

    return result;
  }

  /**
   * Returns the document recorded for an import URL, building the exported definitions first if
   * needed; an unknown URL returns null.
   */
  synchronized String getImportedDocument(String importURL)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getImportedDocument", new Object[] {
                            importURL
                          });
    }

    if(mappedImports == null)
    {
      buildExportedDefinitions();
    }

    String result = (String)mappedImports.get(importURL);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getImportedDocument", new Object[] {
                           result
                         });
    }

    return result;
  }

  synchronized TargetServiceLocation[] getTargetServiceLocations()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getTargetServiceLocations");
    }

    // Values are read from each info's location field rather than from the map keys.
    TargetServiceLocation[] result = new TargetServiceLocation[targetServices
                                                                 .size()];
    Enumeration e = targetServices.elements();

    for(int pos = 0; (pos < result.length) && e.hasMoreElements(); pos++)
    {
      TargetServiceInfo tInfo = (TargetServiceInfo)e.nextElement();

      result[pos] = tInfo.location;
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getTargetServiceLocations",
                         new Object[] {
                           result
                         });
    }

    return result;
  }

  /**
   * Returns a new table from location to identity; Hashtable rejects null values, so every target
   * must have an identity.
   */
  synchronized Hashtable getTargetServices()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getTargetServices", new Object[] {
                            gatewayServiceName
                          });
    }

    Hashtable result = new Hashtable();

    for(Enumeration e = targetServices.elements(); e.hasMoreElements();)
    {
      TargetServiceInfo targetInfo = (TargetServiceInfo)e.nextElement();

      result.put(targetInfo.location, targetInfo.identityInfo);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getTargetServices", new Object[] {
                           result
                         });
    }

    return result;
  }

  synchronized String[] getChannelNames()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getChannelNames");
    }

    String[] result = new String[channels.size()];
    Iterator i;
    int pos;

    // Order follows Hashtable iteration, not the order in which channels were added.
    for(pos = 0, i = channels.values().iterator(); i.hasNext();)
    {
      result[pos++] = ((ChannelInfo)i.next()).getName();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getChannelNames", new Object[] {
                           result
                         });
    }

    return result;
  }

  synchronized String[] getFilterNames(boolean preFilter)
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getFilterNames", new Object[] {
                            new Boolean(preFilter)
                          });
    }

    ArrayList filters = preFilter ? preFilters : postFilters;
    String[] result = new String[filters.size()];
    Iterator i;
    int pos;

    for(pos = 0, i = filters.iterator(); i.hasNext();)
    {
      result[pos++] = ((FilterInfo)i.next()).getName();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getFilterNames");
    }

    return result;
  }

  synchronized String[] getUDDIReferenceNames()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getUDDIReferenceNames");
    }

    String[] result = new String[uddiReferences.size()];

    result = (String[])uddiReferences.keySet().toArray(result);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getUDDIReferenceNames");
    }

    return result;
  }

  /**
   * Picks a default on first use and clears the cached target definition so that it is rebuilt
   * from the chosen target; with no targets it throws WSGW0056E.
   */
  synchronized TargetServiceLocation getDefaultTargetServiceLocation()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getDefaultTargetService");
    }

    if(defaultTargetServiceLocation == null)
    {
      if(targetServices.isEmpty())
      {
        throw new WSGWException(4L, "WSGW0056E_key", new Object[] {
                                  gatewayServiceName
                                });
      }

      defaultTargetServiceLocation = (TargetServiceLocation)targetServices.keys().nextElement();
      cachedTargetDefinition = null;
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getDefaultTargetService",
                         new Object[] {
                           defaultTargetServiceLocation
                         });
    }

    return defaultTargetServiceLocation;
  }

  /**
   * Runs the pre- or post-filters in order and returns false as soon as one asks to stop; for
   * example, with filters A, B, C, if B returns false then C is skipped.
   */
  boolean runFilters(WSIFRequest request, WSIFResponse response,
                     boolean preFilter)
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "runFilters", new Object[] {
                            request, response, new Boolean(preFilter)
                          });
    }

    WSGWContextSwitcher contextSwitcher = new WSGWContextSwitcher();
    ArrayList filters;

    synchronized(this)
    {
      // The list is copied under the lock so that filters can be added or removed while this chain
      // runs.
      filters = preFilter ? (ArrayList)preFilters.clone()
        : (ArrayList)postFilters.clone();
    }

    Iterator i = filters.iterator();
    boolean keepGoing = true;

    while(i.hasNext() && keepGoing)
    {
      FilterInfo filter = (FilterInfo)i.next();

      try
      {
        // Each filter runs under the context version it declares; the original context is restored
        // after the loop.
        contextSwitcher.useContextVersion(filter.getContextVersion(), request);
        keepGoing = filter.run(request, response, preFilter);
      }
      catch(WSGWException exc)
      {
        // A failing filter is traced and logged as a warning, and the chain continues with
        // keepGoing unchanged.
        if(m_traceLogger.isLoggable(16L))
        {
          m_traceLogger.trace(16L, this, "runFilters",
                              "Error invoking filter", new Object[] {
                                filter.getName(), exc
                              });
        }

        m_msgLogger.message(2L, this, "runFilters", "WSGW0074W_key",
                            new Object[] {
                              filter.getName(), exc.toString()
                            });
      }
    }

    // restore the context
    try
    {
      contextSwitcher.restoreContext(request);
    }
    catch(WSGWContextException e)
    {
      if(m_traceLogger.isLoggable(16L))
      {
        m_traceLogger.trace(16L, this, "runFilters",
                            "Failed to restore context", new Object[] {
                              e
                            });
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "runFilters", new Object[] {
                           new Boolean(keepGoing)
                         });
    }

    return keepGoing;
  }

  /**
   * Publishes the exported service to each listed reference; a failure on one is logged and the
   * rest are still tried.
   */
  void publishServiceToUDDI(Definition definition, List references)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "publishServiceToUDDI", new Object[] {
                            definition, references
                          });
    }

    GatewayManager manager = GatewayManager.getGatewayManager();
    UDDIPublisher publisher = manager.getUDDIPublisher();
    String implementationURL = manager.getExportedImplementationDefinitionURL(gatewayServiceName);
    String interfaceURL = manager.getExportedInterfaceDefinitionURL(gatewayServiceName);

    // we need to regenerate the WSDL of the published service
    if((cachedExportedInterfaceDefinition == null)
       || (cachedExportedImplementationDefinition == null)) // nobody has forced
                                                            // us to create the
                                                            // export previously
    {
      buildExportedDefinitions();
    }

    Iterator i = references.iterator();
    UDDIReferenceInfo ref = null;

    while(i.hasNext())
    {
      try
      {
        ref = (UDDIReferenceInfo)i.next();
        System.out
          .println("GatewayServiceInfo : publishing service to business "
                     + uddiProviderKey);
        // Each publication overwrites uddiServiceKey, so after several references the key from the
        // last successful one is kept.
        uddiServiceKey = publisher.publishService(ref, uddiProviderKey,
                                                  interfaceURL,
                                                  implementationURL);
        System.out
          .println("GatewayServiceInfo : publishes service to business "
                     + uddiProviderKey + "service key = " + uddiServiceKey);
      }
      catch(WSGWException exc)
      {
        m_msgLogger.message(4L, this, "publishServiceToUDDI",
                            "WSGW0085E_key", new Object[] {
                              gatewayServiceName, ref.getName(), exc
                            });
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "publishServiceToUDDI");
    }
  }

  /**
   * Withdraws the service from each listed reference using the single stored uddiServiceKey; an
   * empty list does nothing, and failures are logged per reference.
   */
  void removeServiceFromUDDI(List references)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeServiceFromUDDI",
                          new Object[] {
                            references
                          });
    }

    if(!references.isEmpty())
    {
      GatewayManager manager = GatewayManager.getGatewayManager();
      UDDIPublisher publisher = manager.getUDDIPublisher();

      // we need to regenerate the WSDL of the published service
      if((cachedExportedInterfaceDefinition == null)
         || (cachedExportedImplementationDefinition == null)) // nobody has
                                                              // forced us to
                                                              // create the
                                                              // export
                                                              // previously
      {
        buildExportedDefinitions();
      }

      Iterator i = references.iterator();
      UDDIReferenceInfo ref = null;

      while(i.hasNext())
      {
        try
        {
          ref = (UDDIReferenceInfo)i.next();
          System.out
            .println("GatewayServiceInfo : removing service " + uddiServiceKey);
          publisher.removeService(ref, uddiServiceKey);
        }
        catch(WSGWException exc)
        {
          m_msgLogger.message(4L, this, "removeServiceFromUDDI",
                              "WSGW0086E_key", new Object[] {
                                gatewayServiceName, ref.getName(), exc
                              });
        }
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "removeServiceFromUDDI");
    }
  }

  /**
   * Resolves the part representation on first use and returns the stored value; for example,
   * configured 1 gives 1 and configured 5 gives 2.
   */
  int getPartRepresentation()
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getPartRepresentation");
    }

    // Only 3 triggers resolution; setState may store any value in resolvedPartRep directly, and
    // that value is then returned as it is.
    if(resolvedPartRep == 3) // not resolved yet
    {
      // need to resolve
      if((configuredPartRep == 2)
         || (configuredPartRep == 1))
      {
        resolvedPartRep = configuredPartRep;
      }
      else
      {
        resolvedPartRep = 2;
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "getPartRepresentation", new Object[] {
                           new Integer(resolvedPartRep)
                         });
    }

    // JROM (2) is the default if the configured value is invalid.
    return resolvedPartRep;
  }

  /**
   * The channel name the request arrived on must be present in the context and registered with
   * this service.
   */
  private void checkReceivingChannel(WSIFRequest request)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "checkReceivingChannel",
                          new Object[] {
                            request
                          });
    }

    WSGWContext context = WSGWContextFactory.getContext(request);
    String receivingChannelName = (String)context
                                    .get("com.ibm.wsgw.ReceivingChannelName");

    if(receivingChannelName == null)
    {
      throw new WSGWException(4L, "WSGW0057E_key");
    }
    else
    {
      if(!channels.containsKey(receivingChannelName))
      {
        throw new WSGWException(4L, "WSGW0058E_key", new Object[] {
                                  receivingChannelName, gatewayServiceName
                                });
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "checkReceivingChannel");
    }
  }

  /**
   * Asks the authorization session whether the request's operation is allowed on this service;
   * nothing is checked when authorized is false.
   */
  private void authorize(WSIFRequest request)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "authorize", new Object[] {
                            request
                          });
    }

    if(!authorized)
    {
      if(m_traceLogger.isLoggable(4L))
      {
        m_traceLogger.exit(4L, this, "authorize");
      }

      return;
    }

    if(authorizeHomeHelper == null)
    {
      try
      {
        authorizeHomeHelper = new EJBHelper(new WebSphereJNDIHelper(),
                                            "websphere/WSGW/Authorization",
                                            com.ibm.wsgw.beans.AuthorizationHome.class);
        authorizeSession = authorizeHomeHelper.createSession();
      }
      catch(WSGWException exc)
      {
        authorizeHomeHelper = null;

        m_msgLogger.message(4L, this, "GatewayServiceInfo",
                            "WSGW0081E_key", new Object[] {
                              "authorize", exc
                            });

        throw new WSGWException(4L, "WSGW0081E_key", new Object[] {
                                  "authorize", exc.toString()
                                }, exc);
      }
    }

    // For a converted service name Quote, the bean name is "com.ibm.wsgw.beans.security.QuoteHome"
    // and the JNDI name is "websphere/WSGW/Security/Quote".
    String localName = StringModifier.ncNameToJava(request.getServiceID()
                                                     .getLocalPart(), false);
    String operation = StringModifier.ncNameToJava(request.getOperationName(),
                                                   false);
    String beanName = "com.ibm.wsgw.beans.security." + localName + "Home";
    String jndiName = "websphere/WSGW/Security/" + localName;

    try
    {
      // check permission
      ((Authorization)authorizeSession).testPermission(jndiName, beanName,
                                                       operation);
    }
    catch(InvocationTargetException ite)
    {
      // An InvocationTargetException is logged as an error; any other exception is treated as a
      // warning-level rejection naming the operation and the service.
      m_msgLogger.message(4L, this, "authorize", "WSGW0081E_key",
                          new Object[] {
                            "authorize", ite
                          });

      throw new WSGWException(4L, "WSGW0081W_key", new Object[] {
                                "authorize", ite.toString()
                              }, ite);
    }
    catch(Exception e)
    {
      m_msgLogger.message(2L, this, "authorize", "WSGW0083W_key",
                          new Object[] {
                            operation, localName, e
                          });

      throw new WSGWException(2L, "WSGW0083W_key", new Object[] {
                                operation, localName, e.toString()
                              }, e);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "authorize");
    }
  }

  private void validateRequestType(WSIFRequest request)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "validateRequestType", new Object[] {
                            request
                          });
    }

    // Java evaluates arguments left to right, so getDefinition() fills typeMappings before the
    // field is read as the third argument.
    GatewayWSIFUtils.validateRequestType(request, getDefinition(), typeMappings);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "validateRequestType");
    }
  }

  /**
   * Drops only the exported definitions; the target definition, type mappings and import map stay
   * cached.
   */
  synchronized void resetWSDLCache()
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "resetWSDLCache");
    }

    cachedExportedImplementationDefinition = null;
    cachedExportedInterfaceDefinition = null;

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "resetWSDLCache");
    }
  }

  /**
   * Reconciles the service with the model in a fixed order; channels are synced before targets, so
   * a first target added during the sync is enabled on channels already registered.
   */
  void syncFromModel(GatewayServiceState model, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncFromModel", new Object[] {
                            model, new Boolean(activate)
                          });
    }

    setState(model, activate);
    syncChannelsFromModel(model.getChannels(), activate);
    syncUDDIReferencesFromModel(model.getUDDIReferences(), activate);
    syncFiltersFromModel(model.getPreFilters(), activate, true);
    syncFiltersFromModel(model.getPostFilters(), activate, false);
    syncInboundHandlersFromModel(model.getInboundHandlers(), activate);
    syncTargetServicesFromModel(model.getTargetServices(), activate);
    syncDeploymentDescriptorsFromModel(model.getDeploymentDescriptors(), activate);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncFromModel");
    }
  }

  /**
   * Adds channels present in the model and removes those absent from it. With activate set,
   * additions go through the channel manager; otherwise the channel is only registered here and
   * told about the service.
   */
  void syncChannelsFromModel(List model, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncChannelsFromModel",
                          new Object[] {
                            model, new Boolean(activate)
                          });
    }

    GatewayManager gatewayManager = GatewayManager.getGatewayManager();
    ChannelManager channelManager = gatewayManager.getChannelManager();
    List existingChannels = new ArrayList();

    // Starts as all current names; each name found in the model is taken out, and whatever remains
    // is removed below.
    existingChannels.addAll(channels.keySet());

    for(Iterator i = model.iterator(); i.hasNext();)
    {
      String channelName = ((ChannelEntry)i.next()).getName();

      if(channels.containsKey(channelName))
      {
        existingChannels.remove(channelName);
      }
      else
      { // add this channel for service
        if(activate)
        { // need to actively deploy onto service
          channelManager.addChannelForService(gatewayServiceName, channelName);
        }
        else
        {
          // add passively
          ChannelInfo info = channelManager.getChannelInfo(channelName); // will
                                                                         // throw
                                                                         // a
                                                                         // usable
                                                                         // exception

          channels.put(channelName, info);
          info.gatewayServiceAdded(this);
        }
      }
    }

    // Removal always goes through the channel manager, whether or not activate is set.
    for(Iterator i = existingChannels.iterator(); i.hasNext();)
    {
      channelManager.removeChannelForService(gatewayServiceName,
                                             (String)i.next());
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncChannelsFromModel");
    }
  }

  /**
   * Reconciles UDDI references with the model in the same way as channels: passive additions are
   * stored directly, and removals go through the reference manager.
   */
  void syncUDDIReferencesFromModel(List model, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncUDDIReferencesFromModel",
                          new Object[] {
                            model, new Boolean(activate)
                          });
    }

    GatewayManager gatewayManager = GatewayManager.getGatewayManager();
    UDDIReferenceManager referenceManager = gatewayManager
                                              .getUDDIReferenceManager();
    List existingReferences = new ArrayList();

    existingReferences.addAll(uddiReferences.keySet());

    for(Iterator i = model.iterator(); i.hasNext();)
    {
      String referenceName = ((UDDIReferenceEntry)i.next()).getName();

      if(uddiReferences.containsKey(referenceName))
      {
        existingReferences.remove(referenceName);
      }
      else
      { // add this uddi reference
        if(activate)
        { // need to actively deploy onto service
          referenceManager.addUDDIReferenceForService(gatewayServiceName,
                                                      referenceName);
        }
        else
        {
          // add passively
          UDDIReferenceInfo info = referenceManager.getReferenceInfo(referenceName); // will
                                                                                     // throw
                                                                                     // a
                                                                                     // usable
                                                                                     // exception

          uddiReferences.put(referenceName, info);
          info.gatewayServiceAdded(this);
        }
      }
    }

    // remove existing uddi references still left in the list
    for(Iterator i = existingReferences.iterator(); i.hasNext();)
    {
      referenceManager.removeUDDIReferenceForService(gatewayServiceName,
                                                     (String)i.next());
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncUDDIReferencesFromModel");
    }
  }

  /**
   * Reconciles a filter list by position; for example, current [A, B, C] and model [A, D] keep A,
   * replace B with D at index 1 and remove C.
   */
  void syncFiltersFromModel(List model, boolean activate, boolean pre)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncFiltersFromModel", new Object[] {
                            model, new Boolean(activate), new Boolean(pre)
                          });
    }

    GatewayManager gatewayManager = GatewayManager.getGatewayManager();
    FilterManager filterManager = gatewayManager.getFilterManager();
    ArrayList filters = pre ? preFilters : postFilters;

    for(int i = 0; i < model.size(); i++)
    {
      String filterName = ((FilterEntry)model.get(i)).getName();

      if(i < filters.size())
      {
        // filter present
        FilterInfo info = (FilterInfo)filters.get(i);

        if(!info.getName().equals(filterName))
        { // The name has changed - remove
          // one and add another.
          if(activate)
          { // need to actively deploy onto service
            filterManager
              .removeFilterForService(gatewayServiceName, info.getName(), -1,
                                      pre);
            filterManager.addFilterForService(gatewayServiceName, filterName, i,
                                              pre);
          }
          else
          {
            // add passively
            info.gatewayServiceRemoved(this, pre);
            info = filterManager.getFilterInfo(filterName); // will throw a
                                                            // usable exception

            filters.set(i, info);
            info.gatewayServiceAdded(this, pre); // callback to the filter
          }
        }
      }
      else
      {
        // configured instances greater than state instances
        if(activate)
        { // need to actively deploy onto service
          filterManager.addFilterForService(gatewayServiceName, filterName, i,
                                            pre);
        }
        else
        {
          // add passively
          FilterInfo info = filterManager.getFilterInfo(filterName); // will
                                                                     // throw a
                                                                     // usable
                                                                     // exception

          filters.add(info);
          info.gatewayServiceAdded(this, pre);
        }
      }
    }

    // Extra filters are collected first, because removing them changes the list being indexed.
    ArrayList extraFilters = new ArrayList();

    for(int i = model.size(); i < filters.size(); i++)
    {
      extraFilters.add(filters.get(i));
    }

    for(Iterator i = extraFilters.iterator(); i.hasNext();)
    {
      FilterInfo info = (FilterInfo)i.next();

      if(activate)
      {
        filterManager.removeFilterForService(gatewayServiceName, info.getName(),
                                             -1, pre);
      }
      else
      {
        info.gatewayServiceRemoved(this, pre);
        filters.remove(info);
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncFiltersFromModel");
    }
  }

  /**
   * Creates handler lists for channels new to the model, drops the lists of channels missing from
   * it, and reconciles each channel's chain position by position.
   */
  void syncInboundHandlersFromModel(Map model, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncInboundHandlersFromModel",
                          new Object[] {
                            model, new Boolean(activate)
                          });
    }

    GatewayManager gatewayManager = GatewayManager.getGatewayManager();
    HandlerManager handlerManager = gatewayManager.getHandlerManager();
    List currentChannels = new ArrayList();

    currentChannels.addAll(inboundHandlers.keySet());
    for(Iterator i = model.keySet().iterator(); i.hasNext();)
    {
      // channel management
      String channelName = (String)i.next();
      List handlers = (List)model.get(channelName);

      if(!inboundHandlers.keySet().contains(channelName))
      {
        // first initialization of a HandlerChain for a channel
        inboundHandlers.put(channelName, new ArrayList());
        inboundHandlersData.put(channelName, new ArrayList());
        for(Iterator it = handlers.iterator(); it.hasNext();)
        {
          String handlerName = (String)it.next();
          HandlerInfo handlerInfo = handlerManager.getHandlerInfo(handlerName);

          // Handlers added here only go into the lists; the per-channel sync below then finds
          // matching names and refreshes each handler's state.
          addInboundHandler(channelName, handlerInfo, -1);
        }
      }
      else
      {
        currentChannels.remove(channelName);
      }
      syncInboundHandlersFromModelByChannel(handlers, channelName, activate);
    }
    // Channels left in this list appear in the map but not in the model, so all their handlers are
    // detached.
    for(Iterator i = currentChannels.iterator(); i.hasNext();)
    {
      // channel management
      String channelName = (String)i.next();
      List handlers = (List)inboundHandlers.get(channelName);

      // A copy is iterated, since the handler manager's removal shrinks the list itself.
      for(Iterator it = new ArrayList(handlers).iterator(); it.hasNext();)
      {
        if(activate)
        {
          handlerManager
            .removeInboundHandlerForService(getGatewayServiceName(),
                                            channelName,
                                            ((HandlerInfo)it.next()).getName(),
                                            -1);
        }
        else
        {
          ((HandlerInfo)it.next())
            .removeInboundService(getGatewayServiceName(), channelName, -1);
        }
      }
      // Both maps lose the channel together, keeping names and states aligned.
      inboundHandlers.remove(channelName);
      inboundHandlersData.remove(channelName);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncInboundHandlersFromModel");
    }
  }

  /**
   * Aligns one channel's chain with the model by position; for example, current [h1, h2, h3] and
   * model [h1, h4] refresh h1, replace h2 with h4 at index 1 and remove h3.
   */
  private void syncInboundHandlersFromModelByChannel(List model, String channelName, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this,
                          "syncInboundHandlersFromModelByChannel",
                          new Object[] {
                            model, channelName, new Boolean(activate)
                          });
    }

    GatewayManager gatewayManager = GatewayManager.getGatewayManager();
    HandlerManager handlerManager = gatewayManager.getHandlerManager();
    List handlers = (List)inboundHandlers.get(channelName);
    List handlersData = (List)inboundHandlersData.get(channelName);
    int position = 0;

    // handlers first
    for(Iterator i = model.iterator(); i.hasNext(); position++)
    {
      String handlerName = (String)i.next();

      // A matching name keeps the handler but reloads its state from the handler manager and
      // pushes that state to the handler.
      if(position < handlers.size())
      {
        HandlerInfo info = (HandlerInfo)handlers.get(position);

        if(!info.getName().equals(handlerName))
        {
          if(activate)
          {
            handlerManager
              .removeInboundHandlerForService(getGatewayServiceName(),
                                              channelName, info.getName(),
                                              position);
            handlerManager
              .addInboundHandlerForService(gatewayServiceName, channelName,
                                           handlerName, position);
          }
          else
          {
            info.removeInboundService(getGatewayServiceName(), channelName,
                                      position);
            info = handlerManager.getHandlerInfo(handlerName);
            handlers.set(position, info);
            handlersData.set(position, info.getState(new HandlerState()));
            info.addInboundService(getGatewayServiceName(), channelName,
                                   position);
          }
        }
        else
        {
          // replace individual handler data
          handlersData.set(position, handlerManager.getHandlerInfo(handlerName)
            .getState(new HandlerState()));
          ((HandlerInfo)handlers.get(position))
            .setState((HandlerState)handlersData.get(position), activate);
        }
      }
      else
      {
        // populate handler and handler data
        if(activate)
        {
          handlerManager.addInboundHandlerForService(gatewayServiceName,
                                                     channelName, handlerName,
                                                     -1);
        }
        else
        {
          HandlerInfo info = handlerManager.getHandlerInfo(handlerName);

          handlers.add(info);
          handlersData.add(info.getState(new HandlerState()));
          info.addInboundService(getGatewayServiceName(), channelName, -1);
        }
      }
    }
    // remove trailing handlers here
    while(handlers.size() > model.size())
    {
      HandlerInfo info = (HandlerInfo)handlers.get(model.size());

      if(activate)
      {
        handlerManager
          .removeInboundHandlerForService(gatewayServiceName, channelName, info
            .getName(), model.size());
      }
      else
      {
        info.removeInboundService(getGatewayServiceName(), channelName, model
          .size());
        handlers.remove(model.size());
        handlersData.remove(model.size());
      }
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this,
                         "syncInboundHandlersFromModelByChannel");
    }
  }

  /**
   * Syncs known targets, adds unknown ones through addTargetService, and removes targets the model
   * no longer lists.
   */
  void syncTargetServicesFromModel(List model, boolean activate)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncTargetServicesFromModel",
                          new Object[] {
                            model, new Boolean(activate)
                          });
    }

    List existingTargets = new ArrayList();

    existingTargets.addAll(targetServices.keySet());

    for(Iterator i = model.iterator(); i.hasNext();)
    {
      TargetServiceState state = (TargetServiceState)i.next();
      TargetServiceLocation targetServiceLocation = state.getLocation();
      TargetServiceInfo info = (TargetServiceInfo)targetServices
                                 .get(targetServiceLocation);

      if(info != null)
      {
        // remove from removal list
        existingTargets.remove(targetServiceLocation);

        info.syncFromModel(state, activate, this);
      }
      else
      {
        // New one that we have no knowledge of - at least not yet.
        addTargetService(state, activate);
      }
    }

    // Now for those that are left over - all the services who do not appear in
    // the model
    for(Iterator i = existingTargets.iterator(); i.hasNext();)
    {
      TargetServiceLocation targetServiceLocation = (TargetServiceLocation)i
                                                      .next();

      removeTargetService(targetServiceLocation);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncTargetServicesFromModel");
    }
  }

  /**
   * Adds descriptors for channels new to the model and removes those for channels missing from it;
   * a channel that already has a descriptor keeps its stored text even if the model's text
   * differs.
   */
  void syncDeploymentDescriptorsFromModel(List model, boolean activate)
  throws WSGWException
  {
  if(m_traceLogger.isLoggable(4L))
  {
    m_traceLogger.entry(4L, this, "syncDeploymentDescriptorsFromModel",
                          new Object[] {
                            model, new Boolean(activate)
                          });
  }

  List existingDeploymentDescriptors = new ArrayList();

  existingDeploymentDescriptors.addAll(deploymentDescriptors.keySet());

  for(Iterator i = model.iterator(); i.hasNext();)
  {
    DeploymentDescriptorEntry entry = (DeploymentDescriptorEntry)i.next();
    String channelName = entry.getChannelName();

    if(deploymentDescriptors.containsKey(channelName))
    {
      // remove from removal list
      existingDeploymentDescriptors.remove(channelName);
    }
    else
    {
      // New one that we have no knowledge of - at least not yet.
      addDeploymentDescriptor(channelName, (entry).getDescriptor());
    }
  }

  // Now for those that are left over - all the descriptors who do not appear in
  // the model (the list holds channel names)
  for(Iterator i = existingDeploymentDescriptors.iterator(); i.hasNext();)
  {
    String channelName = (String)i.next();

    removeDeploymentDescriptor(channelName);
  }

  if(m_traceLogger.isLoggable(4L))
  {
    m_traceLogger.exit(4L, this, "syncDeploymentDescriptorsFromModel");
  }
}

  /**
   * Writes scalar fields through getState and then rebuilds each model list from scratch after
   * clearing it.
   */
  void syncToModel(GatewayServiceState model)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "syncToModel", new Object[] {
                            model
                          });
    }

    getState(model); // sync all base fields
    // now do lists
    List channelEntries = model.getChannels();

    channelEntries.clear();
    for(Iterator i = channels.keySet().iterator(); i.hasNext();)
    {
      ChannelEntry entry = new ChannelEntry();

      entry.setName((String)i.next());
      channelEntries.add(entry);
    }

    List uddiReferenceEntries = model.getUDDIReferences();

    uddiReferenceEntries.clear();
    for(Iterator i = uddiReferences.keySet().iterator(); i.hasNext();)
    {
      UDDIReferenceEntry entry = new UDDIReferenceEntry();

      entry.setName((String)i.next());
      uddiReferenceEntries.add(entry);
    }

    List preFilterEntries = model.getPreFilters();

    preFilterEntries.clear();
    for(Iterator i = preFilters.iterator(); i.hasNext();)
    {
      FilterEntry entry = new FilterEntry();

      entry.setName(((FilterInfo)i.next()).getName());
      preFilterEntries.add(entry);
    }

    List postFilterEntries = model.getPostFilters();

    postFilterEntries.clear();
    for(Iterator i = postFilters.iterator(); i.hasNext();)
    {
      FilterEntry entry = new FilterEntry();

      entry.setName(((FilterInfo)i.next()).getName());
      postFilterEntries.add(entry);
    }

    List targetServiceList = model.getTargetServices();

    targetServiceList.clear();
    for(Iterator i = targetServices.values().iterator(); i.hasNext();)
    {
      TargetServiceInfo info = (TargetServiceInfo)i.next();
      TargetServiceState state = new TargetServiceState();

      info.syncToModel(state);
      targetServiceList.add(state);
    }
    
    List deploymentDescriptorEntries = model.getDeploymentDescriptors();

    deploymentDescriptorEntries.clear();
    for(Iterator i = deploymentDescriptors.keySet().iterator(); i.hasNext();)
    {
      DeploymentDescriptorEntry entry = new DeploymentDescriptorEntry();
      String key = (String)i.next();
      entry.setChannelName(key);
      entry.setDescriptor((String)deploymentDescriptors.get(key));
      deploymentDescriptorEntries.add(entry);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "syncToModel");
    }
  }

  /**
   * Two instances are equal when their service names are equal; instanceof already rejects null.
   */
  public boolean equals(Object other)
  {
    if((other instanceof GatewayServiceInfo) && (other != null))
    {
      return (((GatewayServiceInfo)other).gatewayServiceName.equals(gatewayServiceName));
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    return gatewayServiceName.hashCode();
  }

  /**
   * Each call opens a new config session, which the caller must pass to releaseGatewayConfig.
   */
  private final GatewayConfig getGatewayConfig()
    throws WSGWException
  {
    if(gatewayConfigEJBHelper == null)
    {
      gatewayConfigEJBHelper = new EJBHelper(jndiHelper, "GatewayConfigBean",
                                             com.ibm.wsgw.beans.GatewayConfigHome.class);
    }

    return (GatewayConfig)gatewayConfigEJBHelper.createSession();
  }

  private final void releaseGatewayConfig(GatewayConfig gwcfg)
    throws WSGWException
  {
    gatewayConfigEJBHelper.remove(gwcfg);
  }

  /**
   * Converts request attachment parts from the EJB parameter class to WSIF attachment parts in
   * place, and converts the unreferenced attachment list in the context the same way.
   */
  private void handleRequestAttachments(WSIFRequest request)
    throws WSGWException, WSIFException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "handleRequestAttachments");
    }

    WSIFMessage reqMsg = request.getIncomingMessage();
    Iterator partIterator = reqMsg.getPartNames();

    while(partIterator.hasNext())
    {
      String partName = (String)partIterator.next();
      Object part = reqMsg.getObjectPart(partName);

      // Parts are matched by exact class name, so a subclass of the EJB attachment class is passed
      // on unchanged.
      if(part.getClass().getName().equals(WSGWUtils.EJB_PARM_ATTACHMENT_PART_CLASS_NAME))
      {
        WSGWAttachmentPart wsgwAttachmentPart = WSGWUtils
                                                  .ejbParmAttachmentPart2WSGW(part);

        if(wsgwAttachmentPart != null)
        {
          if(m_traceLogger.isLoggable(16L))
          {
            m_traceLogger.trace(16L, this, "handleRequestAttachments",
                                "Have attachment " + partName);
          }

          WSIFAttachmentPart wsifAttachmentPart = WSGWUtils
                                                    .wsgw2WSIFAttachmentPart(wsgwAttachmentPart);

          reqMsg.setObjectPart(partName, wsifAttachmentPart);
        }
      }
    }

    WSIFMessage context = request.getContextMessage();

    try
    {
      // A missing entry makes getObjectPart throw WSIFException, which the empty catch below
      // treats as having no unreferenced attachments.
      Object o = context
                   .getObjectPart("org.apache.wsif.attachments.request.unreferenced_attachment_parts");

      if(m_traceLogger.isLoggable(16L))
      {
        m_traceLogger.trace(16L, this, "handleRequestAttachments",
                            "Have unreferenced attachments");
      }

      ArrayList attachments = (ArrayList)o;
      ArrayList newAttachments = new ArrayList();

      if(m_traceLogger.isLoggable(16L))
      {
        m_traceLogger.trace(16L, this, "handleRequestAttachments",
                            "Number of unreferenced attachments: "
                              + attachments.size());
      }

      for(int i = 0; i < attachments.size(); i++)
      {
        WSGWAttachmentPart wsgwAttachmentPart = WSGWUtils
                                                  .ejbParmAttachmentPart2WSGW(attachments
                                                                                .get(i));
        WSIFAttachmentPart wsifAttachmentPart = WSGWUtils.wsgw2WSIFAttachmentPart(wsgwAttachmentPart);

        newAttachments.add(wsifAttachmentPart);
      }

      context.setObjectPart("org.apache.wsif.attachments.request.unreferenced_attachment_parts",
                            newAttachments);
    }
    catch(WSIFException e)
    {
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "handleRequestAttachments");
    }
  }

  /**
   * Converts response attachments, whether WSIF attachment parts or raw DataHandlers, into the EJB
   * parameter form and does the same for the unreferenced list; a WSIFException becomes WSGW0043E.
   */
  private void handleResponseAttachments(String opName, WSIFResponse response)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "handleResponseAttachments");
    }

    WSIFMessage resMsg = response.getOutgoingMessage();
    WSIFMessage context = response.getContextMessage();

    try
    {
      if(resMsg != null)
      {
        for(Iterator partIterator = resMsg.getPartNames();
            partIterator.hasNext();)
        {
          String partName = (String)partIterator.next();
          Object part = resMsg.getObjectPart(partName);

          if(part instanceof WSIFAttachmentPart)
          {
            if(m_traceLogger.isLoggable(16L))
            {
              m_traceLogger
                .trace(16L, this, "handleResponseAttachments",
                       "Have attachment " + partName);
            }

            WSGWAttachmentPart wsgwAttachmentPart = WSGWUtils
                                                      .wsif2WSGWAttachmentPart((WSIFAttachmentPart)part);

            resMsg.setObjectPart(partName, WSGWUtils
              .wsgw2EJBParmAttachmentPart(wsgwAttachmentPart));
          }
          else if(part instanceof DataHandler)
          {
            if(m_traceLogger.isLoggable(16L))
            {
              m_traceLogger
                .trace(16L, this, "handleResponseAttachments",
                       "Have attachment " + partName);
            }

            WSGWAttachmentPart wsgwAttachmentPart = WSGWUtils
                                                      .dataHandler2WSGWAttachmentPart((DataHandler)part);

            resMsg.setObjectPart(partName, WSGWUtils
              .wsgw2EJBParmAttachmentPart(wsgwAttachmentPart));
          }
        }
        // handle unreferenced attachments on the response.
        try
        {
          // Any failure while reading or converting the unreferenced list is ignored, so the
          // response goes out with its referenced parts converted.
          Object o = context
                       .getObjectPart("org.apache.wsif.attachments.response.unreferenced_attachment_parts");

          if(m_traceLogger.isLoggable(16L))
          {
            m_traceLogger.trace(16L, this, "handleRequestAttachments",
                                "Have unreferenced attachments");
          }

          ArrayList attachments = (ArrayList)o;
          ArrayList newAttachments = new ArrayList();

          if(m_traceLogger.isLoggable(16L))
          {
            m_traceLogger.trace(16L, this, "handleRequestAttachments",
                                "Number of unreferenced attachments: "
                                  + attachments.size());
          }

          for(int i = 0; i < attachments.size(); i++)
          {
            WSIFAttachmentPart wap = (WSIFAttachmentPart)attachments.get(i);
            WSGWAttachmentPart wsgwAttachmentPart = WSGWUtils
                                                      .wsif2WSGWAttachmentPart(wap);

            newAttachments.add(WSGWUtils
              .wsgw2EJBParmAttachmentPart(wsgwAttachmentPart));
          }

          context.setObjectPart("org.apache.wsif.attachments.response.unreferenced_attachment_parts",
                                newAttachments);
        }
        catch(Exception e)
        {
          // there were no unreferenced parts
        }
      }

      // the context may be reused, so reset this as if a request were going out.
      context
        .setObjectPart("org.apache.wsif.attachments.request.unreferenced_attachment_parts", null);
    }
    catch(WSIFException exc)
    {
      if(m_traceLogger.isLoggable(8L))
      {
        m_traceLogger.exception(8L, this, "handleResponseAttachments",
                                exc);
      }

      throw new WSGWException(4L, "WSGW0043E_key", new Object[] {
                                opName, gatewayServiceName, exc.toString()
                              }, exc);
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.exit(4L, this, "handleResponseAttachments");
    }
  }

  /**
   * Replaces any descriptor already stored for the channel; Hashtable throws NullPointerException
   * for a null name or descriptor.
   */
  public void addDeploymentDescriptor(String channelName, String deploymentDescriptor)
  {
    deploymentDescriptors.put(channelName, deploymentDescriptor);
  }

  public void removeDeploymentDescriptor(String channelName)
  {
    if(deploymentDescriptors.containsKey(channelName))
    {
      deploymentDescriptors.remove(channelName);
    }
  }
  
  String getDeploymentDescriptor(String channelName)
  {
    String deploymentDescriptor = "";
    
    if(deploymentDescriptors.containsKey(channelName))
    {
      deploymentDescriptor = (String)deploymentDescriptors.get(channelName);
    }

    return deploymentDescriptor;
  }
  
  /**
   * Clears the target and exported definitions, so the next getDefinition rebuilds the target copy
   * and the type mappings along with it.
   */
  public void clearCache()
  {
    // Clear the cached definitions to force them to be regenerated on next access
    cachedExportedImplementationDefinition = null;
    cachedExportedInterfaceDefinition = null;
    cachedTargetDefinition = null;  
  }

  /**
   * Inserts a handler and its state at the same position in both lists of the channel; -1 appends.
   * A bad position throws WSGW0155E before either list changes, and an unknown channel throws
   * WSGW0159E.
   */
  void addInboundHandler(String channelName, HandlerInfo handlerInfo, int position)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addInboundHandler", new Object[] {
                            channelName, handlerInfo, new Integer(position)
                          });
    }

    List handlers = (List)inboundHandlers.get(channelName);
    List handlersData = (List)inboundHandlersData.get(channelName);

    if((handlers != null) && (handlersData != null))
    {
      try
      {
        if(position == -1)
        {
          handlers.add(handlerInfo);
          handlersData.add(handlerInfo.getState(new HandlerState()));
        }
        else
        {
          handlers.add(position, handlerInfo);
          handlersData.add(position, handlerInfo.getState(new HandlerState()));
        }
      }
      catch(IndexOutOfBoundsException e)
      {
        throw new WSGWException(4L, "WSGW0155E_key", new Object[] {
                                  new Integer(position), channelName,
                                  getGatewayServiceName()
                                });
      }

      if(m_traceLogger.isLoggable(4L))
      {
        m_traceLogger.entry(4L, this, "addInboundHandler");
      }
    }
    else
    {
      throw new WSGWException(4L, "WSGW0159E_key", new Object[] {
                                channelName
                              });
    }
  }

  void addOutboundHandler(TargetServiceLocation targetServiceLocation, String targetPortName, HandlerInfo handlerInfo,
                    int position)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addOutboundHandler", new Object[] {
                            targetServiceLocation, targetPortName, handlerInfo,
                            new Integer(position)
                          });
    }

    getTargetServiceInfo(targetServiceLocation).addOutboundHandler(targetPortName, handlerInfo,
                                                position);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "addOutboundHandler");
    }
  }

  /**
   * Position -1 removes every occurrence and keeps the state list aligned; for [h1, h2, h1], index
   * 0 goes first, then the former index 2, leaving [h2].
   */
  void removeInboundHandler(String channelName, HandlerInfo handlerInfo, 
                            int position)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeInboundHandler", new Object[] {
                            channelName, handlerInfo, new Integer(position)
                          });
    }

    List handlers = (List)inboundHandlers.get(channelName);
    List handlersData = (List)inboundHandlersData.get(channelName);

    if((handlers != null) && (handlersData != null))
    {
      try
      {
        if(position == -1)
        {
          // search for all occurrences
          int index = -1;

          while((index = handlers.indexOf(handlerInfo)) > -1)
          {
            handlers.remove(handlerInfo);
            handlersData.remove(index);
          }
        }
        else
        {
          // A given position must hold this very handler, otherwise WSGW0155E is thrown with the
          // handler's name.
          if(handlerInfo.equals(handlers.get(position)))
          {
            handlers.remove(position);
            handlersData.remove(position);
          }
          else
          {
            throw new WSGWException(4L, "WSGW0155E_key", new Object[] {
                                      new Integer(position), channelName,
                                      getGatewayServiceName(),
                                      handlerInfo.getName()
                                    });
          }
        }
      }
      catch(IndexOutOfBoundsException e)
      {
        throw new WSGWException(4L, "WSGW0155E_key", new Object[] {
                                  new Integer(position), channelName,
                                  getGatewayServiceName()
                                });
      }

      if(m_traceLogger.isLoggable(4L))
      {
        m_traceLogger.entry(4L, this, "removeInboundHandler");
      }
    }
    else
    {
      throw new WSGWException(4L, "WSGW0153E_key", new Object[] {
                                channelName
                              });
    }
  }

  void removeOutboundHandler(TargetServiceLocation targetServiceLocation, String targetPortName,
                       HandlerInfo handlerInfo, int position)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeOutboundHandler", new Object[] {
                            targetServiceLocation, targetPortName, handlerInfo,
                            new Integer(position)
                          });
    }

    getTargetServiceInfo(targetServiceLocation).removeOutboundHandler(targetPortName, handlerInfo,
                                                   position);

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "removeOutboundHandler");
    }
  }

  /**
   * Returns the channel's handler names in chain order; a channel without a list throws WSGW0159E.
   */
  String[] getInboundHandlerNames(String channelName)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getInboundHandlerNames",
                          new Object[] {
                            channelName
                          });
    }

    List handlers = (List)inboundHandlers.get(channelName);

    if(handlers == null)
    {
      throw new WSGWException(4L, "WSGW0159E_key", new Object[] {
                                channelName
                              });
    }

    String[] result = new String[handlers.size()];
    int i = 0;

    for(Iterator iter = handlers.iterator(); iter.hasNext();)
    {
      result[i++] = ((HandlerInfo)iter.next()).getName();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getInboundHandlerNames",
                          new Object[] {
                            result
                          });
    }

    return result;
  }

  String[] getOutboundHandlerNames(TargetServiceLocation targetServiceLocation,
                                   String targetPortName)
    throws WSGWException
  {
    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getOutboundHandlers", new Object[] {
                            targetServiceLocation, targetPortName
                          });
    }

    List handlers = getTargetServiceInfo(targetServiceLocation).getOutboundHandlers(
                                             targetPortName);

    String[] result = new String[handlers.size()];
    int i = 0;

    for(Iterator iter = handlers.iterator(); iter.hasNext();)
    {
      result[i++] = ((HandlerInfo)iter.next()).getName();
    }

    if(m_traceLogger.isLoggable(4L))
    {
      m_traceLogger.entry(4L, this, "getOutboundHandlers", new Object[] {
                            result
                          });
    }

    return result;
  }
}
