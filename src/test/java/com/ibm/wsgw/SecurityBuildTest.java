/*
 * Checks how target-service security and outbound handlers reach the client-side deployment the
 * gateway builds for a target port. It also checks how the config and binding builders turn target
 * settings into the host's security configs. Two tests use a ProcessTest instance as a rig: they
 * send a request through process so the client port is built, then borrow the cached port and read
 * its deployment from the port's context. The other tests call TargetServiceSecurityConfigBuilder,
 * TargetServiceSecurityBindingBuilder and SecurityHelper directly. gatewayBinding supplies named
 * key locator, signing, trust anchor and login entries, which target bindings refer to by name.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.etools.webservice.wscbnd.*;
import com.ibm.etools.webservice.wscext.*;
import com.ibm.ws.webservices.engine.deployment.wsdd.*;
import com.ibm.wsgw.config.*;
import com.ibm.wsgw.wssecurity.*;
import com.ibm.wsgw.wssecurity.config.*;
import com.ibm.wsspi.wssecurity.RequestSenderConfig;
import com.ibm.wsspi.wssecurity.SoapSecurityException;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.namespace.QName;
import org.apache.wsif.WSIFPort;

import org.junit.Test;

/** Outbound handlers on the client port, and the target's security configs built for the host. */
public class SecurityBuildTest {
  /**
   * The handler gets class "x." plus the name, one init parameter "p" equal to the name, one
   * header in "{namespace}local" form and the given roles. For example, handler("h1", "{urn:b}G",
   * "urn:r2") gives class "x.h1" with p = "h1".
   */
  private static HandlerState handler(String name, String header, String... roles) {
    HandlerState h = new HandlerState();
    h.setHandlerName(name);
    h.setHandlerClass("x." + name);
    h.getInitParams().put("p", name);
    h.getHeaders().add(header);
    h.getRoles().addAll(Arrays.asList(roles));
    return h;
  }

  /** Through process: the client port to a secured target with two outbound handlers. */
  @Test
  public void clientPortGetsHandlerChainInOrderAndSecurity() throws Exception {
    ProcessTest rig = new ProcessTest();
    // setUp is called by hand because JUnit runs ProcessTest's @Before only for ProcessTest
    // itself.
    rig.setUp(); // channel "ch1", service "Svc" on the rpc SOAP target
    GatewayManager gm = rig.gm;
    TargetServiceLocation loc = gm.getTargetServiceLocations("Svc")[0];
    TargetServiceState target = gm.getTargetService("Svc", loc);
    target.setSecurityEnabled(true);
    TargetServiceSecurityConfig config = new TargetServiceSecurityConfig();
    config.setActorURI("urn:gw");
    config.setRequiresRequestIntegrityBody(true);
    target.setTargetServiceSecurityConfig(config);
    TargetServiceSecurityBinding binding = new TargetServiceSecurityBinding();
    binding.setRequestSigningInfo("sig");
    target.setTargetServiceSecurityBinding(binding);
    // The security config and binding take effect once the target state is written back.
    gm.setTargetService("Svc", target);
    // The target binding names "sig", which must exist in the gateway binding.
    gm.setGatewaySecurityBinding(gatewayBinding());
    gm.addHandler(handler("h2", "{urn:a}H", "urn:r1", "urn:r2"));
    gm.addHandler(handler("h1", "{urn:b}G", "urn:r2"));
    gm.addOutboundHandlerForService("Svc", loc, "SoapTargetRpcPort", "h2", -1);
    // Both handlers are added at -1, and the chain checked below lists h2 before h1, so -1 appends
    // at the end.
    gm.addOutboundHandlerForService("Svc", loc, "SoapTargetRpcPort", "h1", -1);

    // This request makes the gateway build the client port whose deployment is read next.
    assertEquals("hi", rig.process(ProcessTest.request(gm, "Svc", "echo", "text", "hi")).getOutgoingMessage().getObjectPart("return"));
    WSDDDeployment deployment = deployment(gm, loc);
    assertEquals("jms", deployment.getTransports().get(0).getName());
    WSDDPort port = deployment.getPorts().get(0);
    assertEquals("SoapTargetRpcPort", port.getQName().getLocalPart());
    RequestSenderConfig sender = (RequestSenderConfig) port.getObject("RequestSenderConfig");
    assertEquals("urn:gw", sender.getActorURI());
    // The request body integrity flag becomes the integrity part "body". Signing info "sig"
    // resolves through key locator "kl" and key "k1" to the alias "alias1".
    assertEquals(Arrays.asList("body"), sender.getServiceConfig().getIntegrityParts());
    assertEquals("alias1", sender.getBindingConfig().getSigningInfo().getSigningKey().getAlias());
    assertNotNull(port.getObject("ResponseReceiverConfig"));

    WSDDJAXRPCHandlerInfoChain chain = port.getHandlerInfoChain();
    assertTrue(chain.isClient());
    assertEquals(2, chain.getHandlerInfos().size());
    WSDDJAXRPCHandlerInfo first = chain.getHandlerInfos().get(0);
    assertEquals("h2", first.getName());
    assertEquals("x.h2", first.getHandlerClassName());
    assertEquals("h2", first.getParameters().get("p"));
    assertEquals(Arrays.asList(new QName("urn:a", "H")), first.getHeaders());
    assertEquals("h1", chain.getHandlerInfos().get(1).getName());
    // The chain's roles combine both handlers' roles without duplicates. h2 brings urn:r1 and
    // urn:r2, and h1 adds urn:r2 again, giving [urn:r1, urn:r2].
    assertEquals(Arrays.asList("urn:r1", "urn:r2"), chain.getRoles());

    // Once the saved target binding names a signing info the gateway binding lacks, the next
    // request fails.
    binding.setRequestSigningInfo("nosuch");
    gm.setTargetService("Svc", target);
    TestHost.fails("WSGW0043E_key", () -> rig.process(ProcessTest.request(gm, "Svc", "echo", "text", "hi")));
  }

  /** The deployment of the target's client port: the port cache just used is lent out again. */
  private static WSDDDeployment deployment(GatewayManager gm, TargetServiceLocation loc) throws Exception {
    Object[] info = new Object[2];
    // The second slot of info receives the port. Its context holds the provider configuration as a
    // Vector, whose first element is the deployment.
    gm.getGatewayServiceManager().getServiceInfo("Svc", false).getTargetServiceInfo(loc).getWSIFPort("SoapTargetRpcPort", new Hashtable(), info);
    Vector configs = (Vector) ((WSIFPort) info[1]).getContext().getObjectPart("org.apache.wsif.provider.configuration");
    return (WSDDDeployment) configs.get(0);
  }

  @Test
  public void changedHandlerReachesTheClientPort() throws Exception {
    ProcessTest rig = new ProcessTest();
    rig.setUp();
    GatewayManager gm = rig.gm;
    TargetServiceLocation loc = gm.getTargetServiceLocations("Svc")[0];
    gm.addHandler(handler("h1", "{urn:a}H"));
    gm.addOutboundHandlerForService("Svc", loc, "SoapTargetRpcPort", "h1", -1);
    rig.process(ProcessTest.request(gm, "Svc", "echo", "text", "hi"));
    // The handler keeps the same name but gets a new class and parameter. setHandler replaces it,
    // and the next request's client port uses the new values.
    HandlerState changed = handler("h1", "{urn:a}H");
    changed.setHandlerClass("x.changed");
    changed.getInitParams().put("p", "changed");
    gm.setHandler(changed);
    rig.process(ProcessTest.request(gm, "Svc", "echo", "text", "hi"));
    WSDDJAXRPCHandlerInfo handler = deployment(gm, loc).getPorts().get(0).getHandlerInfoChain().getHandlerInfos().get(0);
    assertEquals("x.changed", handler.getHandlerClassName());
    assertEquals("changed", handler.getParameters().get("p"));
  }

  @Test
  public void serviceConfigsFromTargetConfig() {
    TargetServiceSecurityConfig c = new TargetServiceSecurityConfig();
    c.setActorURI("urn:gw");
    c.setTargetActor("urn:target");
    c.setRequiresRequestIntegrityBody(true);
    c.setRequiresRequestIntegritySecurityToken(true);
    c.setRequiresRequestConfidentialityToken(true);
    c.setRequestIdentityId(true);
    c.setRequestIdentityIdType("Username");
    c.setRequestIdentityTrustMode("Signature");
    c.setUseNonce(true);
    c.setRequiresResponseIntegrityTimestamp(true);
    c.setRequiresResponseConfidentialityBody(true);

    // "600" becomes the timestamp expiry. The actor comes from the target actor, not the actor
    // URI, and the two request integrity flags give "body" then "securitytoken". The
    // confidentiality token flag gives "usernametoken", and the identity flag gives login method
    // "IDAssertion".
    SecurityRequestSenderServiceConfig s = TargetServiceSecurityConfigBuilder.getInstance().buildRequestSenderServiceConfig(c, "600");
    assertEquals("urn:target", s.getActor());
    assertEquals(Arrays.asList("body", "securitytoken"), s.getIntegrityParts());
    assertEquals(Arrays.asList("usernametoken"), s.getConfidentialityParts());
    assertEquals("IDAssertion", s.getLoginMethod());
    assertEquals("Username", s.getIdType());
    assertEquals("Signature", s.getTrustMode());
    assertTrue(s.getUseNonce());
    assertEquals("600", s.getTimestampExpires());

    // The response receiver's actor is the actor URI. The timestamp flag gives integrity part
    // "timestamp", and the body confidentiality flag gives "bodycontent".
    SecurityResponseReceiverServiceConfig r = TargetServiceSecurityConfigBuilder.getInstance().buildResponseReceiverServiceConfig(c);
    assertEquals("urn:gw", r.getActor());
    assertEquals(Arrays.asList("timestamp"), r.getRequiredIntegrityParts());
    assertEquals(Arrays.asList("bodycontent"), r.getRequiredConfidentialityParts());
  }

  private static GatewaySecurityBinding gatewayBinding() {
    GatewaySecurityBinding gw = new GatewaySecurityBinding();
    Key k = new Key();
    k.setName("k1");
    k.setAlias("alias1");
    KeyLocator kl = new KeyLocator();
    kl.setName("kl");
    kl.setKeystorePath("/ks/gw.jks");
    kl.getKeys().put("k1", k);
    gw.setKeyLocator(kl);
    SigningInfo sig = new SigningInfo();
    sig.setName("sig");
    sig.setDigestMethod("sha1");
    sig.setSigningKeyLocator("kl");
    sig.setSigningKeyName("k1");
    // setSigningInfo is called here and again below for "verify", and later code looks up both
    // "sig" and "verify" by name, so each call adds an entry rather than replacing the last.
    gw.setSigningInfo(sig);
    TrustAnchor ta = new TrustAnchor();
    ta.setName("ta");
    ta.setKeystorePath("/ks/trust.jks");
    gw.setTrustAnchor(ta);
    SigningInfo verify = new SigningInfo();
    verify.setName("verify");
    verify.setTrustAnchor("ta");
    gw.setSigningInfo(verify);
    LoginBinding lb = new LoginBinding();
    lb.setName("lb");
    lb.setBasicAuthUserid("gwuser");
    gw.setLoginBinding(lb);
    return gw;
  }

  @Test
  public void bindingConfigsFromNamedGatewayEntries() throws Exception {
    TargetServiceSecurityBinding b = new TargetServiceSecurityBinding();
    b.setRequestSigningInfo("sig");
    b.setRequestLoginBinding("lb");
    b.getResponseSigningInfos().add("verify");
    TargetServiceSecurityBindingBuilder builder = TargetServiceSecurityBindingBuilder.getInstance();

    // "sig" resolves through "kl" to its keystore path and the alias of key "k1". No request
    // encryption info is named, so it stays null, and "lb" supplies the login user id.
    SecurityRequestSenderBindingConfig s = builder.buildRequestSenderBindingConfig(b, gatewayBinding());
    assertEquals("sha1", s.getSigningInfo().getDigestMethod());
    assertEquals("/ks/gw.jks", s.getSigningInfo().getKeyLocator().getKeystorePath());
    assertEquals("alias1", s.getSigningInfo().getSigningKey().getAlias());
    assertNull(s.getEncryptionInfo());
    assertEquals("gwuser", s.getLoginBinding().getBasicAuthUserid());

    // "verify" resolves through trust anchor "ta" to the trust keystore. No response encryption
    // infos are named, so that list is empty.
    SecurityResponseReceiverBindingConfig r = builder.buildResponseReceiverBindingConfig(b, gatewayBinding());
    assertEquals("/ks/trust.jks", r.getSigningInfos().get(0).getTrustAnchor().getKeystorePath());
    assertTrue(r.getEncryptionInfos().isEmpty());
  }

  @Test
  public void unknownEntryOrMissingBindingFails() throws Exception {
    GatewaySecurityBinding gw = gatewayBinding();
    // The signing key name matches no key in locator "kl". The builder wraps a WSGWException whose
    // inserts give the entry kind "Key" and the missing name.
    gw.getSigningInfo("sig").setSigningKeyName("nokey");
    TargetServiceSecurityBinding b = new TargetServiceSecurityBinding();
    b.setRequestSigningInfo("sig");
    try {
      TargetServiceSecurityBindingBuilder.getInstance().buildRequestSenderBindingConfig(b, gw);
      fail();
    } catch (WSGWSecurityBuildException e) {
      WSGWException nested = (WSGWException) e.getNestedException();
      assertEquals("WSGW0170E_key", nested.getMessageKey());
      assertEquals(Arrays.asList("Key", "nokey"), Arrays.asList(nested.getInserts()));
    }
    SecurityRequestSenderServiceConfig ext = new SecurityRequestSenderServiceConfig();
    // BasicAuth login with a binding config that has no login binding fails with a
    // SoapSecurityException whose message starts with the key.
    ext.setLoginMethod("BasicAuth");
    try {
      SecurityHelper.getInstance().getRequestSenderForDeployment("urn:gw", ext, new SecurityRequestSenderBindingConfig());
      fail();
    } catch (SoapSecurityException e) {
      assertTrue(e.getMessage().startsWith("WSGW0174E_key"));
    }
  }
}
