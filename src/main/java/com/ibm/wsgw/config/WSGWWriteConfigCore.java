/*
 * Serializes the gateway configuration held by a GatewayConfigHelper into nested XML text on a
 * PrintWriter the caller supplies. writeGateway, writeChannels, writeServices, writeFilters and
 * writeHandlers are not called from inside the class, and each writes one section. writeGateway
 * and writeServices hand off to the per-service, per-target and security writers, which nest their
 * elements in the fixed order of their calls. Apart from the two static loggers no state is kept
 * between calls. None of the methods writes an XML declaration or an enclosing root element, so
 * the caller must add those around the sections.
 */
package com.ibm.wsgw.config;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.trace.TraceConstants;
import com.ibm.wsgw.wssecurity.config.CertStore;
import com.ibm.wsgw.wssecurity.config.EncryptionInfo;
import com.ibm.wsgw.wssecurity.config.Key;
import com.ibm.wsgw.wssecurity.config.KeyLocator;
import com.ibm.wsgw.wssecurity.config.LoginBinding;
import com.ibm.wsgw.wssecurity.config.LoginMapping;
import com.ibm.wsgw.wssecurity.config.SigningInfo;
import com.ibm.wsgw.wssecurity.config.TrustAnchor;
import com.ibm.wsgw.wssecurity.config.TrustedIDEvaluator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class writes gateway configuration as XML, mostly one element per println on the caller's
 * PrintWriter, and it never flushes or closes that writer. Most value elements carry a type
 * attribute of text, boolean or integer. Text goes through checkForNull or cleanString.
 * PrintWriter does not throw on I/O errors, so write failures show up only through checkError on
 * the caller's writer.
 */
class WSGWWriteConfigCore implements TraceConstants {
	public static final String copyright =
		" Materials - Property of IBM    (c) Copyright IBM Corp. 2001, 2003 All Rights Reserved." +
		"    US Government Users Restricted Rights - Use, duplication or" +
		"    disclosure restricted by GSA ADP Schedule Contract with" +
		"    IBM Corp.    ";

	/**
	 * Every method in the class uses this logger. Each one tests isLoggable(4L) before calling
	 * entry or exit, so the argument array for entry is built only when tracing at that level is
	 * on.
	 */
	private final static RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM",
			"WebSphere",
			"WebServices Gateway",
			WSGWWriteConfigCore.class,
			"WebServices Gateway Trace Loggers");
	private final static RASMessageLogger m_msgLogger = Trace.createRASMessageLogger("IBM",
			"WebSphere",
			"WebServices Gateway",
			WSGWWriteConfigCore.class,
			"com.ibm.wsgw.ras.WSGWMessages");
	
/**
 *	
 * @param docFile
 * @param gatewayConfig
 * @throws Exception
 */
void writeGateway(PrintWriter docFile, GatewayConfigHelper gatewayConfig) throws Exception {
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.entry(4L,
				this,
				"writeGateway",
				new Object[] { docFile, gatewayConfig });
	}
	// NamespaceURI is written only when this object is a WSGWSave, so the same call made through
	// another subclass leaves that element out. The six gateway fields that follow are always
	// written, each through checkForNull, so a null value, or the text "null" in any case, gives
	// an empty element.
	if (this instanceof WSGWSave) {
		docFile.println("<NamespaceURI type=" + "\"" + "text" + "\"" + ">" + checkForNull(gatewayConfig.getNamespaceURI()) + "</NamespaceURI>");
	}
	// The order of these println calls is the order of the children in the output. A reader that
	// walks the elements by position would see a different layout if they were reordered.
	docFile.println("<GatewayURI type=" + "\"" + "text" + "\"" + ">" + checkForNull(gatewayConfig.getGatewayURI()) +"</GatewayURI>");
	docFile.println("<WarehouseURL type=" + "\"" + "text" + "\"" + ">" + checkForNull(gatewayConfig.getWarehouseURL()) + "</WarehouseURL>");
	docFile.println("<ProxyUser type=" + "\"" + "text" + "\"" + ">" + checkForNull(gatewayConfig.getProxyUser()) + "</ProxyUser>");
	docFile.println("<ProxyPassword type=" + "\"" + "text" + "\"" + ">" +  checkForNull(gatewayConfig.getProxyPassword()) + "</ProxyPassword>");
	// getProxyEnabled goes through checkForNull, so it is read as a String and tagged text, unlike
	// the boolean-typed flags on channels and services.
	docFile.println("<ProxyEnabled type=" + "\"" + "text" + "\"" + ">" + checkForNull(gatewayConfig.getProxyEnabled()) + "</ProxyEnabled>");
	docFile.println("<ProxyGWCred type=" + "\"" + "text" + "\"" + ">" + checkForNull(gatewayConfig.getProxyGWCred()) + "</ProxyGWCred>");

	// write the gateway security binding element
	GatewaySecurityBinding gwBinding
		= gatewayConfig.getGatewaySecurityBinding();
	// The security binding block is optional: a null binding writes nothing at all, not even an
	// empty GatewaySecurityBinding element. Inside it the eight sections appear in the order of
	// the calls below. Each section is left out when its name set is null, while an empty name set
	// still writes an empty wrapper element.
	if ( null != gwBinding ) {
		docFile.println("<GatewaySecurityBinding>");
		writeSigningInfo( docFile, gwBinding );
		writeEncryptionInfo( docFile, gwBinding );
		writeTrustAnchors( docFile, gwBinding );
		writeCertStores( docFile, gwBinding );
		writeKeyLocators( docFile, gwBinding );
		writeTrustedIDEvaluators( docFile, gwBinding );
		writeLoginMappings( docFile, gwBinding );
		writeLoginBindings( docFile, gwBinding );
		docFile.println("</GatewaySecurityBinding>");
	}

	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "writeGateway");
	}
}


/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @throws Exception
 */
void writeChannels(PrintWriter docFile, GatewayConfigHelper gatewayConfig) throws Exception {
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.entry(4L,
				this,
				"writeChannels",
				new Object[] { docFile, gatewayConfig });
	}
	// Channels is written even when there are no channel names, so an empty configuration gives an
	// empty Channels element rather than none.
	docFile.println("<Channels>");
	
	String[] strNames=gatewayConfig.getChannelNames();
	// Each name is resolved back to its ChannelState through the helper. A name with no channel
	// would reach writeChannelState as null, and that method calls the state's getters without a
	// check.
	for (int i=0;i<strNames.length;i++) {
		ChannelState state = gatewayConfig.getChannel(strNames[i]);
		writeChannelState(docFile,state);
	}
	docFile.println("</Channels>");
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "writeChannels");
	}
}
 

/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @param strName
 * @throws Exception
 */
	void writeTargetServiceLocations(PrintWriter docFile,GatewayConfigHelper gatewayConfig,String strName) throws Exception {
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeTargetServiceLocations",
					new Object[] { docFile, gatewayConfig, strName });
		}
		TargetServiceLocation[] targetLocations = gatewayConfig.getTargetServiceLocations(strName);
		// Unlike a service's filter and channel lists, the TargetLocationsForService wrapper is
		// written even when the service has no target locations. The helper and the service name
		// are passed down so that TargetServiceLocationToXML can look up the runtime state of each
		// location.
		docFile.println("<TargetLocationsForService>");
			for (int j=0;j<targetLocations.length;j++) {
				TargetServiceLocationToXML(docFile, targetLocations[j],gatewayConfig,strName);
			}
		docFile.println("</TargetLocationsForService>");
			if (m_traceLogger.isLoggable(4L)) {
				m_traceLogger.exit(4L, this, "writeTargetServiceLocations");
			}
	}


/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @param strName
 * @throws Exception
 */
void writePreFilters(PrintWriter docFile,GatewayConfigHelper gatewayConfig,String strName) throws Exception {
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.entry(4L,
				this,
				"writePreFilters",
				new Object[] { docFile, gatewayConfig, strName });
	}
	// getFilterNames is called with true here and with false in writePostFilters, and the two
	// results are written under the pre- and post-filter element names. The wrapper appears only
	// when there is at least one name, so a service with no pre filters gets no
	// PreFiltersForService element from this method.
	String[] strFilters = gatewayConfig.getFilterNames(strName,true);
	if (strFilters.length>0) {
		docFile.println("<PreFiltersForService>");
		for (int j=0;j<strFilters.length;j++) {
			// Names pass through cleanString, so a null name becomes an empty element but a name
			// spelled "null" is written as that text.
			docFile.println("<PreFilterForService type="+"\""+"text"+"\""+">" + cleanString(strFilters[j]) + "</PreFilterForService>");
		}
		docFile.println("</PreFiltersForService>");
	}
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "writePreFilters");
	}
}
 

/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @param strName
 * @throws Exception
 */
void writePostFilters(PrintWriter docFile,GatewayConfigHelper gatewayConfig,String strName) throws Exception {
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.entry(4L,
				this,
				"writePostFilters",
				new Object[] { docFile, gatewayConfig, strName });
	}
	// Mirrors writePreFilters, passing false as the second argument and writing the post-filter
	// element names. It has the same rule that the wrapper is left out when the list is empty.
	String[] strFilters = gatewayConfig.getFilterNames(strName,false);
	if (strFilters.length>0) {
		docFile.println("<PostFiltersForService>");
		for (int j=0;j<strFilters.length;j++) {
			docFile.println("<PostFilterForService type="+"\""+"text"+"\""+">" + cleanString(strFilters[j]) + "</PostFilterForService>");
		}
		docFile.println("</PostFiltersForService>");
	}
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "writePostFilters");
	}
}


/**
 * 
 * @param docFile
 * @param gatewayConfig
 * @param strName
 * @throws Exception
 */
void writeChannelsForService(PrintWriter docFile,GatewayConfigHelper gatewayConfig,String strName) 
	throws Exception {
		
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.entry(4L,
				this,
				"writeChannelsForService",
				new Object[] { docFile, gatewayConfig, strName });
	}
	// Uses the per-service overload of getChannelNames, unlike the no-argument form writeChannels
	// uses for every channel. Only the names are written here; each channel's details are written
	// in the Channels section.
	String[] channelNames = gatewayConfig.getChannelNames(strName);
	if (channelNames.length>0) {
		docFile.println("<ChannelsForService>");
		for (int j=0;j<channelNames.length;j++) {
			docFile.println("<ChannelForService type="+"\""+"text"+"\""+">"+cleanString(channelNames[j])+"</ChannelForService>");
		}
		docFile.println("</ChannelsForService>");
	}
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "writeChannelsForService");
	}
}
 

/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @param serviceName
 * @throws Exception
 */
void writeInboundHandlers(PrintWriter docFile,GatewayConfigHelper gatewayConfig,String serviceName) 
	throws Exception 
{		
	if (m_traceLogger.isLoggable(4L)) 
	{
		m_traceLogger.entry(4L,this,"writeInboundHandlers",
			new Object[] { docFile, gatewayConfig, serviceName });
	}
	
	// startTag holds back the InboundHandlers opening tag until the first channel that has at
	// least one handler. The wrapper is therefore left out when no channel has handlers, and it is
	// opened once however many channels have them. The closing tag below depends on the same flag,
	// so the two tags stay balanced.
	boolean startTag = false;
	
	String[] channelNames = gatewayConfig.getChannelNames(serviceName);
	
	for(int i=0; i<channelNames.length; i++)
	{
			// Handlers are looked up for each pair of service and channel. A handler bound to
			// several channels is therefore written once for each of those channels.
			String[] handlerNames = gatewayConfig.getInboundHandlerNames(serviceName,channelNames[i]);
						
			if( handlerNames.length>0 && !startTag )
			{
					docFile.println("<InboundHandlers>");
					startTag = true;
			}
		
			// for each handler, write the data.
			for(int j=0; j<handlerNames.length; j++)
			{
					// Each InboundHandler repeats the handler, channel and service names. An entry
					// thus carries its full context and does not depend on a parent element naming
					// the channel.
					docFile.println("<InboundHandler>");
					docFile.println("<HandlerName type="+"\""+"text"+"\""+">"+cleanString(handlerNames[j])+"</HandlerName>");
					docFile.println("<HandlerChannelName type="+"\""+"text"+"\""+">"+cleanString(channelNames[i])+"</HandlerChannelName>");
					docFile.println("<HandlerServiceName type="+"\""+"text"+"\""+">"+cleanString(serviceName)+"</HandlerServiceName>");
					// HandlerPosition is the loop index within this channel's list and restarts at
					// 0 for each channel. For channel A with handlers h1 and h2 and channel B with
					// h3, the positions written are 0, 1 and 0.
					docFile.println("<HandlerPosition type="+"\""+"integer"+"\""+">"+j+"</HandlerPosition>");
					docFile.println("</InboundHandler>");
			}
	 }
	
	if(startTag)
			docFile.println("</InboundHandlers>");
	
	if (m_traceLogger.isLoggable(4L)) 
		m_traceLogger.exit(4L, this, "writeInboundHandlers");
}
 

/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @throws Exception
 */
void writeServices(PrintWriter docFile, GatewayConfigHelper gatewayConfig) throws Exception {
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.entry(4L,
				this,
				"writeServices",
				new Object[] { docFile, gatewayConfig });
	}
	GatewayServiceState serviceState;
    // Each service name becomes one Service element. Its children come in this order: the basic
    // state, target locations, pre filters, post filters, channel names, inbound handlers, then
    // the optional security binding and the optional security config.
    String[] strNames=gatewayConfig.getGatewayServiceNames();
    docFile.println("<Services>");
    for (int i=0;i<strNames.length;i++) {
        docFile.println("<Service>");
        serviceState=gatewayConfig.getGatewayService(strNames[i]);
        // GatewayServiceStateToXML writes its fields directly inside the Service element opened
        // here, without a wrapper of its own. It also writes PreFiltersForService and
        // PostFiltersForService from the service state, so a service with filters can hold those
        // element names twice: once from the state and once from the helper lookups on the next
        // lines.
        GatewayServiceStateToXML(docFile, serviceState);
        writeTargetServiceLocations(docFile,gatewayConfig,strNames[i]);
        writePreFilters(docFile,gatewayConfig,strNames[i]);
        writePostFilters(docFile,gatewayConfig,strNames[i]);
		writeChannelsForService(docFile,gatewayConfig,strNames[i]);
		writeInboundHandlers(docFile,gatewayConfig,strNames[i]);
		
		// The service security binding and the service security config are looked up by service
		// name. Each is written only when the lookup returns a non-null object; a null result
		// leaves the element out instead of writing an empty one.
		GatewayServiceSecurityBinding servBinding = gatewayConfig.getGatewayServiceSecurityBinding(strNames[i]);
		if ( null != servBinding )
			writeSecurityBindingForService( docFile, servBinding );

		GatewayServiceSecurityConfig servConfig
			= gatewayConfig.getGatewayServiceSecurityConfig(strNames[i]);
		if ( null != servConfig )
			writeSecurityConfigForService( docFile, servConfig );

        // The Service element is closed only after all of its nested writers have returned. An
        // exception thrown by any of them leaves the element open in the output.
        docFile.println("</Service>");
    }
    docFile.println("</Services>");
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "writeServices");
	}
}


/**
 * 	
 * @param docFile
 * @param gatewayConfig
 * @throws Exception
 */
void writeFilters(PrintWriter docFile, GatewayConfigHelper gatewayConfig) throws Exception {
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L, this, "writeFilters", new Object[] { docFile, gatewayConfig });
		}

		// The Filters wrapper is left out when no filters are defined. Each name is resolved to a
		// FilterState, which must exist because its getters are called without a null check. Name
		// and home location go through cleanString, so null becomes empty but the text "null" is
		// kept.
		String[] filterNames=gatewayConfig.getFilterNames();
		if (filterNames.length>0) {
			docFile.println("<Filters>");
			for (int j=0;j<filterNames.length;j++) {
				docFile.println("<Filter>");
				FilterState state=gatewayConfig.getFilter(filterNames[j]);
				docFile.println("<FilterName type="+"\""+"text"+"\""+">"+cleanString(state.getName())+"</FilterName>");
				docFile.println("<HomeLocation type="+"\""+"text"+"\""+">"+cleanString(state.getHomeLocation())+"</HomeLocation>");
				docFile.println("</Filter>");
			}                   
			docFile.println("</Filters>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeFilters");
		}
	}

	void writeHandlers(PrintWriter docFile, GatewayConfigHelper gatewayConfig) throws Exception {
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L, this, "writeHandlers", new Object[] { docFile, gatewayConfig });
		}

		// The Handlers section is written only when at least one handler is defined. Each Handler
		// holds its name and class. These are followed by optional InitParams, SOAPHeaders and
		// SOAPRoles blocks, each left out when its collection is empty.
		String[] handlerNames=gatewayConfig.getHandlerNames();
		if (handlerNames.length>0) {
			docFile.println("<Handlers>");
			for (int j=0;j<handlerNames.length;j++) {
				docFile.println("<Handler>");
				HandlerState state=gatewayConfig.getHandler(handlerNames[j]);
				docFile.println("<HandlerName type="+"\""+"text"+"\""+">"+cleanString(state.getHandlerName())+"</HandlerName>");
				docFile.println("<HandlerClass type="+"\""+"text"+"\""+">"+cleanString(state.getHandlerClass())+"</HandlerClass>");

				// Write Init Parameters to file
				Map params = state.getInitParams();
				if(params.size() > 0)
				{
					docFile.println("<InitParams>");
					
					Iterator it = params.keySet().iterator();
					while(it.hasNext())
					{
						String name = (String) it.next();					
						String value = (String) params.get(name);						
						docFile.println("<InitParam>");
						// Name and value are printed on one line inside the InitParam element.
						// cleanString turns a null value into an empty value element rather than
						// leaving the value element out.
						docFile.println("<name type="+"\""+"text"+"\""+">"+cleanString(name)+"</name><value type="+"\""+"text"+"\""+">"+cleanString(value)+"</value>");
						docFile.println("</InitParam>");						
					}
					docFile.println("</InitParams>");
				}

				// Write SOAPHeaders to file
				List headers = state.getHeaders();
				// The header list must be non-null, because size() is called on it directly.
				// Headers are written in list order, so their index order is kept in the output.
				if(headers.size() > 0)
				{
					docFile.println("<SOAPHeaders>");
					
					// Write each SOAPHeader to file
					for(int k=0; k < headers.size(); k++)
					{
						// headers.get returns an Object, so String.valueOf is used. A header
						// object is written through its toString, and a null element becomes the
						// text "null", which cleanString keeps (checkForNull would blank it).
						docFile.println("<SOAPHeader type="+"\""+"text"+"\""+">"+cleanString(String.valueOf(headers.get(k)))+"</SOAPHeader>");					
					}
					
					docFile.println("</SOAPHeaders>");
				}
				
				// write SOAPRoles to file
				List roles = state.getRoles();
				
				// Roles follow the same rules as headers: the list must be non-null, the entries
				// keep list order, and each entry is written through String.valueOf and
				// cleanString.
				if( roles.size() > 0 )
				{
					docFile.println("<SOAPRoles>");
					
					// write each role to file
					for(int k=0; k < roles.size(); k++)
					{
						docFile.println("<SOAPRole type="+"\""+"text"+"\""+">"+cleanString(String.valueOf(roles.get(k)))+"</SOAPRole>");
					}
					
					docFile.println("</SOAPRoles>");
				}

				docFile.println("</Handler>");
			}
			docFile.println("</Handlers>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeHandlers");
		}
	}


/**
 * 
 * @param docFile
 * @param state
 * @throws Exception
 */
	void writeChannelState(PrintWriter docFile, ChannelState state) throws Exception {
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeChannelState",
					new Object[] { docFile, state });
		}

		// The ChannelState must be non-null, because its getters are called without a check. Name
		// and HomeLocation use checkForNull, while ExternalEndPointAddress uses cleanString.
		docFile.println("<Channel>");
		docFile.println("<name type="+"\""+"text"+"\""+">"+checkForNull(state.getName())+"</name>");
		docFile.println("<HomeLocation type="+"\""+"text"+"\""+">"+checkForNull(state.getHomeLocation())+"</HomeLocation>");
		docFile.println("<ExternalEndPointAddress type="+"\""+"text"+"\""+">"+cleanString(state.getExternalEndPointAddress())+"</ExternalEndPointAddress>");

		String localEndPointAddress = state.getLocalEndPointAddress();

		// LocalEndPointAddress is the only channel field left out entirely when null. The others
		// are always written, empty when null or, except ExternalEndPointAddress, when their
		// value is the text "null".
		if ( localEndPointAddress != null )
			docFile.println("<LocalEndPointAddress type=" + "\"" + "text" + "\"" + ">" + checkForNull( localEndPointAddress ) + "</LocalEndPointAddress>");

		docFile.println("<ReplyContextName type="+"\""+"text"+"\""+">"+checkForNull(state.getReplyContextName())+"</ReplyContextName>");
		docFile.println("<ReplyContextValue type="+"\""+"text"+"\""+">"+checkForNull(state.getReplyContextValue())+"</ReplyContextValue>");
		// Started is joined by string concatenation, so the element holds the plain text of
		// whatever getStarted returns, with no escaping. Every boolean and integer element in this
		// class is written the same way.
		docFile.println("<Started type="+"\""+"boolean"+"\""+">"+state.getStarted()+"</Started>");
		docFile.println("</Channel>");
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeChannelState");
		}
	}


/**
 * 
 * @param docFile
 * @param state
 * @throws Exception
 */
void GatewayServiceStateToXML(PrintWriter docFile,GatewayServiceState state) throws Exception{
	if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,this,"GatewayServiceStateToXML",new Object[] { state });
	}
	// The name comes from getServiceName and is written through checkForNull, so a service named
	// "null" in any case is saved with an empty name.
	docFile.println("<name type="+"\""+"text"+"\""+">"+checkForNull(state.getServiceName())+"</name>");
	docFile.println("<AnnotationURL type="+"\""+"text"+"\""+">"+checkForNull(state.getAnnotationURL())+"</AnnotationURL>");
	docFile.println("<Audited type="+"\""+"boolean"+"\""+">"+state.getAudited()+"</Audited>");
	docFile.println("<Authorized type="+"\""+"boolean"+"\""+">"+state.getAuthorized()+"</Authorized>");
	// The part representation values are appended raw. A configured value of 2, for example, is
	// written as the text 2 inside a ConfiguredPartRep element typed integer.
	docFile.println("<ConfiguredPartRep type="+"\""+"integer"+"\""+">"+state.getConfiguredPartRep()+"</ConfiguredPartRep>");
	docFile.println("<ResolvedPartRep type="+"\""+"integer"+"\""+">"+state.getResolvedPartRep()+"</ResolvedPartRep>");
	docFile.println("<LazyParse type="+"\""+"boolean"+"\""+">"+state.getUseLazyParse()+"</LazyParse>");
	docFile.println("<ProxyMode type="+"\""+"boolean"+"\""+">"+state.getProxyMode()+"</ProxyMode>");
	docFile.println("<SecurityEnabled type="+"\""+"boolean"+"\""+">"+state.getSecurityEnabled()+"</SecurityEnabled>");
	docFile.println("<UDDIProviderKey type="+"\""+"text"+"\""+">"+checkForNull(state.getUDDIProviderKey())+"</UDDIProviderKey>");
	docFile.println("<UDDIServiceKey type="+"\""+"text"+"\""+">"+checkForNull(state.getUDDIServiceKey())+"</UDDIServiceKey>");

	// The iterator variable is reused for the three lists, and each list's wrapper is written only
	// when its iterator has a first element. The lists come in this order: channels, post filters,
	// pre filters. Each entry is cast to String.
	Iterator i=state.getChannels().iterator();
	if (i.hasNext()) {
		docFile.println("<ChannelsFromServiceState>");
		while (i.hasNext()) {
			docFile.println("<ChannelFromServiceState type="+"\""+"text"+"\""+">"+cleanString((String)i.next())+"</ChannelFromServiceState>");
		}
		docFile.println("</ChannelsFromServiceState>");
	}

	i=state.getPostFilters().iterator();
	if (i.hasNext()) {
		docFile.println("<PostFiltersForService>");
		while (i.hasNext()) {
			// Post filters from the service state are written as a name attribute on an empty
			// element, while pre filters from the state use element text. cleanString escapes the
			// double quote, so a name containing one cannot end the attribute value early.
			docFile.println("<PostFilterForService name=" + "\"" +cleanString((String)i.next()) + "\"" + "/>");
		}
		docFile.println("</PostFiltersForService>");
	}

	i=state.getPreFilters().iterator();
	if (i.hasNext()) {
		docFile.println("<PreFiltersForService>");
		while (i.hasNext()) {
			docFile.println("<PreFilterForService type="+"\""+"text"+"\""+">"+ cleanString((String)i.next()) + "</PreFilterForService>");
		}
		docFile.println("</PreFiltersForService>");
	}
	if (m_traceLogger.isLoggable(4L)) {
		m_traceLogger.exit(4L, this, "GatewayServiceStateToXML");
	}
}


/**
 * 
 * @param docFile
 * @param loc
 * @throws Exception
 */
	void TargetServiceLocationToXML(PrintWriter docFile,TargetServiceLocation loc,GatewayConfigHelper gatewayConfig,String strName) throws Exception {
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"TargetServiceLocationToXML",
					new Object[] { docFile, loc, strName });
		}

		docFile.println("<TargetServiceLocation>");
		// The first four children are read straight from the location's fields.
		// serviceLocationType is appended as a number with no escaping, and the three text fields
		// use checkForNull.
		docFile.println("<ServiceLocation type="+"\""+"text"+"\""+">"+checkForNull(loc.serviceLocation)+"</ServiceLocation>");
		docFile.println("<ServiceLocationType type="+"\""+"integer"+"\""+">"+loc.serviceLocationType+"</ServiceLocationType>");
		docFile.println("<ServiceNameSpace type="+"\""+"text"+"\""+">"+checkForNull(loc.serviceNamespace)+"</ServiceNameSpace>");
		docFile.println("<ServiceName type="+"\""+"text"+"\""+">"+checkForNull(loc.serviceName)+"</ServiceName>");

		// The runtime state for this location is fetched with the service name and the location
		// object itself. It must be non-null, because getStarted is called on it directly.
		TargetServiceState targetServiceState = gatewayConfig.getTargetService(strName,loc);
		docFile.println("<Started type=" + "\"" + "boolean" + "\"" + ">"+ targetServiceState.getStarted() + "</Started>");
		docFile.println("<SecurityEnabled type=" + "\"" + "boolean" + "\"" + ">"+ targetServiceState.getSecurityEnabled() + "</SecurityEnabled>");

		// The security config and binding may each be null. Both writers check for that themselves
		// and then write nothing, so a location without security gets neither element.
		writeSecurityConfigForTargetService( docFile, targetServiceState.getTargetServiceSecurityConfig() );

		writeSecurityBindingForTargetService( docFile, targetServiceState.getTargetServiceSecurityBinding() );


		// Outbound handlers are kept in a map from port name to a list of handler names. The map
		// must be non-null. The wrapper is written when the map has at least one port, even though
		// a port with an empty list adds no OutboundHandler.
		Map portToHandlerMap = targetServiceState.getOutboundHandlers();	
		if(!portToHandlerMap.isEmpty())
		{
				
			docFile.println("<OutboundHandlers>");
			
			Iterator ports = portToHandlerMap.keySet().iterator();
			
			while(ports.hasNext())
			{
					String currentPortName = (String) ports.next();
					
					// Each value is cast to List and each handler to String. A map holding other
					// types fails with a ClassCastException while the OutboundHandlers wrapper is
					// open.
					List handlers = (List) portToHandlerMap.get(currentPortName);					
					
					Iterator handlerIterator = handlers.iterator();
					// Position restarts at 0 for each port and counts only that port's handlers. A
					// port with handlers x and y gives positions 0 and 1, and the next port starts
					// again at 0. Ports come in the map's iteration order.
					int i =0;
					while(handlerIterator.hasNext())
					{
						docFile.println("<OutboundHandler>");
						// Each element repeats the gateway service name and the target service
						// name from the location. Handlers that share a name under different ports
						// or targets are told apart by these values.
						docFile.println("<HandlerServiceName type="+"\""+"text"+"\""+">"+cleanString(strName)+"</HandlerServiceName>");
						docFile.println("<HandlerTargetServiceName type="+"\""+"text"+"\""+">"+cleanString(loc.serviceName)+"</HandlerTargetServiceName>");
						docFile.println("<HandlerName type="+"\""+"text"+"\""+">"+cleanString((String)handlerIterator.next())+"</HandlerName>");
						docFile.println("<PortName type="+"\""+"text"+"\""+">"+cleanString(currentPortName)+"</PortName>");
						docFile.println("<Position type="+"\""+"integer"+"\""+">"+i+"</Position>");
						docFile.println("</OutboundHandler>");
						i++;						
					}
			}

			docFile.println("</OutboundHandlers>");
		}
		
		docFile.println("</TargetServiceLocation>");
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "TargetServiceLocationToXML");
		}
	}


	/**
 * 
 * @param docFile
 * @param gwBinding
 * @throws Exception
 */	
	void writeSigningInfo( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L))
		{
			m_traceLogger.entry(4L,
					this,
					"writeSigningInfo",
					new Object[] { docFile, gwBinding });
		}

		// A null set of names leaves the whole SigningInfos section out, while an empty set writes
		// an empty wrapper. The other gateway binding writers below follow the same split.
		Set signingInfoNames
			= gwBinding.getSigningInfoNames();
		if ( null != signingInfoNames )
		{
			docFile.println("<SigningInfos>");
			Iterator i = signingInfoNames.iterator();
			while( i.hasNext() )
			{
				// Each name is resolved through the binding in the set's iteration order. The
				// SigningInfo returned must be non-null, because its getters are called without a
				// check.
				SigningInfo info = gwBinding.getSigningInfo((String)i.next());
				docFile.println("<SigningInfo>");
				docFile.println("<SigningInfoName type="+"\""+"text"+"\""+">"+checkForNull(info.getName())+"</SigningInfoName>");
				System.out.println( "Signing Info Name = " + info.getName());
				docFile.println("<SignatureMethod type="+"\""+"text"+"\""+">"
					+ checkForNull(info.getSignatureMethod())
					+ "</SignatureMethod>");
				docFile.println("<DigestMethod type="+"\""+"text"+"\""+">"
					+ checkForNull(info.getDigestMethod())
					+ "</DigestMethod>");

				docFile.println("<CanonMethod type="+"\""+"text"+"\""+">"
					+ checkForNull(info.getCanonMethod())
					+ "</CanonMethod>");

				// The optional references are written only when non-null.
				if ( null != info.getSigningKeyName() )
					docFile.println("<SigningKeyName type="+"\""+"text"+"\""+">"
						+ cleanString(info.getSigningKeyName())
						+ "</SigningKeyName>");

				// These optional references use cleanString, unlike the checkForNull fields above.
				// A reference spelled "null" is therefore written as that text instead of as an
				// empty element.
				if ( null != info.getSigningKeyLocator() )
					docFile.println("<SigningKeyLocator type="+"\""+"text"+"\""+">"
						+ cleanString(info.getSigningKeyLocator())
						+ "</SigningKeyLocator>");

				// TrustAny is appended raw, with no escaping, even though the element is tagged
				// text.
				docFile.println("<TrustAny type="+"\""+"text"+"\""+">"
					+ info.getTrustAny()
					+ "</TrustAny>");

				// The trust anchor and the cert store are referenced by name. They are written
				// under TrustAnchorName and CertStoreName, the same element names that the
				// TrustAnchors and CertStores sections use for the defining entries.
				if ( null != info.getTrustAnchor() )
					docFile.println("<TrustAnchorName type="+"\""+"text"+"\""+">"
						+ cleanString(info.getTrustAnchor())
						+ "</TrustAnchorName>");

				if ( null != info.getCertStore() )
					docFile.println("<CertStoreName type="+"\""+"text"+"\""+">"
						+ cleanString(info.getCertStore())
						+ "</CertStoreName>");


				docFile.println("</SigningInfo>");

			}
			docFile.println("</SigningInfos>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeSigningInfo");
		}
	}

	void writeEncryptionInfo( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeEncryptionInfo",
					new Object[] { docFile, gwBinding });
		}

		// Follows the same null-versus-empty rule as writeSigningInfo. All five fields pass
		// through checkForNull, so every EncryptionInfo has the same five children, each empty
		// when its value is null.
		Set names
			= gwBinding.getEncryptionInfoNames();
		if ( null != names )
		{
			docFile.println("<EncryptionInfos>");
			Iterator i = names.iterator();
			while( i.hasNext() )
			{
				// The EncryptionInfo looked up for each name must be non-null, because its getters
				// are called directly.
				EncryptionInfo info = gwBinding.getEncryptionInfo((String)i.next());
				docFile.println("<EncryptionInfo>");
				docFile.println("<EncryptionInfoName type="+"\""+"text"+"\""+">"+checkForNull(info.getName())+"</EncryptionInfoName>");
				docFile.println("<EncryptionInfoKeyLocator type="+"\""+"text"+"\""+ ">"+ checkForNull(info.getKeyLocator())+ "</EncryptionInfoKeyLocator>");
				
				docFile.println("<KeyName type="+"\""+"text"+"\""+">"
					+ checkForNull(info.getKeyName())
					+ "</KeyName>");

				docFile.println("<KeyEncryptionAlgorithm type="+"\""+"text"+"\""+">"
					+ checkForNull(info.getKeyEncryptionAlgorithm())
					+ "</KeyEncryptionAlgorithm>");

				docFile.println("<DataEncryptionAlgorithm type="+"\""+"text"+"\""+">"
					+ checkForNull(info.getDataEncryptionAlgorithm())
					+ "</DataEncryptionAlgorithm>");

				docFile.println("</EncryptionInfo>");

			}
			docFile.println("</EncryptionInfos>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeEncryptionInfo");
		}
	}

	void writeTrustAnchors( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeTrustAnchors",
					new Object[] { docFile, gwBinding });
		}

		// Each TrustAnchor holds its name and the keystore type, path and password, all through
		// checkForNull. A null set leaves TrustAnchors out; an empty set gives an empty wrapper.
		Set names = gwBinding.getTrustAnchorNames();
		if ( null != names )
		{
			docFile.println("<TrustAnchors>");
			Iterator i = names.iterator();
			while( i.hasNext() )
			{
				TrustAnchor anchor = gwBinding.getTrustAnchor((String)i.next());
				docFile.println("<TrustAnchor>");
				docFile.println("<TrustAnchorName type="+"\""+"text"+"\""+">"+checkForNull(anchor.getName())+"</TrustAnchorName>");
				docFile.println("<KeystoreType type="+"\""+"text"+"\""+">"+checkForNull(anchor.getKeystoreType())+"</KeystoreType>");
				docFile.println("<KeystorePath type="+"\""+"text"+"\""+">"+checkForNull(anchor.getKeystorePath())+"</KeystorePath>");
				docFile.println("<KeystorePassword type="+"\""+"text"+"\""+">"+checkForNull(anchor.getKeystorePassword())+"</KeystorePassword>");
				docFile.println("</TrustAnchor>");

			}
			docFile.println("</TrustAnchors>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeTrustAnchors");
		}
	}

	void writeCertStores( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeCertStores",
					new Object[] { docFile, gwBinding });
		}

		Set names
			= gwBinding.getCertStoreNames();
		if ( null != names )
		{
			docFile.println("<CertStores>");
			Iterator i = names.iterator();
			while( i.hasNext() )
			{
				// Each CertStore writes its name and provider. It then writes a Certificates
				// block, which appears only when the certificate list has at least one entry.
				CertStore store = gwBinding.getCertStore((String)i.next());
				docFile.println("<CertStore>");
				docFile.println("<CertStoreName type="+"\""+"text"+"\""+">"+checkForNull(store.getName())+"</CertStoreName>");
				docFile.println("<Provider type="+"\""+"text"+"\""+">"+checkForNull(store.getProvider())+"</Provider>");

				// The certificate list must be non-null, because size() is called on it directly.
				// Entries are written through String.valueOf, so each entry's toString supplies
				// the text and a null entry becomes the text "null".
				ArrayList list = store.getCertificates();
				if(list.size() >0)
				{
					docFile.println("<Certificates>");
					for(int nCount = 0;nCount < list.size();nCount++) 
					{
						// Unlike most value elements in this class, the Certificate element
						// carries no type attribute.
						docFile.println("<Certificate>" + cleanString(String.valueOf(list.get(nCount)))+"</Certificate>");
					}                   
					docFile.println("</Certificates>");
				}

				docFile.println("</CertStore>");

			}
			docFile.println("</CertStores>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeCertStores");
		}
	}

	void writeKeyLocators( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeKeyLocators",
					new Object[] { docFile, gwBinding });
		}

		Set names = gwBinding.getKeyLocatorNames();
		if ( null != names )
		{
			docFile.println("<KeyLocators>");
			Iterator i = names.iterator();
			while( i.hasNext() )
			{
				// The KeyLocator looked up for each name must be non-null. After its four scalar
				// fields it nests a Properties block and then a Keys block, each left out when its
				// map is null.
				KeyLocator locator = gwBinding.getKeyLocator((String)i.next());
				docFile.println("<KeyLocator>");
				docFile.println("<KeyLocatorName type="+"\""+"text"+"\""+">"+checkForNull(locator.getName())+"</KeyLocatorName>");
				System.out.println("Saving KeyLocator Name : = " +locator.getName());

				docFile.println("<Classname type="+"\""+"text"+"\""+">"+checkForNull(locator.getClassname())+"</Classname>");
				docFile.println("<KeystoreType type="+"\""+"text"+"\""+">"+checkForNull(locator.getKeystoreType())+"</KeystoreType>");
				docFile.println("<KeystorePath type="+"\""+"text"+"\""+">"+checkForNull(locator.getKeystorePath())+"</KeystorePath>");
				docFile.println("<KeystorePassword type="+"\""+"text"+"\""+">"+checkForNull(locator.getKeystorePassword())+"</KeystorePassword>");
				writeKeyLocatorProperties( docFile, locator );
				writeKeyLocatorKeys( docFile, locator );
				docFile.println("</KeyLocator>");
			}
			docFile.println("</KeyLocators>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeKeyLocators");
		}
	}

	void writeTrustedIDEvaluators( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeTrustedIDEvaluators",
					new Object[] { docFile, gwBinding });
		}

		Set evaluators
			= gwBinding.getTrustedIDEvaluatorNames();
		if ( null != evaluators )
		{
			docFile.println("<TrustedIDEvaluators>");
			Iterator i = evaluators.iterator();
			while( i.hasNext() )
			{
				// Each evaluator writes its name and class name, then its properties. The
				// properties writer leaves the block out when the evaluator's map is null.
				TrustedIDEvaluator evaluator = gwBinding.getTrustedIDEvaluator((String)i.next());
				docFile.println("<TrustedIDEvaluator>");
				docFile.println("<TrustedIDEvaluatorName type="+"\""+"text"+"\""+">"+checkForNull(evaluator.getName())+"</TrustedIDEvaluatorName>");
				docFile.println("<Classname type="+"\""+"text"+"\""+">"+checkForNull(evaluator.getClassname())+"</Classname>");
				writeTrustedIDEvaluatorProperties( docFile, evaluator );
				docFile.println("</TrustedIDEvaluator>");
			}
			docFile.println("</TrustedIDEvaluators>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeTrustedIDEvaluators");
		}
			
	}


void writeLoginMappings( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeLoginMappings",
					new Object[] { docFile, gwBinding });
		}

		// Each LoginMapping writes six text fields and two integer nonce values. It then writes
		// its Properties block and its CHFProperties block, in that order.
		Set mappings = gwBinding.getLoginMappingNames();
		if ( null != mappings )
		{
			docFile.println("<LoginMappings>");
			Iterator i = mappings.iterator();
			while( i.hasNext() )
			{
				LoginMapping mapping =
					gwBinding.getLoginMapping((String)i.next());
				docFile.println("<LoginMapping>");
				docFile.println("<LoginMappingName type="+"\""+"text"+"\""+">"+checkForNull(mapping.getName())+"</LoginMappingName>");
				docFile.println("<AuthenticationMethod type="+"\""+"text"+"\""+">"
					+ checkForNull(mapping.getAuthenticationMethod())
					+ "</AuthenticationMethod>");

				docFile.println("<ConfigurationName type="+"\""+"text"+"\""+">"
					+ checkForNull(mapping.getConfigurationName())
					+ "</ConfigurationName>");
				
				docFile.println("<CHF type="+"\""+"text"+"\""+">"
					+ checkForNull(mapping.getCHF())
					+ "</CHF>");

				docFile.println("<TokenTypeLocalName type="+"\""+"text"+"\""+">"
					+ checkForNull(mapping.getTokenTypeLocalName())
					+ "</TokenTypeLocalName>");

				docFile.println("<TokenTypeURI type="+"\""+"text"+"\""+">"
					+ checkForNull(mapping.getTokenTypeURI())
					+ "</TokenTypeURI>");

				// NonceMaxAge and NonceClockSkew are appended as numbers with no escaping or
				// conversion.
				docFile.println("<NonceMaxAge type="+"\""+"integer"+"\""+">"
					+ mapping.getNonceMaxAge()
					+ "</NonceMaxAge>");

				docFile.println("<NonceClockSkew type="+"\""+"integer"+"\""+">"
					+ mapping.getNonceClockSkew()
					+ "</NonceClockSkew>");


				writeLoginMappingProperties( docFile, mapping );
				writeLoginMappingCHFProperties( docFile, mapping );
				docFile.println("</LoginMapping>");
			}
			docFile.println("</LoginMappings>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeLoginMappings");
		}
	}

	void writeLoginBindings( PrintWriter docFile, GatewaySecurityBinding gwBinding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeLoginBindings",
					new Object[] { docFile, gwBinding });
		}

		// LoginBinding follows the LoginMapping layout. It has no ConfigurationName and no nonce
		// fields, and it adds the basic auth user id and password.
		Set bindings = gwBinding.getLoginBindingNames();
		if ( null != bindings )
		{
			docFile.println("<LoginBindings>");
			Iterator i = bindings.iterator();
			while( i.hasNext() )
			{
				LoginBinding binding =
					gwBinding.getLoginBinding((String)i.next());
				docFile.println("<LoginBinding>");
				docFile.println("<LoginBindingName type="+"\""+"text"+"\""+">"+checkForNull(binding.getName())+"</LoginBindingName>");
				docFile.println("<AuthenticationMethod type="+"\""+"text"+"\""+">"
					+ checkForNull(binding.getAuthenticationMethod())
					+ "</AuthenticationMethod>");
				
				docFile.println("<CHF type="+"\""+"text"+"\""+">"
					+ checkForNull(binding.getCHF())
					+ "</CHF>");

				docFile.println("<TokenTypeLocalName type="+"\""+"text"+"\""+">"
					+ checkForNull(binding.getTokenTypeLocalName())
					+ "</TokenTypeLocalName>");

				docFile.println("<TokenTypeURI type="+"\""+"text"+"\""+">"
					+ checkForNull(binding.getTokenTypeURI())
					+ "</TokenTypeURI>");

				docFile.println("<BasicAuthUserid type="+"\""+"text"+"\""+">"
					+ checkForNull(binding.getBasicAuthUserid())
					+ "</BasicAuthUserid>");

				docFile.println("<BasicAuthPassword type="+"\""+"text"+"\""+">"
					+ checkForNull(binding.getBasicAuthPassword())
					+ "</BasicAuthPassword>");

				// Properties are written before CHFProperties here, as they are for LoginMapping.
				// Both use the same comma-joined pair format.
				writeLoginBindingProperties( docFile, binding );
				writeLoginBindingCHFProperties( docFile, binding );
				docFile.println("</LoginBinding>");
			}
			docFile.println("</LoginBindings>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeLoginBindings");
		}
		
	}


	//*******************************************
	//	PROPERTY PROCESSING
	//*******************************************
	void writeKeyLocatorProperties( PrintWriter docFile, KeyLocator locator )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeKeyLocatorProperties",
					new Object[] { docFile, locator });
		}
		// A null map leaves Properties out, and an empty map writes an empty Properties element.
		// Pairs come in the HashMap's iteration order, which does not follow insertion order.
		HashMap props = locator.getProperties();
		if ( null != props )
		{
			docFile.println("<Properties>");
			Set keys = props.keySet();
			Iterator i = keys.iterator();
			while( i.hasNext() )
			{
				String strProp = (String)i.next();
				// Key and value are joined into one text with a comma, and cleanString does not
				// escape commas. Key "port" with value "80" gives port,80; a null value gives
				// port, with nothing after the comma; and key "a" with value "b,c" gives a,b,c.
				docFile.println("<PropertyValuePair type="+"\""+"text"+"\""+">"+cleanString(strProp)+","+cleanString((String)props.get(strProp))
						+ "</PropertyValuePair>");
			}

			docFile.println("</Properties>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeKeyLocatorProperties");
		}
	}


	void writeLoginMappingCHFProperties( PrintWriter docFile, LoginMapping mapping )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeLoginMappingCHFProperties",
					new Object[] { docFile, mapping });
		}
		// CHF properties use the CHFProperties and CHFPropertyValuePair element names. Otherwise
		// they follow the comma-joined format and null handling of writeKeyLocatorProperties.
		HashMap props = mapping.getCHFProperties();
		if ( null != props )
		{
			docFile.println("<CHFProperties>");
			Set keys = props.keySet();
			Iterator i = keys.iterator();
			while( i.hasNext() )
			{
				String strProp = (String)i.next();
				docFile.println("<CHFPropertyValuePair type="+"\""+"text"+"\""+">"+cleanString(strProp)+","
					+cleanString((String)props.get(strProp))
					+ "</CHFPropertyValuePair>");
			}

			docFile.println("</CHFProperties>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeLoginMappingCHFProperties");
		}
	}


	void writeLoginBindingCHFProperties( PrintWriter docFile, LoginBinding binding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeLoginBindingCHFProperties",
					new Object[] { docFile, binding });
		}
		// Same as writeLoginMappingCHFProperties, but reads the CHF properties of a login binding.
		HashMap props = binding.getCHFProperties();
		if ( null != props )
		{
			docFile.println("<CHFProperties>");
			Set keys = props.keySet();
			Iterator i = keys.iterator();
			while( i.hasNext() )
			{
				String strProp = (String)i.next();
				docFile.println("<CHFPropertyValuePair type="+"\""+"text"+"\""+">"+cleanString(strProp)+","
					+cleanString((String)props.get(strProp))
					+ "</CHFPropertyValuePair>");
			}

			docFile.println("</CHFProperties>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeLoginBindingCHFProperties");
		}
	}


	void writeLoginMappingProperties( PrintWriter docFile, LoginMapping mapping )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeLoginMappingProperties",
					new Object[] { docFile, mapping });
		}
		// Login mapping properties share the Properties element names with key locators, login
		// bindings and evaluators. The owner of a block is known only from its enclosing element.
		HashMap props = mapping.getProperties();
		if ( null != props )
		{
			docFile.println("<Properties>");
			Set keys = props.keySet();
			Iterator i = keys.iterator();
			while( i.hasNext() )
			{
				String strProp = (String)i.next();
				docFile.println("<PropertyValuePair type="+"\""+"text"+"\""+">"+cleanString(strProp)+","+cleanString((String)props.get(strProp))
						+ "</PropertyValuePair>");
			}

			docFile.println("</Properties>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeLoginMappingProperties");
		}
	}


	void writeLoginBindingProperties( PrintWriter docFile, LoginBinding binding )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeLoginBindingProperties",
					new Object[] { docFile, binding });
		}
		// Same format as the other property writers, reading the login binding's plain properties.
		// A null map leaves the block out.
		HashMap props = binding.getProperties();
		if ( null != props )
		{
			docFile.println("<Properties>");
			Set keys = props.keySet();
			Iterator i = keys.iterator();
			while( i.hasNext() )
			{
				String strProp = (String)i.next();
				docFile.println("<PropertyValuePair type="+"\""+"text"+"\""+">"+cleanString(strProp)+","+cleanString((String)props.get(strProp))
						+ "</PropertyValuePair>");
			}

			docFile.println("</Properties>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeLoginBindingProperties");
		}
	}


	void writeTrustedIDEvaluatorProperties( PrintWriter docFile, TrustedIDEvaluator evaluator )
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeTrustedIDEvaluatorProperties",
					new Object[] { docFile, evaluator });
		}
		// Same pair format and null handling as the other property writers. Values are cast to
		// String, so a non-String value fails with a ClassCastException.
		HashMap props = evaluator.getProperties();
		if ( null != props )
		{
			docFile.println("<Properties>");
			Set keys = props.keySet();
			Iterator i = keys.iterator();
			while( i.hasNext() )
			{
				String strProp = (String)i.next();
				docFile.println("<PropertyValuePair type="+"\""+"text"+"\""+">"+cleanString(strProp)+","+cleanString((String)props.get(strProp))
						+ "</PropertyValuePair>");
			}

			docFile.println("</Properties>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeTrustedIDEvaluatorProperties");
		}
	}

	void writeKeyLocatorKeys( PrintWriter docFile, KeyLocator locator )
		throws Exception
	{
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.entry(4L,
					this,
					"writeKeyLocatorKeys",
					new Object[] { docFile, locator });
		}
		// Map values are cast to Key. The map key is used only for the lookup: the element holds
		// k.getName(), which need not equal that map key. Every value must be non-null, and a null
		// map leaves the Keys block out.
		HashMap keys = locator.getKeys(); 
		if ( null != keys )
		{
			docFile.println("<Keys>");
			Set indexes = keys.keySet();
			Iterator i = indexes.iterator();
			while( i.hasNext() )
			{
				String strName = (String)i.next();
				Key k = (Key)keys.get(strName);
				docFile.println("<Key>");
				docFile.println("<KeyLocatorKeyName type="+"\""+"text"+"\""+">"+checkForNull(k.getName())+"</KeyLocatorKeyName>");
				docFile.println("<Alias type="+"\""+"text"+"\""+">"+checkForNull(k.getAlias())+"</Alias>");
				docFile.println("<Password type="+"\""+"text"+"\""+">"+checkForNull(k.getPassword())+"</Password>");
				docFile.println("</Key>");
			}

			docFile.println("</Keys>");
		}
		if (m_traceLogger.isLoggable(4L)) {
			m_traceLogger.exit(4L, this, "writeKeyLocatorKeys");
		}
	}




	void writeSecurityBindingForService( 
		PrintWriter docFile,
		GatewayServiceSecurityBinding servBinding )
		throws Exception
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeSecurityBindingForService",
				new Object[] { docFile, servBinding } );
		}

		// writeServices calls this only with a non-null binding. The three single references go
		// through checkForNull, and the three request name sets follow in the order signing,
		// encryption, login mapping.
		docFile.println( "<SecurityBindingForService>" );
		docFile.println( "<ServiceName type="+"\""+"text"+"\""+">" + checkForNull(servBinding.getServiceName()) + "</ServiceName>" );
		docFile.println( "<RequestTrustedIDEvaluator type="+"\""+"text"+"\""+">"
			+ checkForNull(servBinding.getRequestTrustedIDEvaluator())
			+ "</RequestTrustedIDEvaluator>" );
		docFile.println( "<ResponseSigningInfo type="+"\""+"text"+"\""+">"
			+ checkForNull(servBinding.getResponseSigningInfo())
			+ "</ResponseSigningInfo>" );
		docFile.println( "<ResponseEncryptionInfo type="+"\""+"text"+"\""+">"
			+ checkForNull(servBinding.getResponseEncryptionInfo())
			+ "</ResponseEncryptionInfo>" );
		
		writeRequestSigningInfos( docFile, servBinding );
		writeRequestEncryptionInfos( docFile, servBinding );
		writeRequestLoginMappings( docFile, servBinding );
		docFile.println( "</SecurityBindingForService>" );

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeSecurityBindingForService" );
		}
	}


	void writeRequestSigningInfos( 
		PrintWriter docFile,
		GatewayServiceSecurityBinding servBinding )
		throws Exception
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeRequestSigningInfos",
				new Object[] { docFile, servBinding } );
		}

		// The set must be non-null, because its iterator is taken directly. As a HashSet its
		// entries come in hash order, not insertion order.
		HashSet set = servBinding.getRequestSigningInfos();
		// We always write out an element for these, even if it's an empty set,
		// so that we know later that there simply isn't anything...vs. just
		// cannot tell if there is
		docFile.println( "<RequestSigningInfos>" );
		Iterator i = set.iterator();
		while( i.hasNext() )
		{
			// Entries are written with cleanString and no type attribute, so an entry spelled
			// "null" stays as that text here.
			docFile.println( "<RequestSigningInfo>" + cleanString((String)i.next()) + "</RequestSigningInfo>" );
		}
		docFile.println( "</RequestSigningInfos>" );

		
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeRequestSigningInfos" );
		}
	}

	void writeRequestEncryptionInfos( 
		PrintWriter docFile,
		GatewayServiceSecurityBinding servBinding )
		throws Exception
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeRequestEncryptionInfos",
				new Object[] { docFile, servBinding } );
		}

		HashSet set = servBinding.getRequestEncryptionInfos();
		// We always write out an element for these, even if it's an empty set,
		// so that we know later that there simply isn't anything...vs. just
		// cannot tell if there is
		docFile.println( "<RequestEncryptionInfos>" );
		Iterator i = set.iterator();
		while( i.hasNext() )
		{
			// Same handling as request signing infos: cleanString, no type attribute, and hash
			// order from the HashSet.
			docFile.println( "<RequestEncryptionInfo>" + cleanString((String)i.next()) + "</RequestEncryptionInfo>" );
		}
		docFile.println( "</RequestEncryptionInfos>" );

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeRequestEncryptionInfos" );
		}
	}


	void writeRequestLoginMappings( 
		PrintWriter docFile,
		GatewayServiceSecurityBinding servBinding )
		throws Exception
	{
		
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeRequestLoginMappings",
				new Object[] { docFile, servBinding } );
		}

		// As with the two sets before it, the set must be non-null; a null set throws before the
		// opening tag is written.
		HashSet set = servBinding.getRequestLoginMappings();
		// We always write out an element for these, even if it's an empty set,
		// so that we know later that there simply isn't anything...vs. just
		// cannot tell if there is
		docFile.println( "<RequestLoginMappings>" );
		Iterator i = set.iterator();
		while( i.hasNext() )
		{
			docFile.println( "<RequestLoginMapping>" + cleanString((String)i.next()) + "</RequestLoginMapping>" );
		}
		docFile.println( "</RequestLoginMappings>" );

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeRequestLoginMappings" );
		}
	}

	void writeSecurityConfigForService( 
		PrintWriter docFile,
		GatewayServiceSecurityConfig servConfig
		)
		throws Exception
	{

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeSecurityConfigForService",
				new Object[] { docFile, servConfig } );
		}
		
		// Every field is written whatever its value: text fields through checkForNull and flags as
		// the raw text of their getters. The element therefore keeps the same children in the same
		// order from one save to the next.
		docFile.println("<SecurityConfigForService>");
		docFile.println("<ServiceName type="+"\""+"text"+"\""+">"+checkForNull(servConfig.getServiceName())+"</ServiceName>");
		docFile.println("<ActorURI type="+"\""+"text"+"\""+">"+checkForNull(servConfig.getActorURI())+"</ActorURI>");
		docFile.println("<RequiresRequestIntegrityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegrityBody()+"</RequiresRequestIntegrityBody>");
		docFile.println("<RequiresRequestIntegrityTimestamp type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegrityTimestamp()+"</RequiresRequestIntegrityTimestamp>");
		docFile.println("<RequiresRequestIntegritySecurityToken type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegritySecurityToken()+"</RequiresRequestIntegritySecurityToken>");
		docFile.println("<RequiresRequestConfidentialityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestConfidentialityBody()+"</RequiresRequestConfidentialityBody>");
		docFile.println("<RequiresRequestConfidentialityToken type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestConfidentialityToken()+"</RequiresRequestConfidentialityToken>");
		docFile.println("<RequestIdentityBasic type="+"\""+"boolean"+"\""+">" +servConfig.isRequestIdentityBasic() + "</RequestIdentityBasic>");
		docFile.println("<RequestIdentitySignature type="+"\""+"boolean"+"\""+">"+servConfig.isRequestIdentitySignature() + "</RequestIdentitySignature>");
		docFile.println("<RequestIdentityId type="+"\""+"boolean"+"\""+">" +servConfig.isRequestIdentityId() + "</RequestIdentityId>");		
		docFile.println("<RequestIdentityIdType type="+"\""+"text"+"\""+">" +checkForNull(servConfig.getRequestIdentityIdType()) + "</RequestIdentityIdType>");
		docFile.println("<RequestIdentityTrustMode type="+"\""+"text"+"\""+">" +checkForNull(servConfig.getRequestIdentityTrustMode()) + "</RequestIdentityTrustMode>");
		docFile.println("<TargetActorURI type="+"\""+"text"+"\""+">" +checkForNull(servConfig.getTargetActor()) + "</TargetActorURI>");
		docFile.println("<RequiresResponseIntegrityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresResponseIntegrityBody()+"</RequiresResponseIntegrityBody>");
		docFile.println("<RequiresResponseIntegrityTimestamp type="+"\""+"boolean"+"\""+">"+servConfig.requiresResponseIntegrityTimestamp()+"</RequiresResponseIntegrityTimestamp>");
		docFile.println("<RequiresResponseConfidentialityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresResponseConfidentialityBody()+"</RequiresResponseConfidentialityBody>");
		docFile.println("<RequiresRequestIntegritySecurityToken type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegritySecurityToken()+"</RequiresRequestIntegritySecurityToken>");
		docFile.println("<useNonce type="+"\""+"boolean"+"\""+">" +servConfig.useNonce() + "</useNonce>");		
		docFile.println("<noNonceTimestamp type="+"\""+"boolean"+"\""+">" +servConfig.noNonceTimestamp() + "</noNonceTimestamp>");		
		docFile.println("<isRequestIdentityLTPA type="+"\""+"boolean"+"\""+">" +servConfig.isRequestIdentityLTPA() + "</isRequestIdentityLTPA>");		
		 
		docFile.println("</SecurityConfigForService>");

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeSecurityConfigForService" );
		}
	}


	void writeSecurityConfigForTargetService( PrintWriter docFile, TargetServiceSecurityConfig servConfig)
		throws Exception 
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeSecurityConfigForTargetService",
				new Object[] { docFile, servConfig } );
		}
		
		// The null check is done inside this method because TargetServiceLocationToXML passes the
		// config without checking it. For the service-level config, writeServices does the check
		// before calling.
		if ( servConfig != null )
		{
			// Field order and element names match writeSecurityConfigForService, under the
			// SecurityConfigForTargetService wrapper.
			docFile.println("<SecurityConfigForTargetService>");
			docFile.println("<ServiceName type="+"\""+"text"+"\""+">"+checkForNull(servConfig.getServiceName())+"</ServiceName>");
			docFile.println("<ActorURI type="+"\""+"text"+"\""+">"+checkForNull(servConfig.getActorURI())+"</ActorURI>");
			docFile.println("<RequiresRequestIntegrityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegrityBody()+"</RequiresRequestIntegrityBody>");
			docFile.println("<RequiresRequestIntegrityTimestamp type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegrityTimestamp()+"</RequiresRequestIntegrityTimestamp>");
			docFile.println("<RequiresRequestIntegritySecurityToken type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegritySecurityToken()+"</RequiresRequestIntegritySecurityToken>");
			docFile.println("<RequiresRequestConfidentialityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestConfidentialityBody()+"</RequiresRequestConfidentialityBody>");
			docFile.println("<RequiresRequestConfidentialityToken type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestConfidentialityToken()+"</RequiresRequestConfidentialityToken>");
			docFile.println("<RequestIdentityBasic type="+"\""+"boolean"+"\""+">" +servConfig.isRequestIdentityBasic() + "</RequestIdentityBasic>");
			docFile.println("<RequestIdentitySignature type="+"\""+"boolean"+"\""+">"+servConfig.isRequestIdentitySignature() + "</RequestIdentitySignature>");
			docFile.println("<RequestIdentityId type="+"\""+"boolean"+"\""+">" +servConfig.isRequestIdentityId() + "</RequestIdentityId>");	
			docFile.println("<RequestIdentityIdType type="+"\""+"text"+"\""+">" +checkForNull(servConfig.getRequestIdentityIdType()) + "</RequestIdentityIdType>");
			docFile.println("<RequestIdentityTrustMode type="+"\""+"text"+"\""+">" +checkForNull(servConfig.getRequestIdentityTrustMode()) + "</RequestIdentityTrustMode>");
			docFile.println("<TargetActorURI type="+"\""+"text"+"\""+">" +checkForNull(servConfig.getTargetActor()) + "</TargetActorURI>");
			docFile.println("<RequiresResponseIntegrityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresResponseIntegrityBody()+"</RequiresResponseIntegrityBody>");
			docFile.println("<RequiresResponseIntegrityTimestamp type="+"\""+"boolean"+"\""+">"+servConfig.requiresResponseIntegrityTimestamp()+"</RequiresResponseIntegrityTimestamp>");
			docFile.println("<RequiresResponseConfidentialityBody type="+"\""+"boolean"+"\""+">"+servConfig.requiresResponseConfidentialityBody()+"</RequiresResponseConfidentialityBody>");
			docFile.println("<RequiresRequestIntegritySecurityToken type="+"\""+"boolean"+"\""+">"+servConfig.requiresRequestIntegritySecurityToken()+"</RequiresRequestIntegritySecurityToken>");
			docFile.println("<useNonce type="+"\""+"boolean"+"\""+">" +servConfig.useNonce() + "</useNonce>");		
			docFile.println("<noNonceTimestamp type="+"\""+"boolean"+"\""+">" +servConfig.noNonceTimestamp() + "</noNonceTimestamp>");		
			docFile.println("<isRequestIdentityLTPA type="+"\""+"boolean"+"\""+">" +servConfig.isRequestIdentityLTPA() + "</isRequestIdentityLTPA>");		
			docFile.println("</SecurityConfigForTargetService>");
		}
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeSecurityConfigForTargetService" );
		}
	}
	
	void writeSecurityBindingForTargetService( PrintWriter docFile, TargetServiceSecurityBinding servBinding )
		throws Exception 
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeSecurityBindingForTargetService",
				new Object[] { docFile, servBinding } );
		}
		
		// A null binding writes nothing. TargetServiceLocationToXML passes the binding without a
		// check and relies on this test.
		if ( servBinding != null )
		{
			docFile.println("<SecurityBindingForTargetService>");
			// At target level the request side holds single names and the response side holds
			// sets. This is the reverse of the service-level binding, where the response
			// references are single and the request ones are sets.
			docFile.println("<ServiceName type="+"\""+"text"+"\""+">"+checkForNull(servBinding.getServiceName())+"</ServiceName>");
			docFile.println("<RequestSigningInfo type="+"\""+"text"+"\""+">"+checkForNull(servBinding.getRequestSigningInfo())+"</RequestSigningInfo>");
			docFile.println("<RequestEncryptionInfo type="+"\""+"text"+"\""+">"+checkForNull(servBinding.getRequestEncryptionInfo())+"</RequestEncryptionInfo>");
			docFile.println("<RequestLoginBinding type="+"\""+"text"+"\""+">"+checkForNull(servBinding.getRequestLoginBinding())+"</RequestLoginBinding>");
			writeResponseSigningInfos( docFile, servBinding );
			writeResponseEncryptionInfos( docFile, servBinding );
			docFile.println("</SecurityBindingForTargetService>");
		}
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeSecurityBindingForTargetService" );
		}
	}

	void writeResponseSigningInfos( PrintWriter docFile, TargetServiceSecurityBinding servBinding )
		throws Exception
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeResponseSigningInfos",
				new Object[] { docFile, servBinding } );
		}

		// Response entries use checkForNull rather than cleanString. An entry spelled "null" in
		// any case is therefore written as an empty element here, unlike in the request-set
		// writers.
		HashSet set = servBinding.getResponseSigningInfos();
		docFile.println( "<ResponseSigningInfos>" );
		Iterator i = set.iterator();
		while( i.hasNext() )
			docFile.println( "<ResponseSigningInfo>" + checkForNull(((String)i.next())) + "</ResponseSigningInfo>" );
		docFile.println( "</ResponseSigningInfos>" );

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeResponseSigningInfos" );
		}
	}


	void writeResponseEncryptionInfos( 
		PrintWriter docFile,
		TargetServiceSecurityBinding servBinding )
		throws Exception
	{
		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.entry( 4L,
				this,
				"writeResponseEncryptionInfos",
				new Object[] { docFile, servBinding } );
		}

		// Same as writeResponseSigningInfos, for the encryption names. The set must be non-null,
		// and the wrapper is written even when the set is empty.
		HashSet set = servBinding.getResponseEncryptionInfos();
		docFile.println( "<ResponseEncryptionInfos>" );
		Iterator i = set.iterator();
		while( i.hasNext() )
			docFile.println( "<ResponseEncryptionInfo>" + checkForNull(((String)i.next())) + "</ResponseEncryptionInfo>" );
		docFile.println( "</ResponseEncryptionInfos>" );

		if ( m_traceLogger.isLoggable( 4L ) )
		{
			m_traceLogger.exit( 4L, this, "writeResponseEncryptionInfos" );
		}
	}


	

	//replaces null or the text "null" with empty string and escapes XML special characters in any other value
	private String checkForNull(String test) 
	{
		// Both null and the literal text "null" in any letter case become an empty string, so a
		// real value spelled "NULL" cannot be saved through this method. Any other value is
		// escaped by cleanString, e.g. "a<b" becomes "a&lt;b".
		if (test==null || test.equalsIgnoreCase("null")) { 
			return "";
		}
		return cleanString(test);
	}

	// escapes XML special characters
	private String cleanString(String orig)
	{
		// A null input is passed to checkForNull, which returns the empty string without calling
		// back here, so the two methods cannot recurse into each other.
		if (orig==null) return checkForNull(orig);
		// The result can be up to six times the input length, since "&quot;" and "&apos;" each
		// replace one character with six; a two-character input '' becomes twelve characters.
		StringBuffer strBuf = new StringBuffer();

		char[] chars = orig.toCharArray();
		// Each char is checked on its own, so surrogate pairs and other non-ASCII text are copied
		// unchanged. Only the five cases below are changed.
		for(int i=0; i<chars.length; i++)
		{
				// Only these five characters are replaced, each with its predefined XML entity;
				// every other character, including commas and control characters, is copied as is.
				// Because '&' is escaped too, text that is already escaped gets escaped again,
				// e.g. "&lt;" becomes "&amp;lt;".
				switch(chars[i])
				{
						case '"' : strBuf.append("&quot;"); break;
						case '<': strBuf.append("&lt;"); break;
						case '>': strBuf.append("&gt;"); break;
						case '&': strBuf.append("&amp;"); break;
						case '\'': strBuf.append("&apos;"); break;
						default: strBuf.append(chars[i]);
				}
		}

		return strBuf.toString();
	}
}
