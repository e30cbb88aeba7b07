/*
 * Drives the gateway's asynchronous path on top of ProcessTest's setup. A request sent with a
 * ResponseCorrelation must leave the immediate response empty. The test then polls the
 * RecordingChannel until the target's answer arrives tagged with that same correlation object. The
 * three cases cover a normal echo, a fault raised by the target, and a one-way notify.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.beans.ResponseCorrelation;

import host.RecordingChannel;

import org.apache.soap.Fault;
import org.apache.wsif.WSIFResponse;
import org.junit.Before;
import org.junit.Test;

/**
 * A request with a correlation returns at once; the target's answer reaches the receiving
 * channel later under the same correlation.
 */
public class AsyncTest {
  ProcessTest setup = new ProcessTest();

  @Before
  public void setUp() throws Exception {
    // Runs ProcessTest's own setup, so setup.gm and setup.channel are ready before each test here.
    setup.setUp();
  }

  /** Sends op(part = value) asynchronously and waits for the channel to get the response. */
  WSIFResponse async(String op, String part, String value) throws Exception {
    ResponseCorrelation correlation = new ResponseCorrelation();
    WSIFResponse immediate = new WSIFResponse();
    setup.gm.process(ProcessTest.request(setup.gm, "Svc", op, part, value), immediate, correlation);
    assertNull(immediate.getOutgoingMessage());
    RecordingChannel channel = setup.channel.channel;
    // Polls for up to 10 seconds, sleeping 20 ms between checks. It locks the channel while
    // reading because the answer is recorded by another thread. Each recorded entry is an array of
    // correlation and response, and exactly one must have arrived.
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      synchronized (channel) {
        if (!channel.responses.isEmpty()) {
          Object[] got = (Object[])channel.responses.get(0);
          assertSame(correlation, got[0]);
          assertEquals(1, channel.responses.size());
          return (WSIFResponse)got[1];
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no response reached the channel");
  }

  @Test
  public void answerReachesTheReceivingChannel() throws Exception {
    WSIFResponse response = async("echo", "text", "later");
    assertFalse(response.getIsFault());
    assertEquals("later", response.getOutgoingMessage().getObjectPart("return"));
  }

  @Test
  public void targetFaultIsDeliveredAsFault() throws Exception {
    WSIFResponse response = async("echo", "text", "fault");
    assertTrue(response.getIsFault());
    Fault fault = (Fault)response.getFaultMessage().getObjectPart("org.apache.wsif.soap.fault.object");
    assertEquals("fault requested in echo", fault.getFaultString());
  }

  @Test
  public void oneWayReplyReachesTheChannelAsEmptyResponse() throws Exception {
    assertFalse(async("notify", "note", "async note").getIsFault());
  }
}
