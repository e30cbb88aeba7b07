/*
 * Exercises UDDI references and publication against a UDDIRegistry that is started for each test
 * and stopped after it. Each test starts a fresh gateway whose configuration file sits in the
 * test's temporary folder, so calling TestHost.start again on that file shows what was saved. The
 * tests expect a service linked to a reference to be published once activate gives it a target and
 * a channel. They expect it to be withdrawn when its last channel goes, or when its reference is
 * moved or removed with force.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.GatewayServiceState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.config.UDDIReferenceState;
import host.UDDIRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** UDDI references, and publishing to a stand-in registry. */
public class UDDITest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private UDDIRegistry registry;
  private File cfg;
  private GatewayManager gm;

  @Before
  public void setUp() throws Exception {
    // Registry credentials are publisher/secret, and reference always sends user publisher, so the
    // password argument alone decides whether publishing is accepted.
    registry = new UDDIRegistry("publisher", "secret");
    registry.start();
    cfg = new File(dir.getRoot(), "wsgw.cfg");
    gm = TestHost.start(cfg);
    gm.setGatewayURI("http://localhost/wsgw");
    gm.setDefaultUDDIProviderName("Gateway Provider");
    gm.setDefaultUDDIProviderDesc("Services of the gateway");
  }

  @After
  public void tearDown() {
    registry.stop();
  }

  private UDDIReferenceState reference(String name, UDDIRegistry at, String password) {
    UDDIReferenceState state = new UDDIReferenceState();
    state.setName(name);
    state.setInquiryURL(at.getInquiryURL());
    state.setPublishURL(at.getPublishURL());
    state.setUser("publisher");
    state.setPassword(password);
    return state;
  }

  /** Gives the service a target and a channel, which makes it active (published). */
  private void activate(String service, String channel) throws Exception {
    TargetServiceState target = new TargetServiceState();
    target.setLocation(new TargetServiceLocation(SoapTarget.rpcWsdl().getPath(), TargetServiceLocation.FILE,
                                                 SoapTarget.RPC_NS, "SoapTargetRpcService"));
    gm.addTargetService(service, target);
    // The channel is created only by the first activate with that name; later services such as
    // Quote and Rate reuse it.
    if (!java.util.Arrays.asList(gm.getChannelNames()).contains(channel)) {
      ChannelState state = new ChannelState();
      state.setName(channel);
      state.setHomeLocation("host/RecordingChannel");
      state.setExternalEndPointAddress("http://localhost/wsgw/" + channel);
      gm.addChannel(state);
    }
    // Linking the channel completes the service, so this is where publication is expected to
    // happen and where a registry failure would be logged.
    gm.addChannelForService(service, channel);
  }

  /**
   * The gateway keeps the key returned by publishing on the service state; the tests use it to
   * find the entry in the registry.
   */
  private String serviceKey(String service) throws Exception {
    return gm.getGatewayService(service).getUDDIServiceKey();
  }


  @Test
  public void publishesWithBothURLsAndWithdrawsWithTheLastChannel() throws Exception {
    gm.addUDDIReference(reference("reg", registry, "secret"));
    gm.addGatewayService("Stock");
    gm.addUDDIReferenceForService("Stock", "reg");
    activate("Stock", "ch");

    // The entry holds the business key at index 0 and the two definition URLs at 1 and 2.
    String[] published = registry.getService(serviceKey("Stock"));
    assertEquals(gm.getExportedInterfaceDefinitionURL("Stock"), published[1]);
    assertEquals(gm.getExportedImplementationDefinitionURL("Stock"), published[2]);
    assertArrayEquals(new String[] {"Gateway Provider", "Services of the gateway"}, registry.getBusiness(published[0]));

    // after a restart the saved service key withdraws it
    gm = TestHost.start(cfg);
    // The manager is new after the restart, so only the key read back from the file can find the
    // entry to withdraw.
    gm.removeChannelForService("Stock", "ch");
    assertEquals(0, registry.getServiceCount());
  }

  @Test
  public void defaultBusinessIsFoundAgainAndProviderKeyIsUsed() throws Exception {
    gm.addUDDIReference(reference("reg", registry, "secret"));
    gm.addGatewayService("Stock");
    gm.addUDDIReferenceForService("Stock", "reg");
    activate("Stock", "ch");
    String business = registry.getService(serviceKey("Stock"))[0];

    gm.addGatewayService("Quote");
    gm.addUDDIReferenceForService("Quote", "reg");
    activate("Quote", "ch");
    assertEquals(business, registry.getService(serviceKey("Quote"))[0]);

    // a service with its own provider key is published under that business, not the default one
    gm.setDefaultUDDIProviderName("Other Provider");
    // The default name is changed first, so a match on the business can only come from the
    // provider key set below.
    gm.addGatewayService("Rate");
    GatewayServiceState rate = gm.getGatewayService("Rate");
    rate.setUDDIProviderKey(business);
    // The edited state is written back before activation so that publishing sees the provider key.
    gm.setGatewayService(rate);
    gm.addUDDIReferenceForService("Rate", "reg");
    activate("Rate", "ch");
    assertEquals(business, registry.getService(serviceKey("Rate"))[0]);
    assertEquals(3, registry.getServiceCount());
  }

  @Test
  public void referencesAreAdministeredAndRestored() throws Exception {
    gm.addUDDIReference(reference("reg", registry, "secret"));
    // A duplicate name fails with WSGW0190E_key and an unknown name fails with WSGW0191E_key.
    TestHost.fails("WSGW0190E_key", () -> gm.addUDDIReference(reference("reg", registry, "secret")));
    TestHost.fails("WSGW0191E_key", () -> gm.getUDDIReference("none"));
    UDDIReferenceState changed = reference("reg", registry, "secret");
    changed.setUser("admin");
    gm.setUDDIReference(changed);
    assertEquals("admin", gm.getUDDIReference("reg").getUser());
    gm.addGatewayService("Stock");
    gm.addUDDIReferenceForService("Stock", "reg");

    // Restarting from cfg checks that the changed reference and its link to Stock were saved.
    gm = TestHost.start(cfg);
    assertArrayEquals(new String[] {"reg"}, gm.getUDDIReferenceNames());
    assertEquals(registry.getPublishURL(), gm.getUDDIReference("reg").getPublishURL());
    assertArrayEquals(new String[] {"reg"}, gm.getUDDIReferenceNames("Stock"));

    // in use by the restored service: refused without force, detached from it with force
    TestHost.fails("WSGW0192E_key", () -> gm.removeUDDIReference("reg", false));
    // With force the reference is both removed and detached from Stock, so both name lists come
    // back empty.
    gm.removeUDDIReference("reg", true);
    assertEquals(0, gm.getUDDIReferenceNames().length);
    assertEquals(0, gm.getUDDIReferenceNames("Stock").length);
    gm.addUDDIReference(reference("free", registry, "secret"));
    gm.removeUDDIReference("free", false);
    assertEquals(0, TestHost.start(cfg).getUDDIReferenceNames().length);
  }

  @Test
  public void forcedRemovalWithdrawsAndSetMovesThePublication() throws Exception {
    // A second registry with the same credentials receives the publication when the reference
    // moves; finally stops it even if an assertion fails.
    UDDIRegistry second = new UDDIRegistry("publisher", "secret");
    second.start();
    try {
      gm.addUDDIReference(reference("reg", registry, "secret"));
      gm.addGatewayService("Stock");
      gm.addUDDIReferenceForService("Stock", "reg");
      activate("Stock", "ch");
      // the state is changed in place, as a user would after getUDDIReference
      UDDIReferenceState moved = gm.getUDDIReference("reg");
      moved.setInquiryURL(second.getInquiryURL());
      moved.setPublishURL(second.getPublishURL());
      // Setting the moved reference is expected to withdraw the service from the first registry
      // and publish it at the second.
      gm.setUDDIReference(moved);
      assertEquals(0, registry.getServiceCount());
      assertNotNull(second.getService(serviceKey("Stock")));
      gm.removeUDDIReference("reg", true);
      assertEquals(0, second.getServiceCount());
    } finally {
      second.stop();
    }
  }

  @Test
  public void registryFailureIsLoggedAndTheAdminCallSucceeds() throws Exception {
    // The wrong password makes the registry refuse publication, while the admin calls are still
    // expected to complete without throwing.
    gm.addUDDIReference(reference("reg", registry, "wrong"));
    gm.addGatewayService("Stock");
    gm.addUDDIReferenceForService("Stock", "reg");
    // System.err is captured with autoflush and restored in finally, so the logged keys can be
    // searched.
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try {
      activate("Stock", "ch");
    } finally {
      System.setErr(err);
    }
    assertTrue(log.toString(), log.toString().contains("WSGW0085E_key"));
    assertTrue(log.toString(), log.toString().contains("WSGW0193E_key"));
    assertEquals(0, registry.getServiceCount());
    // The channel link stays even though nothing was published.
    assertArrayEquals(new String[] {"ch"}, gm.getChannelNames("Stock"));
  }
}
