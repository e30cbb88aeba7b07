/*
 * Exercises the gateway manager's channels, filters and handlers against a RecordingChannel bound
 * in JNDI, and checks that each survives a restart from the same config file in a temporary
 * folder. Each test starts from one unauthorized gateway service, Echo, with a started file-based
 * target built from SoapTarget's RPC WSDL. A channel named soap is added but not yet enabled for
 * Echo. Error cases are checked by the message key that TestHost.fails expects.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.beans.Filter;
import com.ibm.wsgw.beans.FilterHome;
import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.FilterState;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.context.WSGWContextFactory;

import host.RecordingChannel;
import host.RecordingChannelHome;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;
import org.apache.wsif.base.WSIFDefaultMessage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Channels, filters, handlers, and the rules they rest on. */
public class ChannelFilterHandlerTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private GatewayManager gm;
  private RecordingChannel channel;
  private TargetServiceLocation loc;
  private ChannelState soap;

  /** A filter application for the tests: records the reply context it sees; pass=false stops. */
  static class TestFilter implements Filter, FilterHome {
    /**
     * When false, both filter methods return false, which the filter order test uses to stop a
     * request.
     */
    boolean pass = true;
    final List seen = new ArrayList();
    public Filter create() { return this; }
    public boolean filterRequest(WSIFRequest request, WSIFResponse response) throws WSGWException {
      // Records the replyTo value found in the request's context, so a test can see which reply
      // context value of the channel was applied at that call.
      seen.add("request " + WSGWContextFactory.getContext(request).get("replyTo"));
      return pass;
    }
    public boolean filterResponse(WSIFRequest request, WSIFResponse response) {
      seen.add("response");
      return pass;
    }
  }


  private void restart() throws Exception {
    // Each restart starts on the same file, so state checked afterwards is what was saved.
    gm = TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
    RecordingChannelHome home = new RecordingChannelHome();
    // A new home is bound and the channel field is switched to its channel, so later checks read
    // only what reaches the new channel.
    new InitialContext().rebind("host/RecordingChannel", home);
    channel = home.channel;
  }

  @Before
  public void start() throws Exception {
    restart();
    gm.addGatewayService("Echo");
    GatewayServiceState service = gm.getGatewayService("Echo");
    service.setAuthorized(false);
    gm.setGatewayService(service);
    TargetServiceState target = new TargetServiceState();
    target.setLocation(new TargetServiceLocation(SoapTarget.rpcWsdl().getPath(), TargetServiceLocation.FILE, SoapTarget.RPC_NS, "SoapTargetRpcService"));
    target.setStarted(true);
    gm.addTargetService("Echo", target);
    // loc is read back from the manager, so the handler calls below name the location as the
    // gateway holds it.
    loc = gm.getTargetServiceLocations("Echo")[0];
    soap = new ChannelState();
    soap.setName("soap");
    soap.setHomeLocation("host/RecordingChannel");
    soap.setExternalEndPointAddress("http://localhost/gw/soap");
    // A filter sees this value under this name in the request context, as the soap-q entries in
    // TestFilter records show.
    soap.setReplyContextName("replyTo");
    soap.setReplyContextValue("soap-q");
    gm.addChannel(soap);
  }

  private TestFilter filter(String name) throws Exception {
    TestFilter filter = new TestFilter();
    // The same object is bound as its own home, so the filter the gateway creates is the one
    // returned to the test.
    new InitialContext().rebind("test/" + name, filter);
    FilterState state = new FilterState();
    state.setName(name);
    state.setHomeLocation("test/" + name);
    gm.addFilter(state);
    return filter;
  }

  private WSIFResponse echo(String text) throws Exception {
    WSIFRequest request = new WSIFRequest(new QName(gm.getNamespaceURI(), "Echo"));
    request.setOperationName("echo");
    WSIFDefaultMessage in = new WSIFDefaultMessage();
    in.setObjectPart("text", text);
    request.setIncomingMessage(in);
    WSIFDefaultMessage context = new WSIFDefaultMessage();
    // Names soap as the receiving channel; the reply context value that filters see comes from
    // that channel.
    context.setObjectPart("com.ibm.wsgw.ReceivingChannelName", "soap");
    request.setContextMessage(context);
    WSIFResponse response = new WSIFResponse();
    // With a null correlation the call is synchronous, so the echo result is in the response when
    // process returns.
    gm.process(request, response, null);
    return response;
  }

  @Test
  public void channelsAreSavedAndRestored() throws Exception {
    // Enabling Echo on soap hands the channel the service's properties, whose style reflects the
    // RPC target, and the exported definition carries the channel's endpoint address.
    gm.addChannelForService("Echo", "soap");
    Properties props = (Properties)channel.services.get("Echo");
    assertEquals("rpc", props.getProperty("style"));
    assertTrue(gm.getExportedImplementationDefinition("Echo").contains("http://localhost/gw/soap"));
    gm.stopChannel("soap", false);
    assertFalse(gm.getChannel("soap").getStarted());
    gm.startChannel("soap");
    // the caller's own state, reused: setChannel's stop of the old state must not reach it
    soap.setExternalEndPointAddress("http://localhost/gw/soap2");
    gm.setChannel(soap);
    assertTrue(gm.getChannel("soap").getStarted());
    assertTrue(gm.getExportedImplementationDefinition("Echo").contains("http://localhost/gw/soap2"));

    // After the restart, the changed address, the channel list and Echo's use of soap all come
    // back from the file.
    restart();
    assertEquals(Arrays.asList("soap"), Arrays.asList(gm.getChannelNames()));
    assertEquals("http://localhost/gw/soap2", gm.getChannel("soap").getExternalEndPointAddress());
    assertEquals(Arrays.asList("soap"), Arrays.asList(gm.getChannelNames("Echo")));
    gm.removeChannelForService("Echo", "soap");
    assertEquals(0, gm.getChannelNames("Echo").length);
    gm.removeChannel("soap", false, true);
    assertEquals(0, gm.getChannelNames().length);
  }

  @Test
  public void forcedServiceRemovalDisablesItOnItsChannels() throws Exception {
    gm.addChannelForService("Echo", "soap");
    assertTrue(channel.services.containsKey("Echo"));
    gm.removeGatewayService("Echo", true);
    assertFalse(channel.services.containsKey("Echo"));
  }

  @Test
  public void channelRulesAndReplyContext() throws Exception {
    // Adding an existing channel name, enabling a service on an unknown channel, and enabling it
    // twice on one channel each fail with their own key.
    TestHost.fails("WSGW0140E_key", () -> gm.addChannel(gm.getChannel("soap")));
    TestHost.fails("WSGW0141E_key", () -> gm.addChannelForService("Echo", "none"));
    gm.addChannelForService("Echo", "soap");
    TestHost.fails("WSGW0046E_key", () -> gm.addChannelForService("Echo", "soap"));
    // While Echo is still enabled on soap, removal with the first flag false is refused.
    TestHost.fails("WSGW0142E_key", () -> gm.removeChannel("soap", false, false));

    TestFilter probe = filter("probe");
    // The probe is added once to each list chosen by the boolean, at the end (-1), so every echo
    // records one request entry and one response entry.
    gm.addFilterForService("Echo", "probe", -1, true);
    gm.addFilterForService("Echo", "probe", -1, false);
    echo("a");
    ChannelState state = gm.getChannel("soap");
    // The new reply context value applies from the next request, and after the restart it is still
    // soap-r, so the change was saved.
    state.setReplyContextValue("soap-r");
    gm.setChannel(state);
    echo("b");
    restart();
    // The probe is bound again after the restart so that the gateway reaches the same object,
    // whose record spans all three calls.
    new InitialContext().rebind("test/probe", probe);
    echo("c");
    // With the first flag true, removal succeeds even though Echo uses soap, and Echo loses the
    // channel.
    gm.removeChannel("soap", true, true);
    assertEquals(0, gm.getChannelNames("Echo").length);
    // Each echo adds a request entry carrying the reply value current at that call, followed by a
    // response entry.
    assertEquals(Arrays.asList("request soap-q", "response", "request soap-r", "response", "request soap-r", "response"), probe.seen);
  }

  @Test
  public void filtersRunInOrderAndCanStopTheRequest() throws Exception {
    gm.addChannelForService("Echo", "soap");
    TestFilter first = filter("first");
    TestFilter stop = filter("stop");
    gm.addFilterForService("Echo", "stop", -1, true);
    // Position 0 puts first ahead of stop, which was added at the end with -1.
    gm.addFilterForService("Echo", "first", 0, true);
    assertEquals(Arrays.asList("first", "stop"), Arrays.asList(gm.getFilterNames("Echo", true)));
    // With stop refusing, both filters saw the request once and the echo produced no outgoing
    // message.
    stop.pass = false;
    WSIFResponse stopped = echo("hi");
    assertNull(stopped.getOutgoingMessage());
    assertEquals(Arrays.asList("request soap-q"), first.seen);
    assertEquals(Arrays.asList("request soap-q"), stop.seen);

    // A stopped filter is skipped: the echo passes through and stop records nothing new.
    gm.stopFilter("stop");
    WSIFResponse passed = echo("hi");
    assertEquals("hi", passed.getOutgoingMessage().getObjectPart("return"));
    assertEquals(1, stop.seen.size());
    gm.startFilter("stop");

    restart();
    // After the restart, the global filter list, Echo's request order and the filter's home
    // location all come back from the file.
    assertEquals(Arrays.asList("first", "stop"), Arrays.asList(gm.getFilterNames()));
    assertEquals(Arrays.asList("first", "stop"), Arrays.asList(gm.getFilterNames("Echo", true)));
    assertEquals("test/stop", gm.getFilter("stop").getHomeLocation());
  }

  @Test
  public void filterPositionsAndForce() throws Exception {
    filter("a");
    filter("b");
    // A duplicate filter name, an unknown filter and a position of -2 each fail with their own
    // key; -1 means the end.
    TestHost.fails("WSGW0143E_key", () -> filter("a"));
    TestHost.fails("WSGW0146E_key", () -> gm.getFilter("none"));
    TestHost.fails("WSGW0044E_key", () -> gm.addFilterForService("Echo", "a", -2, false));
    // Position 7 on the empty list is accepted and a lands first: b, added next at -1, is then
    // found at position 1.
    gm.addFilterForService("Echo", "a", 7, false);
    gm.addFilterForService("Echo", "b", -1, false);
    // Removal names a position too: a sits at 0, so position 1 holds the wrong filter, 2 lies past
    // both entries, and the request list (true) does not hold a at all.
    TestHost.fails("WSGW0145E_key", () -> gm.removeFilterForService("Echo", "a", 1, false));
    TestHost.fails("WSGW0044E_key", () -> gm.removeFilterForService("Echo", "a", 2, false));
    TestHost.fails("WSGW0045E_key", () -> gm.removeFilterForService("Echo", "a", -1, true));
    // A filter still used by a service is refused without force; forcing a clears it from Echo's
    // response list as well.
    TestHost.fails("WSGW0144E_key", () -> gm.removeFilter("a", false));
    gm.removeFilterForService("Echo", "b", 1, false);
    gm.removeFilter("b", false);
    gm.removeFilter("a", true);
    assertEquals(0, gm.getFilterNames("Echo", false).length);
    assertEquals(0, gm.getFilterNames().length);
  }

  private void handler(String name) throws Exception {
    HandlerState state = new HandlerState();
    state.setHandlerName(name);
    state.setHandlerClass("test." + name);
    // Init params, headers and roles are all filled so that the restart check can see each kind
    // come back.
    state.getInitParams().put("p", name);
    state.getRoles().add("role");
    gm.addHandler(state);
  }

  @Test
  public void handlersAreSavedAndRestored() throws Exception {
    gm.addChannelForService("Echo", "soap");
    handler("h1");
    handler("h2");
    // The name of the channel service property that carries Echo's inbound handler chain.
    String chain = WSGWUtils.getInboundHandlerChainPropertyName("Echo");
    gm.addInboundHandlerForService("Echo", "soap", "h1", -1);
    // Position 0 puts h2 before h1, both in the manager and in the comma-separated chain the
    // channel holds.
    gm.addInboundHandlerForService("Echo", "soap", "h2", 0);
    assertEquals(Arrays.asList("h2", "h1"), Arrays.asList(gm.getInboundHandlerNames("Echo", "soap")));
    assertEquals("h2,h1", ((Properties)channel.services.get("Echo")).getProperty(chain));
    gm.addOutboundHandlerForService("Echo", loc, "SoapTargetRpcPort", "h1", -1);
    HandlerState state = gm.getHandler("h2");
    // Headers are added after the handler is registered and written back with setHandler; finding
    // them after the restart shows the update was saved.
    state.getHeaders().add("{urn:x}h");
    gm.setHandler(state);

    restart();
    assertEquals(Arrays.asList("h1", "h2"), Arrays.asList(gm.getHandlerNames()));
    HandlerState back = gm.getHandler("h2");
    assertEquals("test.h2", back.getHandlerClass());
    assertEquals("h2", back.getInitParams().get("p"));
    assertEquals(Arrays.asList("{urn:x}h"), back.getHeaders());
    assertEquals(Arrays.asList("role"), back.getRoles());
    assertEquals(Arrays.asList("h2", "h1"), Arrays.asList(gm.getInboundHandlerNames("Echo", "soap")));
    assertEquals(Arrays.asList("h1"), Arrays.asList(gm.getOutboundHandlerNames("Echo", loc, "SoapTargetRpcPort")));

    // removing a service leaves the handler where another service uses it
    gm.addGatewayService("Two");
    gm.addChannelForService("Two", "soap");
    gm.addInboundHandlerForService("Two", "soap", "h1", -1);
    // Echo is removed with force, so its use of h1 goes while Two's remains.
    gm.removeGatewayService("Echo", true);
    assertEquals(Arrays.asList("h1"), Arrays.asList(gm.getInboundHandlerNames("Two", "soap")));
    TestHost.fails("WSGW0149E_key", () -> gm.removeHandler("h1", false));
    // h2 was used only by Echo, so it can now be removed without force.
    gm.removeHandler("h2", false);
  }

  @Test
  public void handlerPositionsAndForce() throws Exception {
    gm.addChannelForService("Echo", "soap");
    handler("h1");
    handler("h2");
    TestHost.fails("WSGW0147E_key", () -> handler("h1"));
    TestHost.fails("WSGW0148E_key", () -> gm.addInboundHandlerForService("Echo", "soap", "none", -1));
    // Position 3 lies beyond the empty chain and fails, unlike the filter position 7 above;
    // removal at a position that does not hold the handler fails with the same key.
    TestHost.fails("WSGW0155E_key", () -> gm.addInboundHandlerForService("Echo", "soap", "h1", 3));
    gm.addInboundHandlerForService("Echo", "soap", "h1", -1);
    gm.addInboundHandlerForService("Echo", "soap", "h2", -1);
    TestHost.fails("WSGW0155E_key", () -> gm.removeInboundHandlerForService("Echo", "soap", "h1", 1));
    // An outbound handler needs a port of the target location, and NoPort is not one.
    TestHost.fails("WSGW0157E_key", () -> gm.addOutboundHandlerForService("Echo", loc, "NoPort", "h2", -1));
    gm.addOutboundHandlerForService("Echo", loc, "SoapTargetRpcPort", "h2", -1);
    // h1 is in Echo's inbound chain, so removal without force is refused; after the restart both
    // handlers are still refused, so their uses were saved.
    TestHost.fails("WSGW0149E_key", () -> gm.removeHandler("h1", false));

    restart();
    TestHost.fails("WSGW0149E_key", () -> gm.removeHandler("h1", false));
    TestHost.fails("WSGW0149E_key", () -> gm.removeHandler("h2", false));
    // Once off the inbound chain, h1 can be removed plainly. h2, still outbound, needs force,
    // which empties its outbound list and leaves the channel's chain property as an empty string.
    gm.removeInboundHandlerForService("Echo", "soap", "h1", 0);
    gm.removeHandler("h1", false);
    gm.removeHandler("h2", true);
    assertEquals(0, gm.getInboundHandlerNames("Echo", "soap").length);
    assertEquals(0, gm.getOutboundHandlerNames("Echo", loc, "SoapTargetRpcPort").length);
    assertEquals("", ((Properties)channel.services.get("Echo")).getProperty(WSGWUtils.getInboundHandlerChainPropertyName("Echo")));
    // A final restart shows that the removals were saved.
    restart();
    assertEquals(0, gm.getHandlerNames().length);
  }
}
