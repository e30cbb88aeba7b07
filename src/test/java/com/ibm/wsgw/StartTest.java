/*
 * Checks that starting the gateway through TestHost with a configuration file that does not exist
 * yields no services or channels, the namespace urn:ibmwsgw, and leaves the file uncreated.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void missingFileGivesAnEmptyGateway() throws Exception {
    File cfg = new File(dir.getRoot(), "wsgw.cfg");
    GatewayManager empty = TestHost.start(cfg);
    assertEquals(0, empty.getGatewayServiceNames().length);
    assertEquals(0, empty.getChannelNames().length);
    assertEquals("urn:ibmwsgw", empty.getNamespaceURI());
    assertFalse(cfg.exists());
  }
}
