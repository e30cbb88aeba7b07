/*
 * Tests how a gateway manager stores and serves gateway services, target services, service
 * security and exported WSDL. Each test starts a fresh manager on a config file in a JUnit
 * temporary folder and changes its configuration. Most tests then start a second manager on the
 * same file to check that the changes were written out and read back. Target services point at
 * WSDL files taken from the test classpath. Exported WSDL is parsed without following its imports,
 * so only the gateway's own documents are checked. Expected failures are checked through
 * TestHost.fails with the message key.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.GatewayServiceSecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityConfig;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** Gateway services, their target services and the exported WSDL. */
public class GatewayServiceTest {
  /**
   * The folder is new for each test and deleted afterwards, so every test starts with no saved
   * configuration.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private GatewayManager gm;

  @Before
  public void start() throws Exception {
    // Later tests start a second manager on this same path, and that is how saving and restoring
    // are checked.
    gm = TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
  }

  /**
   * The leading slash resolves the name from the classpath root. A missing resource gives null
   * from getResource, so toURI then throws a NullPointerException.
   */
  private static String wsdl(String name) throws Exception {
    return new File(GatewayServiceTest.class.getResource("/" + name).toURI()).getPath();
  }

  /**
   * The target is a started FILE location, and its identity is "id-" plus the file name:
   * "Quote.wsdl" gives "id-Quote.wsdl", which later lookups by identity rely on. Blank namespace
   * and service name arguments let the manager fill them from the WSDL.
   */
  private static TargetServiceState target(String file, String ns, String name) throws Exception {
    TargetServiceState state = new TargetServiceState();
    state.setLocation(new TargetServiceLocation(wsdl(file), TargetServiceLocation.FILE, ns, name));
    state.setIdentityInfo("id-" + file);
    state.setStarted(true);
    return state;
  }

  @Test
  public void servicesAreSavedAndRestored() throws Exception {
    // A newly added gateway service is started by default.
    gm.addGatewayService("Stock");
    GatewayServiceState state = gm.getGatewayService("Stock");
    assertTrue(state.getStarted());
    state.setAudited(false);
    // Changes to the state only take effect once they are written back, and they then show up as
    // the service property "audited".
    gm.setGatewayService(state);
    // The stopped state set here must survive the restart checked below.
    gm.stopService("Stock", false);
    gm.addServiceDeploymentDescriptor("Stock", "soap", "<dd/>");
    assertEquals("false", gm.getServiceProperties("Stock").getProperty("audited"));
    assertFalse(gm.getGatewayService("Stock").getStarted());

    // The second manager reads only what the first one saved to the file.
    GatewayManager back = TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
    assertEquals(Arrays.asList("Stock"), Arrays.asList(back.getGatewayServiceNames()));
    assertFalse(back.getGatewayService("Stock").getAudited());
    assertFalse(back.getGatewayService("Stock").getStarted());
    assertEquals("<dd/>", back.getServiceDeploymentDescriptor("Stock", "soap"));
    back.startService("Stock");
    assertTrue(back.getGatewayService("Stock").getStarted());
    // The non-forced removal succeeds because this service has no target services;
    // removalNeedsForceWhileInUse covers the other case.
    back.removeGatewayService("Stock", false);
    assertEquals(0, back.getGatewayServiceNames().length);
  }

  @Test
  public void serviceSecurityIsSavedAndRestored() throws Exception {
    gm.addGatewayService("Stock");
    GatewayServiceSecurityConfig config = new GatewayServiceSecurityConfig();
    config.setServiceName("Stock");
    config.setActorURI("urn:actor");
    config.setRequiresRequestIntegrityBody(true);
    // The config is tied to its gateway service through setServiceName, and the binding below is
    // tied the same way.
    gm.setGatewayServiceSecurityConfig(config);
    GatewayServiceSecurityBinding binding = new GatewayServiceSecurityBinding();
    binding.setServiceName("Stock");
    binding.getRequestSigningInfos().add("sign1");
    gm.setGatewayServiceSecurityBinding(binding);
    assertEquals("urn:actor", gm.getGatewayServiceSecurityConfig("Stock").getActorURI());

    // Both the flag and the actor URI of the config, and the binding's signing entry, must come
    // back from the file.
    GatewayManager back = TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
    assertTrue(back.getGatewayServiceSecurityConfig("Stock").requiresRequestIntegrityBody());
    assertEquals("urn:actor", back.getGatewayServiceSecurityConfig("Stock").getActorURI());
    assertTrue(back.getGatewayServiceSecurityBinding("Stock").getRequestSigningInfos().contains("sign1"));
  }

  @Test
  public void serviceNamesAreCheckedAndUnique() throws Exception {
    gm.addGatewayService("Stock");
    // Three rules are checked here: a duplicate name is rejected, a name starting with a digit is
    // rejected, and looking up an unknown service fails. Each has its own message key.
    TestHost.fails("WSGW0121E_key", () -> gm.addGatewayService("Stock"));
    TestHost.fails("WSGW0026E_key", () -> gm.addGatewayService("1Stock"));
    TestHost.fails("WSGW0120E_key", () -> gm.getGatewayService("Bond"));
  }

  @Test
  public void targetServicesAreSavedAndRestored() throws Exception {
    gm.addGatewayService("Quote");
    gm.addTargetService("Quote", target("Quote.wsdl", "", ""));
    // the blank service name and namespace are completed from the WSDL
    TargetServiceLocation loc = gm.getTargetServiceLocations("Quote")[0];
    assertEquals("QuoteService", loc.serviceName);
    assertEquals("urn:quote", loc.serviceNamespace);
    // getTargetServices maps each target location to its identity string.
    assertEquals("id-Quote.wsdl", gm.getTargetServices("Quote").get(loc));
    assertEquals(loc, gm.getTargetServiceLocationByIdentity("Quote", "id-Quote.wsdl"));
    assertEquals(Arrays.asList("QuotePort"), Arrays.asList(gm.getPortNames("Quote", loc)));
    assertNotNull(gm.getTargetServiceDefinition("Quote", loc).getService(new javax.xml.namespace.QName("urn:quote", "QuoteService")));
    TargetServiceState state = gm.getTargetService("Quote", loc);
    state.setIdentityInfo("quote-1");
    gm.setTargetService("Quote", state);
    // The stopped state must be saved, because the restarted manager below expects the target to
    // be not started.
    gm.stopTargetService("Quote", loc, false);
    // Adding the same WSDL service a second time is rejected, even while the first target is
    // stopped.
    TestHost.fails("WSGW0050E_key", () -> gm.addTargetService("Quote", target("Quote.wsdl", "", "")));

    // The identity changed to "quote-1" must be saved, so the location is found under the new
    // identity.
    GatewayManager back = TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
    assertEquals(loc, back.getTargetServiceLocationByIdentity("Quote", "quote-1"));
    assertFalse(back.getTargetService("Quote", loc).getStarted());
    back.startTargetService("Quote", loc);
    assertTrue(back.getTargetService("Quote", loc).getStarted());
    back.removeTargetService("Quote", loc);
    assertEquals(0, back.getTargetServiceLocations("Quote").length);
    // After removal, removing the location again and reading it fail with two different keys.
    TestHost.fails("WSGW0051E_key", () -> back.removeTargetService("Quote", loc));
    TestHost.fails("WSGW0052E_key", () -> back.getTargetService("Quote", loc));
  }

  @Test
  public void targetWithoutIdentityIsListed() throws Exception {
    gm.addGatewayService("Quote");
    // No identity info is set here, and such a target is still listed, with "" as its identity.
    TargetServiceState state = new TargetServiceState();
    state.setLocation(new TargetServiceLocation(wsdl("Quote.wsdl"), TargetServiceLocation.FILE, "", ""));
    gm.addTargetService("Quote", state);
    assertEquals("", gm.getTargetServices("Quote").get(gm.getTargetServiceLocations("Quote")[0]));
  }

  @Test
  public void targetMustNameOneServiceOfItsWSDL() throws Exception {
    gm.addGatewayService("Quote");
    // A WSDL with two services and no service name given is rejected. So is a namespace and name
    // that match no service in it, and a name that matches no service in a one-service WSDL. A
    // file that does not exist fails with its own key.
    TestHost.fails("WSGW0063E_key", () -> gm.addTargetService("Quote", target("QuoteTwoServices.wsdl", "", "")));
    TestHost.fails("WSGW0066E_key", () -> gm.addTargetService("Quote", target("QuoteTwoServices.wsdl", "urn:quote", "QuoteServiceC")));
    TestHost.fails("WSGW0064E_key", () -> gm.addTargetService("Quote", target("Quote.wsdl", "", "Other")));
    TargetServiceState missing = new TargetServiceState();
    missing.setLocation(new TargetServiceLocation(dir.getRoot() + "/none.wsdl", TargetServiceLocation.FILE, "", ""));
    TestHost.fails("WSGW0122E_key", () -> gm.addTargetService("Quote", missing));
    // Naming one of the two services is accepted, and then only that service's port is listed.
    gm.addTargetService("Quote", target("QuoteTwoServices.wsdl", "urn:quote", "QuoteServiceB"));
    assertEquals(Arrays.asList("QuotePortB"), Arrays.asList(gm.getPortNames("Quote", gm.getTargetServiceLocations("Quote")[0])));
  }

  @Test
  public void removalNeedsForceWhileInUse() throws Exception {
    gm.addGatewayService("Quote");
    gm.addTargetService("Quote", target("Quote.wsdl", "", ""));
    // While the service has a target service, a non-forced removal fails and leaves the service in
    // place. A forced removal deletes it, and the deletion persists in the file.
    TestHost.fails("WSGW0053E_key", () -> gm.removeGatewayService("Quote", false));
    assertEquals(1, gm.getGatewayServiceNames().length);
    gm.removeGatewayService("Quote", true);
    assertEquals(0, gm.getGatewayServiceNames().length);
    assertEquals(0, TestHost.start(new File(dir.getRoot(), "wsgw.cfg")).getGatewayServiceNames().length);
  }

  /** The service "Quote" on the Quote.wsdl target, offered through the channel "soap". */
  private void quoteOnChannel() throws Exception {
    ChannelState channel = new ChannelState();
    channel.setName("soap");
    channel.setHomeLocation("host/RecordingChannel");
    // The exported WSDL's SOAP address is expected to equal this external endpoint address.
    channel.setExternalEndPointAddress("http://localhost/gw/soap");
    gm.addChannel(channel);
    gm.addGatewayService("Quote");
    gm.addTargetService("Quote", target("Quote.wsdl", "", ""));
    // Offering the service through the channel gives its exported WSDL a port for that channel.
    gm.addChannelForService("Quote", "soap");
  }

  @Test
  public void exportedWsdlPointsAtChannelsAndImports() throws Exception {
    // The gateway URI is set before the service is added.
    gm.setGatewayURI("http://localhost/gw");
    quoteOnChannel();
    // The implementation definition is in the gateway namespace and names its service after the
    // gateway service. It imports the interface definition by its exported URL.
    Definition impl = read(gm.getExportedImplementationDefinition("Quote"));
    assertEquals(gm.getNamespaceURI(), impl.getTargetNamespace());
    Service service = impl.getService(new javax.xml.namespace.QName(gm.getNamespaceURI(), "Quote"));
    // Only one channel serves this service, so only its port is expected.
    Port port = (Port) service.getPorts().values().iterator().next();
    assertEquals("http://localhost/gw/soap", ((SOAPAddress) port.getExtensibilityElements().get(0)).getLocationURI());
    assertEquals(gm.getExportedInterfaceDefinitionURL("Quote"), firstImport(impl).getLocationURI());

    // the target's import is offered by the gateway under the import mapping URL
    String url = firstImport(read(gm.getExportedInterfaceDefinition("Quote"))).getLocationURI();
    // The rewritten import location starts with the service's import mapping URL. The gateway
    // hands out the target's document under that exact URL, and that document holds the target's
    // port type.
    assertTrue(url.startsWith(gm.getImportMappingURL("Quote")));
    assertTrue(gm.getImportedDocument("Quote", url).contains("QuotePortType"));
  }

  @Test
  public void newNamespaceIsExported() throws Exception {
    quoteOnChannel();
    // The WSDL is exported once under the old namespace first. That way the check below shows that
    // a later namespace change still reaches the export.
    gm.getExportedImplementationDefinition("Quote");
    gm.stopService("Quote", false);
    // The namespace is changed while the service is stopped, and the change is exported after the
    // restart.
    gm.setNamespaceURI("urn:new");
    gm.startService("Quote");
    assertEquals("urn:new", read(gm.getExportedImplementationDefinition("Quote")).getTargetNamespace());
  }

  @Test
  public void exportedWsdlIsReadThroughTheAuthenticatingProxy() throws Exception {
    List<String> seen = new ArrayList<>();
    // Port 0 lets the system choose a free port, which is read back below for http.proxyPort.
    HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    proxy.createContext("/", ex -> {
      // A request without Proxy-Authorization gets a 407, which makes the client retry with
      // credentials. Each try is recorded as "path header", with "null" when the header is absent.
      String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
      seen.add(ex.getRequestURI().getPath() + " " + auth);
      if (auth == null) {
        // A length of -1 sends the 407 with no body.
        ex.sendResponseHeaders(407, -1);
        ex.close();
        return;
      }
      // The requested path is served from the classpath root, so the imported interface WSDL is
      // served too. A path not on the classpath gives a null stream, and the handler then throws.
      try (InputStream in = GatewayServiceTest.class.getResourceAsStream(ex.getRequestURI().getPath())) {
        byte[] body = in.readAllBytes();
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
      }
      ex.close();
    });
    proxy.start();
    // System properties are JVM-wide, so the finally block clears them to keep the proxy from
    // reaching other tests.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
    try {
      gm.setProxyUser("user");
      gm.setProxyPassword("pass");
      gm.setProxyEnabled("true");
      gm.addGatewayService("Quote");
      TargetServiceState state = new TargetServiceState();
      // Hosts under .invalid do not resolve, so this document can only be fetched through the
      // proxy.
      state.setLocation(new TargetServiceLocation("http://wsdl.invalid/Quote.wsdl", TargetServiceLocation.URL, "", ""));
      gm.addTargetService("Quote", state);
      // The failure message shows every recorded request. Both the WSDL and the interface document
      // it imports must have been fetched with the same Basic proxy credentials.
      assertTrue(seen.toString(), seen.contains("/Quote.wsdl Basic dXNlcjpwYXNz"));
      assertTrue(seen.toString(), seen.contains("/QuoteInterface.wsdl Basic dXNlcjpwYXNz"));
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      proxy.stop(0);
    }
  }

  private static Import firstImport(Definition def) {
    // getImports maps each namespace to a list of imports, and this takes the first import of the
    // first namespace. With no imports, next() throws NoSuchElementException.
    return (Import) ((List) def.getImports().values().iterator().next()).get(0);
  }

  private static Definition read(String text) throws Exception {
    WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
    // Imported locations point at gateway URLs, so they are not fetched while parsing.
    reader.setFeature("javax.wsdl.importDocuments", false);
    // The null context URI is passed because the text has no base location.
    return reader.readWSDL(null, new InputSource(new StringReader(text)));
  }
}
