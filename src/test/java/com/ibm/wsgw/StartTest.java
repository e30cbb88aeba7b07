package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.beans.Authorization;
import com.ibm.wsgw.beans.AuthorizationHome;
import com.ibm.wsgw.beans.GatewayOperation;
import com.ibm.wsgw.beans.GatewayOperationHome;
import com.ibm.wsgw.util.EJBHelper;
import com.ibm.wsgw.util.WebSphereJNDIHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /** A security bean for the service "Quote": getQuote is permitted, setQuote is refused. */
  public interface QuoteHome { Quote create(); }
  public interface Quote { void getQuote(); void setQuote(); }

  @Test
  public void missingFileGivesAnEmptyGateway() throws Exception {
    File cfg = new File(dir.getRoot(), "wsgw.cfg");
    GatewayManager empty = TestHost.start(cfg);
    assertEquals(0, empty.getGatewayServiceNames().length);
    assertEquals(0, empty.getChannelNames().length);
    assertEquals("urn:ibmwsgw", empty.getNamespaceURI());
    assertFalse(cfg.exists());
  }

  @Test
  public void sessionsComeFromTheBoundHomes() throws Exception {
    GatewayManager manager = TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
    // the local home is preferred; without it the remote home serves
    EJBHelper operation = new EJBHelper(new WebSphereJNDIHelper(), "GatewayOperationBean", GatewayOperationHome.class,
        "local:ejb/GatewayOperationBean", GatewayOperationHome.class);
    TestHost.fails("WSGW0131E_key", () -> operation.createSession());
    new InitialContext().unbind("local:ejb/GatewayOperationBean");
    GatewayOperation session = (GatewayOperation)operation.createSession();
    assertSame(manager, session);
    operation.remove(session);
  }

  @Test
  public void securityBeanDecidesEachOperation() throws Exception {
    TestHost.start(new File(dir.getRoot(), "wsgw.cfg"));
    Authorization authorization = (Authorization)new EJBHelper(new WebSphereJNDIHelper(),
        "websphere/WSGW/Authorization", AuthorizationHome.class).createSession();
    String jndiName = "websphere/WSGW/Security/Quote";
    String beanName = QuoteHome.class.getName();
    new InitialContext().bind(jndiName, (QuoteHome)() -> new Quote() {
      public void getQuote() {}
      public void setQuote() { throw new SecurityException("refused"); }
    });
    authorization.testPermission(jndiName, beanName, "getQuote");
    try {
      authorization.testPermission(jndiName, beanName, "setQuote");
      fail("refused operation permitted");
    } catch (InvocationTargetException exc) {
      assertTrue(exc.getTargetException() instanceof SecurityException);
    }
  }
}
