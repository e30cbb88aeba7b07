package com.ibm.wsgw;

import host.HostExample;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts a fresh gateway for a test the way the host does: empty naming, the homes bound as the
 * host example binds them, and the start class initialized with the given configuration file.
 */
public class TestHost {
  public static GatewayManager start(File cfg) throws Exception {
    reset("theManager");
    reset("gatewayOperationEJBHelper");
    HostExample.bindHomes();
    Properties properties = new Properties();
    properties.put("com.ibm.websphere.runtime.CustomService.externalConfigURLKey", cfg.getPath());
    new GatewayCustomService().initialize(properties);
    return GatewayManager.getGatewayManager();
  }

  private static void reset(String field) throws Exception {
    Field f = GatewayManager.class.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, null);
  }

  /** An admin or request call that is expected to fail. */
  public interface Call { void run() throws Exception; }

  /** Runs the call and checks it fails with a WSGWException with the given message key. */
  public static void fails(String key, Call call) throws Exception {
    try {
      call.run();
      fail("expected " + key);
    } catch (WSGWException exc) {
      assertEquals(key, exc.getMessageKey());
    }
  }
}
