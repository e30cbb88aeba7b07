/*
 * Tests the request path through GatewayManager.process, giving it WSIFRequests built the way a
 * receiving channel builds them. Each request carries the service QName in the gateway namespace,
 * an operation, named parts, and the receiving channel name in the request's context. The target's
 * answer, fault, one-way handling and attachments are then read from the WSIFResponse that process
 * fills. The static helpers addService, setAuthorized and request are also used by
 * SecurityBuildTest, which calls setUp on its own instance. Rejected requests surface as
 * exceptions checked by message key.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.ws.webservices.engine.MessageContext;
import com.ibm.wsgw.beans.EJBParmAttachmentPart;
import com.ibm.wsgw.beans.security.SvcHome;
import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.context.WSGWContextFactory;

import host.RecordingChannelHome;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.InitialContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Requests given to GatewayManager.process as a channel gives them, forwarded to the SOAP
 * target on a loopback port.
 */
public class ProcessTest {
  /**
   * The field is package-private so that SecurityBuildTest can reach the manager of a rig it sets
   * up itself.
   */
  GatewayManager gm;
  /**
   * setUp binds this channel under "test/Channel", and channel "ch1" refers to it by that name.
   */
  RecordingChannelHome channel = new RecordingChannelHome();

  /**
   * A fresh gateway with the channel "ch1" (a recording channel) and the service "Svc" on the rpc
   * target. Services start authorized; the host binds no security beans, so they are opened.
   */
  @Before
  public void setUp() throws Exception {
    // createTempFile makes the file and delete removes it, so the manager gets a path with no
    // saved configuration. deleteOnExit removes whatever is at that path when the JVM exits.
    File cfg = File.createTempFile("wsgw", ".cfg");
    cfg.delete();
    cfg.deleteOnExit();
    gm = TestHost.start(cfg);
    // rebind replaces the binding a previous test left under the same name.
    new InitialContext().rebind("test/Channel", channel);
    ChannelState ch = new ChannelState();
    ch.setName("ch1");
    ch.setHomeLocation("test/Channel");
    ch.setExternalEndPointAddress("http://localhost/wsgw/ch1");
    gm.addChannel(ch);
    addService(gm, "Svc", SoapTarget.rpcWsdl(), SoapTarget.RPC_NS, "SoapTargetRpcService");
  }

  static void addService(GatewayManager gm, String name, File wsdl, String ns, String service) throws Exception {
    gm.addGatewayService(name);
    TargetServiceState target = new TargetServiceState();
    target.setLocation(new TargetServiceLocation(wsdl.getPath(), TargetServiceLocation.FILE, ns, service));
    gm.addTargetService(name, target);
    gm.addChannelForService(name, "ch1");
    // Authorization is turned off so requests pass without a security bean. The authorization
    // tests turn it back on.
    setAuthorized(gm, name, false);
  }

  static void setAuthorized(GatewayManager gm, String name, boolean authorized) throws Exception {
    GatewayServiceState state = gm.getGatewayService(name);
    state.setAuthorized(authorized);
    // The change only takes effect once the state is written back.
    gm.setGatewayService(state);
  }

  /** A request as channel "ch1" hands it over: parts given as name, value pairs. */
  static WSIFRequest request(GatewayManager gm, String service, String op, Object... parts) throws Exception {
    WSIFRequest request = new WSIFRequest(new QName(gm.getNamespaceURI(), service));
    request.setOperationName(op);
    // The parts alternate name and value, so ("text", "hi") sets part "text" to "hi". An odd count
    // throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < parts.length; i += 2)
      request.getIncomingMessage().setObjectPart((String)parts[i], parts[i + 1]);
    // process checks this channel name against the channels the service is offered through.
    WSGWContextFactory.getContext(request).set("com.ibm.wsgw.ReceivingChannelName", "ch1");
    return request;
  }

  WSIFResponse process(WSIFRequest request) throws Exception {
    WSIFResponse response = new WSIFResponse();
    // process fills the response passed in rather than returning one.
    gm.process(request, response, null);
    return response;
  }

  @Test
  public void forwardsRequestAndReturnsTheTargetsAnswer() throws Exception {
    WSIFResponse response = process(request(gm, "Svc", "echo", "text", "hello gateway"));
    assertFalse(response.getIsFault());
    assertEquals("hello gateway", response.getOutgoingMessage().getObjectPart("return"));
  }

  @Test
  public void targetFaultReachesTheResponse() throws Exception {
    WSIFResponse response = process(request(gm, "Svc", "echo", "text", "fault"));
    assertTrue(response.getIsFault());
    // A fault leaves no outgoing message. The fault's string and code are in the fault message
    // under the WSIF SOAP fault part names.
    assertNull(response.getOutgoingMessage());
    WSIFMessage fault = response.getFaultMessage();
    assertEquals("fault requested in echo", fault.getObjectPart("org.apache.wsif.soap.fault.string"));
    assertTrue(((String)fault.getObjectPart("org.apache.wsif.soap.fault.code")).endsWith("Server"));
  }

  /** A request the target cannot take gives its port back, so the next request reuses it. */
  @Test
  public void failedRequestReturnsItsPortToThePool() throws Exception {
    TestHost.fails("WSGW0043E_key", () -> process(request(gm, "Svc", "nosuch", "text", "x")));
    TargetServiceLocation loc = gm.getTargetServiceLocations("Svc")[0];
    TargetServiceInfo target = gm.getGatewayServiceManager().getServiceInfo("Svc", false).getTargetServiceInfo(loc);
    // The Object[2] receives output from getWSIFPort; SecurityBuildTest reads its second slot as
    // the port.
    assertFalse(target.getWSIFPort("SoapTargetRpcPort", new Hashtable(), new Object[2]));
  }

  @Test
  public void unknownReceivingChannelIsRejected() throws Exception {
    WSIFRequest request = request(gm, "Svc", "echo", "text", "x");
    // This overrides the name set by request() with a channel the service is not offered through.
    WSGWContextFactory.getContext(request).set("com.ibm.wsgw.ReceivingChannelName", "other");
    TestHost.fails("WSGW0058E_key", () -> process(request));
  }

  @Test
  public void requestWithoutOperationIsRejected() throws Exception {
    WSIFRequest request = request(gm, "Svc", null, "text", "x");
    TestHost.fails("WSGW0172E_key", () -> process(request));
  }

  @Test
  public void authorizedServiceWithoutSecurityBeanIsRejected() throws Exception {
    setAuthorized(gm, "Svc", true);
    // With authorization on and no security bean bound, the request is rejected before the one-way
    // note can reach the target.
    TestHost.fails("WSGW0083W_key", () -> process(request(gm, "Svc", "notify", "note", "unauthorized")));
    assertFalse(SoapTarget.notes().contains("unauthorized"));
  }

  @Test
  public void authorizedServiceWithSecurityBeanIsServed() throws Exception {
    setAuthorized(gm, "Svc", true);
    // Binds, under the name looked up for service "Svc", a security home made of nested lambdas
    // whose innermost method does nothing.
    new InitialContext().rebind("websphere/WSGW/Security/Svc", (SvcHome)() -> () -> { });
    assertEquals("permitted", process(request(gm, "Svc", "echo", "text", "permitted")).getOutgoingMessage().getObjectPart("return"));
  }

  @Test
  public void requestWithMessageContextRecordsServiceSecurity() throws Exception {
    GatewayServiceState state = gm.getGatewayService("Svc");
    state.setSecurityEnabled(true);
    gm.setGatewayService(state);
    WSIFRequest request = request(gm, "Svc", "echo", "text", "secured");
    // The context is set for the current thread and cleared in finally, so later tests on this
    // thread do not see it.
    MessageContext.setCurrentContext(new MessageContext("urn:gw#Svc"));
    try {
      process(request);
    } finally {
      MessageContext.setCurrentContext(null);
    }
    // The gateway records the service's security in the request's context under "secuTag".
    assertEquals(Boolean.TRUE, WSGWContextFactory.getContext(request).get("secuTag"));
  }

  /** A literal request named after its body element goes to the operation whose input is that element. */
  @Test
  public void literalRequestChoosesOperationByElement() throws Exception {
    // Renaming the operation "Concat" means the request's operation name matches no operation, so
    // it must be resolved by the input element name.
    String wsdl = new String(Files.readAllBytes(SoapTarget.docWsdl().toPath()), "UTF-8")
        .replace("operation name=\"Concat\"", "operation name=\"joinStrings\"");
    File renamed = File.createTempFile("SoapTargetDocRenamed", ".wsdl");
    renamed.deleteOnExit();
    Files.write(renamed.toPath(), wsdl.getBytes("UTF-8"));
    addService(gm, "Doc", renamed, SoapTarget.DOC_NS, "SoapTargetDocService");

    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().newDocument();
    // The body element is namespaced, and its children a and b are unqualified.
    Element concat = doc.createElementNS(SoapTarget.DOC_NS, "d:Concat");
    for (String[] child : new String[][] {{"a", "left-"}, {"b", "right"}}) {
      Element e = doc.createElementNS(null, child[0]);
      e.setTextContent(child[1]);
      concat.appendChild(e);
    }
    WSIFRequest request = request(gm, "Doc", "Concat", "parameters", concat);
    WSGWContextFactory.getContext(request).set("use", "literal");
    WSIFResponse response = process(request);
    assertFalse(response.getIsFault());
    Element answer = (Element)response.getOutgoingMessage().getObjectPart("parameters");
    assertEquals("ConcatResponse", answer.getLocalName());
    // getTextContent joins the text of both children, so "left-" and "right" give "left-right".
    assertEquals("left-right", answer.getTextContent());
  }

  @Test
  public void positionalPartsAreRenamedToTheOperationsParts() throws Exception {
    // The positional parts are given out of order, part1 with 40 first and then part0 with 2. They
    // must be matched to the add operation's parts by their index for the sum 42 to come back.
    WSIFResponse response = process(request(gm, "Svc", "add", "_IBMWSGW_part1", Integer.valueOf(40), "_IBMWSGW_part0", Integer.valueOf(2)));
    assertEquals(Integer.valueOf(42), response.getOutgoingMessage().getObjectPart("return"));
  }

  @Test
  public void oneWayOperationReachesTheTargetWithoutAnswer() throws Exception {
    // nanoTime makes the note unique, so a note from an earlier test cannot match.
    String note = "note " + System.nanoTime();
    WSIFResponse response = process(request(gm, "Svc", "notify", "note", note));
    assertTrue(SoapTarget.notes().contains(note));
    assertFalse(response.getIsFault());
    assertNull(response.getOutgoingMessage());
  }

  @Test
  public void attachmentPassesBothWays() throws Exception {
    // The non-ASCII character checks that the bytes pass through unchanged.
    byte[] data = "attached bytes \u00e9".getBytes("UTF-8");
    WSIFResponse response = process(request(gm, "Svc", "echoAttachment", "file", new EJBParmAttachmentPart("a1", "text/plain", data)));
    // On failure, the message shows the fault.
    assertFalse(String.valueOf(response.getFaultMessage()), response.getIsFault());
    EJBParmAttachmentPart back = (EJBParmAttachmentPart)response.getOutgoingMessage().getObjectPart("return");
    assertTrue(Arrays.equals(data, back.getContent()));
    // startsWith allows parameters to be appended to the content type.
    assertTrue(back.getContentType().startsWith("text/plain"));
  }

  @Test
  public void replyAttachmentTheBodyDoesNotReferIsHandedOn() throws Exception {
    // Seven zero bytes are sent. The reply carries one extra attachment that its body does not
    // refer to, whose content is the text "7".
    WSIFResponse response = process(request(gm, "Svc", "echoAttachment", "file", new EJBParmAttachmentPart("a1", "text/plain", new byte[7])));
    List extra = (List)response.getContextMessage().getObjectPart("org.apache.wsif.attachments.response.unreferenced_attachment_parts");
    assertEquals(1, extra.size());
    assertEquals("7", new String(((EJBParmAttachmentPart)extra.get(0)).getContent(), "UTF-8"));
  }
}
