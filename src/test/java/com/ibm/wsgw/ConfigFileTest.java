/*
 * Checks that the gateway manager's own settings, security binding and started flag are written to
 * its config file and read back by a later start on that file. It also covers when setNamespaceURI
 * refuses, how setEndPointAddress and setGatewayURI compete, and how proxy flags are normalized
 * and pushed into system properties. Further cases cover which of setConfigFileName and
 * setServletContext picks the file, and how an unreadable file is reported. resetManager clears
 * the static manager by reflection so that setupGatewayManager builds a fresh one.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.config.GatewaySecurityBinding;
import com.ibm.wsgw.config.WSGatewayStateHelper;
import com.ibm.wsgw.wssecurity.config.Key;
import com.ibm.wsgw.wssecurity.config.KeyLocator;
import com.ibm.wsgw.wssecurity.config.SigningInfo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The gateway's own settings, saved to its configuration file and restored from it. */
public class ConfigFileTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  private File cfg() {
    return new File(dir.getRoot(), "wsgw.cfg");
  }

  @Test
  public void settingsComeBackAfterRestart() throws Exception {
    GatewayManager gm = TestHost.start(cfg());
    gm.setNamespaceURI("urn:restart");
    gm.setGatewayURI("http://localhost/gw");
    gm.setWarehouseURL("http://localhost/warehouse");
    gm.setMessageLevel(3);
    gm.setDefaultUDDIProviderName("Provider");
    gm.setDefaultUDDIProviderDesc("A provider");
    gm.setProxyUser("proxyuser");
    gm.setProxyPassword("proxypass");
    // The mixed-case On and TRUE both come back as lower-case true after the restart.
    gm.setProxyEnabled("On");
    gm.setProxyGWCred("TRUE");
    // A minimal binding: a locator holding one key and a signing setting that names the locator,
    // enough to see nested keys and name references survive the file.
    KeyLocator locator = new KeyLocator();
    locator.setName("locator");
    locator.setKeystorePath("/keys.jks");
    Key key = new Key();
    key.setName("key");
    key.setAlias("alias");
    locator.getKeys().put("key", key);
    SigningInfo signing = new SigningInfo();
    signing.setName("sign");
    signing.setSigningKeyLocator("locator");
    GatewaySecurityBinding binding = new GatewaySecurityBinding();
    binding.setKeyLocator(locator);
    binding.setSigningInfo(signing);
    gm.setGatewaySecurityBinding(binding);
    gm.stop(false);
    // The proxy system properties are cleared after the stop, so the checks below only pass if the
    // next start sets them again.
    System.clearProperty(GatewayManager.PROXY_USERNAME_SYSTEM_PROPERTY);
    System.clearProperty(GatewayManager.PROXY_PASSWORD_SYSTEM_PROPERTY);

    GatewayManager back = TestHost.start(cfg());
    // A different manager object, so every value below was read from the file, not kept in memory.
    assertNotSame(gm, back);
    assertEquals("urn:restart", back.getNamespaceURI());
    assertEquals("http://localhost/gw", back.getGatewayURI());
    assertEquals("http://localhost/warehouse", back.getWarehouseURL());
    assertEquals(3, back.getMessageLevel());
    assertEquals("Provider", back.getDefaultUDDIProviderName());
    assertEquals("A provider", back.getDefaultUDDIProviderDesc());
    assertEquals("proxyuser", back.getProxyUser());
    assertEquals("proxypass", back.getProxyPassword());
    assertEquals("true", back.getProxyEnabled());
    assertEquals("true", back.getProxyGWCred());
    // an enabled proxy puts its credentials into the system properties at start
    assertEquals("proxyuser", System.getProperty(GatewayManager.PROXY_USERNAME_SYSTEM_PROPERTY));
    assertEquals("proxypass", System.getProperty(GatewayManager.PROXY_PASSWORD_SYSTEM_PROPERTY));
    GatewaySecurityBinding loaded = back.getGatewaySecurityBinding();
    assertEquals("locator", loaded.getSigningInfo("sign").getSigningKeyLocator());
    assertEquals("alias", ((Key) loaded.getKeyLocator("locator").getKeys().get("key")).getAlias());
    assertEquals("/keys.jks", loaded.getKeyLocator("locator").getKeystorePath());

    // the stopped gateway stays stopped when it saves again, until it is started
    back.setMessageLevel(4);
    // savedStarted reads the flag straight from the file, so these checks see what was written,
    // not the manager's memory.
    assertFalse(savedStarted());
    back.start();
    assertTrue(savedStarted());
  }

  @Test
  public void namespaceIsRefusedWhileAServiceIsActive() throws Exception {
    GatewayManager gm = TestHost.start(cfg());
    gm.addGatewayService("Active");
    gm.setNamespaceURI("urn:ibmwsgw"); // unchanged: accepted, nothing to refuse
    // A different namespace is refused while the Active service exists, and the file keeps the old
    // one.
    TestHost.fails("WSGW0010E_key", () -> gm.setNamespaceURI("urn:changed"));
    assertEquals("urn:ibmwsgw", TestHost.start(cfg()).getNamespaceURI());
    // The start on the file replaced the manager, so the current one is fetched to remove the
    // service; with no service active, the change is accepted and saved.
    GatewayManager restarted = GatewayManager.getGatewayManager();
    restarted.removeGatewayService("Active", true);
    restarted.setNamespaceURI("urn:changed");
    assertEquals("urn:changed", TestHost.start(cfg()).getNamespaceURI());
  }

  @Test
  public void endPointAddressOnlyFillsAMissingGatewayURI() throws Exception {
    GatewayManager gm = TestHost.start(cfg());
    // A fresh file has no gateway URI, so the first endpoint address fills it.
    assertNull(gm.getGatewayURI());
    gm.setEndPointAddress("http://localhost/reported");
    assertEquals("http://localhost/reported", gm.getGatewayURI());
    // Once the URI is set, a later endpoint address does not replace it, and neither does
    // setGatewayURI with false.
    gm.setEndPointAddress("http://localhost/later");
    gm.setGatewayURI("http://localhost/other", false);
    assertEquals("http://localhost/reported", gm.getGatewayURI());
    // The one-argument setter does replace it and is saved; the endpoint address reported after it
    // changes nothing.
    gm.setGatewayURI("http://localhost/admin");
    gm.setEndPointAddress("http://localhost/reported");
    assertEquals("http://localhost/admin", TestHost.start(cfg()).getGatewayURI());
  }

  @Test
  public void proxyFlagsAndAuthHeader() throws Exception {
    GatewayManager gm = TestHost.start(cfg());
    // on maps to true and yes to false for both flags; the first element also serves as the
    // assertion message.
    String[][] flags = {{"on", "true"}, {"yes", "false"}};
    for (String[] flag : flags) {
      gm.setProxyEnabled(flag[0]);
      assertEquals(flag[0], flag[1], gm.getProxyEnabled());
      gm.setProxyGWCred(flag[0]);
      assertEquals(flag[0], flag[1], gm.getProxyGWCred());
    }
    // Setting the user and password updates the proxy system properties at once, and the auth
    // header is checked against a fixed Basic value for them.
    gm.setProxyUser("user");
    gm.setProxyPassword("pass");
    assertEquals("user", System.getProperty(GatewayManager.PROXY_USERNAME_SYSTEM_PROPERTY));
    assertEquals("pass", System.getProperty(GatewayManager.PROXY_PASSWORD_SYSTEM_PROPERTY));
    assertEquals("Basic dXNlcjpwYXNz", gm.getProxyAuthHeader());
  }

  @Test
  public void configFileNameAndServletContextLoadTheFirstFileSet() throws Exception {
    // Two files are prepared with different warehouse URLs, so the URL read back shows which file
    // was loaded.
    File other = new File(dir.getRoot(), "other.cfg");
    TestHost.start(other).setWarehouseURL("http://localhost/other");
    File contextDir = dir.newFolder("context");
    TestHost.start(new File(contextDir, "wsgw.cfg")).setWarehouseURL("http://localhost/context");

    GatewayManager gm = startWithoutFile();
    // The manager starts with no file, so this first call loads other.cfg, and the warehouse URL
    // below comes from it.
    gm.setConfigFileName(other.getPath());
    gm.setConfigFileName(cfg().getPath()); // ignored: a file is set
    gm.setServletContext(servletContext(contextDir)); // ignored for the same reason
    assertEquals("http://localhost/other", gm.getWarehouseURL());

    gm = startWithoutFile();
    // With no file set, the servlet context picks wsgw.cfg through getRealPath; a later save
    // writes to that same file, as the fresh start on it shows.
    gm.setServletContext(servletContext(contextDir));
    assertEquals("http://localhost/context", gm.getWarehouseURL());
    gm.setMessageLevel(7);
    assertEquals(7, TestHost.start(new File(contextDir, "wsgw.cfg")).getMessageLevel());
  }

  @Test
  public void unreadableFileIsReported() throws Exception {
    // The file holds plain text, which a start cannot read and reports by key.
    Files.write(cfg().toPath(), "not a configuration".getBytes());
    TestHost.fails("WSGW0039E_key", () -> TestHost.start(cfg()));
    // through setConfigFileName the failure is logged and the defaults stay
    GatewayManager gm = startWithoutFile();
    gm.setConfigFileName(cfg().getPath());
    // urn:ibmwsgw is the namespace a manager has when nothing was loaded.
    assertEquals("urn:ibmwsgw", gm.getNamespaceURI());
  }

  private boolean savedStarted() throws Exception {
    try (FileInputStream in = new FileInputStream(cfg())) {
      // Reads the file through WSGatewayStateHelper and returns the saved started flag,
      // independent of any running manager.
      return WSGatewayStateHelper.load(in).getStarted();
    }
  }

  /** Forgets the running gateway, so that the next start makes a new one. */
  static void resetManager() throws Exception {
    // Reflection is needed because theManager is a private static field.
    Field f = GatewayManager.class.getDeclaredField("theManager");
    f.setAccessible(true);
    f.set(null, null);
  }

  private static GatewayManager startWithoutFile() throws Exception {
    resetManager();
    // A null argument gives a manager with no config file, so a test can choose one afterwards.
    return GatewayManager.setupGatewayManager(null);
  }

  /** A servlet context whose real paths lie in dir. */
  private static ServletContext servletContext(File dir) {
    // The dynamic proxy answers only getRealPath, resolving the path against dir; every other
    // method returns null.
    return (ServletContext) Proxy.newProxyInstance(ConfigFileTest.class.getClassLoader(), new Class[] {ServletContext.class},
        (proxy, method, args) -> method.getName().equals("getRealPath") ? new File(dir, (String) args[0]).getPath() : null);
  }
}
