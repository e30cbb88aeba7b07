// Stand-in for Apache WSIF's SOAP provider operation (org.apache.wsif.providers.soap.apachesoap), written from its callers in the gateway.
package org.apache.wsif.providers.soap.apachesoap;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBody;

import org.apache.soap.Body;
import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.messaging.Message;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.XMLParserUtils;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFResponseHandler;
import org.apache.wsif.attachments.WSIFAttachmentPart;
import org.apache.wsif.base.WSIFDefaultMessage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One operation of a SOAP/HTTP port. The envelope is built from the binding: rpc style with
 * Apache SOAP's Call (one parameter per input part, in the WSDL's part order; DOM elements go
 * literal, other values SOAP-encoded; WSIFAttachmentPart and DataHandler values travel as MIME attachments),
 * document style with Apache SOAP's Message (one body entry per input part: a DOM Element, a
 * Document's root element, or an element named after the part holding the value's text). The
 * envelope is posted to the port's soap:address with the soapAction. The answer's parts go into
 * the output message under the output part names (rpc: return value first, then the returned
 * parameters by name; document: body entries in order); a SOAP fault goes into the fault message
 * under "org.apache.wsif.soap.fault.object". Attachments listed in the context part
 * "org.apache.wsif.attachments.request.unreferenced_attachment_parts" are sent as well; the MIME
 * parts of an answer that no output part refers to go into the context part
 * "org.apache.wsif.attachments.response.unreferenced_attachment_parts". An operation without
 * output is posted without reading the reply: any 2xx status is success. Every failure of a call
 * comes back as a WSIFException.
 */
public class WSIFOperation_ApacheSOAP implements WSIFOperation
{
  private static final String FAULT_PART = "org.apache.wsif.soap.fault.object";
  private static final String UNREFERENCED = "org.apache.wsif.attachments.request.unreferenced_attachment_parts";
  private static final String UNREFERENCED_REPLY = "org.apache.wsif.attachments.response.unreferenced_attachment_parts";

  private final WSIFPort_ApacheSOAP port;
  private final Operation operation;
  private final String style;
  private final String soapAction;
  private final SOAPBody inputBody;
  private final List inputParts;
  private final List outputParts;
  private WSIFMessage context;

  WSIFOperation_ApacheSOAP(WSIFPort_ApacheSOAP port, Operation operation, BindingOperation bop, String style,
                           String soapAction)
  {
    this.port = port;
    this.operation = operation;
    this.style = style;
    this.soapAction = (soapAction == null) ? "" : soapAction;
    this.inputBody = (bop.getBindingInput() == null) ? null : soapBody(bop.getBindingInput().getExtensibilityElements());
    this.inputParts = partNames((operation.getInput() == null) ? null : operation.getInput().getMessage());
    this.outputParts = partNames((operation.getOutput() == null) ? null : operation.getOutput().getMessage());
  }

  /** The soap:body among the elements, or inside a mime:multipartRelated part; null if none. */
  private static SOAPBody soapBody(List elements)
  {
    SOAPBody body = (SOAPBody)WSIFPort_ApacheSOAP.extension(elements, SOAPBody.class);
    MIMEMultipartRelated mime = (MIMEMultipartRelated)WSIFPort_ApacheSOAP.extension(elements,
                                                                                    MIMEMultipartRelated.class);
    if(mime != null)
    {
      for(Iterator i = mime.getMIMEParts().iterator(); (body == null) && i.hasNext();)
      {
        body = (SOAPBody)WSIFPort_ApacheSOAP.extension(((MIMEPart)i.next()).getExtensibilityElements(),
                                                       SOAPBody.class);
      }
    }
    return body;
  }

  /**
   * The HTTP connection, through the proxy that the system properties http.proxyHost and
   * http.proxyPort name, with the user and password of http.proxyUserName and http.proxyPassword.
   */
  private static SOAPHTTPConnection connection()
  {
    SOAPHTTPConnection c = new SOAPHTTPConnection();
    String host = System.getProperty("http.proxyHost");
    if((host != null) && (host.length() > 0))
    {
      c.setProxyHost(host);
      c.setProxyPort(Integer.getInteger("http.proxyPort", 80).intValue());
      if(System.getProperty("http.proxyUserName") != null)
      {
        c.setProxyUserName(System.getProperty("http.proxyUserName"));
        c.setProxyPassword(System.getProperty("http.proxyPassword"));
      }
    }
    return c;
  }

  public WSIFMessage createOutputMessage()
  {
    return new WSIFDefaultMessage();
  }

  public WSIFMessage createFaultMessage()
  {
    return new WSIFDefaultMessage();
  }

  public synchronized void setContext(WSIFMessage context)
  {
    this.context = context;
  }

  public synchronized WSIFMessage getContext() throws WSIFException
  {
    return (context != null) ? context : port.getContext();
  }

  public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException
  {
    invoke(input, null, null);
  }

  public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
    throws WSIFException
  {
    return invoke(input, output, fault);
  }

  public void executeRequestResponseAsync(final WSIFMessage input, final WSIFResponseHandler handler)
  {
    Thread t = new Thread("WSIF async " + operation.getName())
    {
      public void run()
      {
        WSIFMessage output = createOutputMessage();
        WSIFDefaultMessage fault = new WSIFDefaultMessage();
        boolean ok;
        try
        {
          ok = invoke(input, output, fault);
        }
        catch(WSIFException e)
        {
          fault.setObjectPart(FAULT_PART, new Fault(new SOAPException(Constants.FAULT_CODE_SERVER, e.getMessage(), e)));
          ok = false;
        }
        try
        {
          handler.executeAsyncResponse(ok ? output : null, ok ? null : fault);
        }
        catch(Exception e)
        {
          e.printStackTrace(); // no caller is left to report it to
        }
      }
    };
    t.start();
  }

  /**
   * Makes the call; output null, or an operation without output, means one-way. Returns false when
   * the target answered with a fault.
   */
  private boolean invoke(WSIFMessage input, WSIFMessage output, WSIFMessage fault) throws WSIFException
  {
    try
    {
      List extra = unreferencedAttachments();
      WSIFMessage out = (operation.getOutput() == null) ? null : output;
      return "rpc".equals(style) ? invokeRpc(input, out, fault, extra) : invokeDocument(input, out, fault, extra);
    }
    catch(SOAPException | MessagingException | IOException | RuntimeException e)
    {
      throw new WSIFException(e.getMessage() + " (calling " + operation.getName() + ")", e);
    }
  }

  private boolean invokeRpc(WSIFMessage input, WSIFMessage output, WSIFMessage fault, List extra)
    throws WSIFException, SOAPException, MessagingException, IOException
  {
    boolean literal = (inputBody != null) && "literal".equals(inputBody.getUse());
    Call call = new Call();
    call.setSOAPTransport(connection());
    String ns = (inputBody == null) ? null : inputBody.getNamespaceURI();
    call.setTargetObjectURI((ns == null) ? port.getDefinition().getTargetNamespace() : ns);
    call.setMethodName(operation.getName());
    call.setEncodingStyleURI(literal ? Constants.NS_URI_LITERAL_XML : Constants.NS_URI_SOAP_ENC);
    Vector params = new Vector();
    for(Iterator i = inputParts.iterator(); i.hasNext();)
    {
      String name = (String)i.next();
      Object value = input.getObjectPart(name);
      if(value instanceof WSIFAttachmentPart)
      {
        value = ((WSIFAttachmentPart)value).getDataHandler();
      }
      if(value instanceof Document)
      {
        value = ((Document)value).getDocumentElement();
      }
      Class type = (value instanceof Element) ? Element.class
        : (value instanceof DataHandler) ? DataHandler.class : value.getClass();
      params.add(new Parameter(name, type, value, (value instanceof Element) ? Constants.NS_URI_LITERAL_XML : Constants.NS_URI_SOAP_ENC));
    }
    call.setParams(params);
    for(Iterator i = extra.iterator(); i.hasNext();)
    {
      call.addBodyPart((MimeBodyPart)i.next());
    }

    if(output == null)
    {
      postOneWay(call.buildEnvelope(), call.getSOAPMappingRegistry(), call.getSOAPContext());
      return true;
    }
    Response response = call.invoke(port.getAddress(), soapAction);
    if(response.generatedFault())
    {
      fault.setObjectPart(FAULT_PART, response.getFault());
      return false;
    }
    if((response.getReturnValue() != null) && !outputParts.isEmpty())
    {
      output.setObjectPart((String)outputParts.get(0), response.getReturnValue().getValue());
    }
    if(response.getParams() != null)
    {
      for(Iterator i = response.getParams().iterator(); i.hasNext();)
      {
        Parameter p = (Parameter)i.next();
        output.setObjectPart(p.getName(), p.getValue());
      }
    }
    unreferencedReplyParts(response.getSOAPContext(), output);
    return true;
  }

  private boolean invokeDocument(WSIFMessage input, WSIFMessage output, WSIFMessage fault, List extra)
    throws WSIFException, SOAPException, MessagingException, IOException
  {
    Document doc = XMLParserUtils.getXMLDocBuilder().newDocument();
    Vector entries = new Vector();
    for(Iterator i = inputParts.iterator(); i.hasNext();)
    {
      String name = (String)i.next();
      Object value = input.getObjectPart(name);
      if(value instanceof Document)
      {
        value = ((Document)value).getDocumentElement();
      }
      if((value instanceof WSIFAttachmentPart) || (value instanceof DataHandler))
      {
        extra.add(mimePart(value, name));
      }
      else if(value instanceof Element)
      {
        entries.add(value);
      }
      else
      {
        javax.xml.namespace.QName element = operation.getInput().getMessage().getPart(name).getElementName();
        Element e = doc.createElement(name);
        if(element != null)
        {
          e = doc.createElementNS(element.getNamespaceURI(), element.getLocalPart());
          // Apache SOAP writes a namespace only where an attribute declares it
          e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", element.getNamespaceURI());
        }
        e.appendChild(doc.createTextNode(String.valueOf(value)));
        entries.add(e);
      }
    }
    Message message = new Message();
    message.setSOAPTransport(connection());
    for(Iterator i = extra.iterator(); i.hasNext();)
    {
      message.addBodyPart((MimeBodyPart)i.next());
    }
    Body body = new Body();
    body.setBodyEntries(entries);
    Envelope envelope = new Envelope();
    envelope.setBody(body);
    if(output == null)
    {
      postOneWay(envelope, new SOAPMappingRegistry(), message.getRequestSOAPContext());
      return true;
    }
    message.send(port.getAddress(), soapAction, envelope);

    Vector answer = message.receiveEnvelope().getBody().getBodyEntries();
    for(int i = 0; i < answer.size(); i++)
    {
      Element e = (Element)answer.get(i);
      if(Constants.NS_URI_SOAP_ENV.equals(e.getNamespaceURI()) && Constants.ELEM_FAULT.equals(e.getLocalName()))
      {
        fault.setObjectPart(FAULT_PART, Fault.unmarshall(Constants.NS_URI_SOAP_ENC, e, new SOAPMappingRegistry(),
                                                         message.getResponseSOAPContext()));
        return false;
      }
      if(i < outputParts.size())
      {
        output.setObjectPart((String)outputParts.get(i), e);
      }
    }
    unreferencedReplyParts(message.getResponseSOAPContext(), output);
    return true;
  }

  /**
   * Posts a one-way request as Apache SOAP's HTTP connection would, without reading the reply:
   * any 2xx status is success.
   */
  private void postOneWay(Envelope envelope, SOAPMappingRegistry smr, SOAPContext ctx)
    throws WSIFException, SOAPException, MessagingException, IOException
  {
    StringWriter payload = new StringWriter();
    envelope.marshall(payload, smr, ctx);
    TransportMessage message = new TransportMessage(payload.toString(), ctx, new Hashtable());
    message.save();
    HttpURLConnection http = (HttpURLConnection)port.getAddress().openConnection();
    http.setDoOutput(true);
    http.setRequestProperty("Content-Type", message.getContentType());
    http.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
    if(System.getProperty("http.proxyUserName") != null)
    {
      String user = System.getProperty("http.proxyUserName") + ":" + System.getProperty("http.proxyPassword");
      http.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
    }
    message.writeTo(http.getOutputStream());
    int status = http.getResponseCode();
    if((status / 100) != 2)
    {
      throw new WSIFException("HTTP " + status + " " + http.getResponseMessage() + " (calling " + operation.getName() + ")");
    }
  }

  /** Puts the answer's MIME parts, other than the root and those the output holds, into the context. */
  private void unreferencedReplyParts(SOAPContext reply, WSIFMessage output) throws WSIFException, MessagingException
  {
    List values = new ArrayList();
    for(Iterator i = output.getParts(); i.hasNext();)
    {
      values.add(i.next());
    }
    ArrayList parts = new ArrayList();
    for(int i = 0; i < reply.getCount(); i++)
    {
      MimeBodyPart mbp = reply.getBodyPart(i);
      if((mbp != reply.getRootPart()) && !values.contains(mbp.getDataHandler()))
      {
        Map headers = new HashMap();
        for(Enumeration e = mbp.getAllHeaders(); e.hasMoreElements();)
        {
          Header h = (Header)e.nextElement();
          headers.put(h.getName(), h.getValue());
        }
        parts.add(new WSIFAttachmentPart(mbp.getDataHandler(), headers));
      }
    }
    getContext().setObjectPart(UNREFERENCED_REPLY, parts);
  }

  private static List partNames(javax.wsdl.Message message)
  {
    List names = new ArrayList();
    if(message != null)
    {
      for(Iterator i = message.getOrderedParts(null).iterator(); i.hasNext();)
      {
        names.add(((Part)i.next()).getName());
      }
    }
    return names;
  }

  /** MIME parts for the WSIFAttachmentParts listed in the context's unreferenced attachment part. */
  private List unreferencedAttachments() throws WSIFException, MessagingException
  {
    List parts = new ArrayList();
    WSIFMessage ctx = getContext();
    for(Iterator i = ctx.getPartNames(); i.hasNext();)
    {
      if(UNREFERENCED.equals(i.next()))
      {
        for(Iterator j = ((List)ctx.getObjectPart(UNREFERENCED)).iterator(); j.hasNext();)
        {
          parts.add(mimePart(j.next(), null));
        }
      }
    }
    return parts;
  }

  private static MimeBodyPart mimePart(Object value, String contentId) throws MessagingException
  {
    MimeBodyPart mbp = new MimeBodyPart();
    if(value instanceof DataHandler)
    {
      mbp.setDataHandler((DataHandler)value);
    }
    else
    {
      WSIFAttachmentPart ap = (WSIFAttachmentPart)value;
      mbp.setDataHandler(ap.getDataHandler());
      if(ap.getHeaders() != null)
      {
        for(Iterator i = ap.getHeaders().entrySet().iterator(); i.hasNext();)
        {
          Map.Entry h = (Map.Entry)i.next();
          mbp.setHeader((String)h.getKey(), String.valueOf(h.getValue()));
        }
      }
    }
    if(contentId != null)
    {
      mbp.setContentID("<" + contentId + ">");
    }
    return mbp;
  }
}
