/*
 * Builds one of each kind of setting through the manager, then runs the host example's main on the
 * saved file. The settings include a namespace with XML special characters, a service with a WSDL
 * target, a pre-filter, an outbound handler and signing bindings. The XML that main writes is
 * parsed and each setting is looked up by tag, so every assertion also checks that the setting was
 * persisted and reloaded.
 */
package com.ibm.wsgw;

import static org.junit.Assert.*;

import com.ibm.wsgw.config.ChannelState;
import com.ibm.wsgw.config.FilterState;
import com.ibm.wsgw.config.GatewaySecurityBinding;
import com.ibm.wsgw.config.GatewayServiceSecurityBinding;
import com.ibm.wsgw.config.HandlerState;
import com.ibm.wsgw.config.TargetServiceLocation;
import com.ibm.wsgw.config.TargetServiceState;
import com.ibm.wsgw.wssecurity.config.SigningInfo;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The host example, given an XML file after the configuration file, writes the whole
 * configuration as one XML document.
 */
public class WSGWSaveTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void commandWritesTheConfiguration() throws Exception {
    File cfg = new File(dir.getRoot(), "wsgw.cfg");
    GatewayManager gm = TestHost.start(cfg);
    // The &, < and > must be escaped in the output or the parse below would fail, and the parsed
    // text must equal this raw string.
    gm.setNamespaceURI("urn:saved & <escaped>");
    ChannelState channel = new ChannelState();
    channel.setName("channel1");
    channel.setHomeLocation("host/RecordingChannel");
    channel.setExternalEndPointAddress("http://localhost/channel1");
    gm.addChannel(channel);
    FilterState filter = new FilterState();
    filter.setName("filter1");
    filter.setHomeLocation("host/filter1");
    gm.addFilter(filter);
    HandlerState handler = new HandlerState();
    handler.setHandlerName("handler1");
    handler.setHandlerClass("example.Handler");
    handler.getInitParams().put("level", "high");
    gm.addHandler(handler);
    gm.addGatewayService("Quote");
    TargetServiceState target = new TargetServiceState();
    // Namespace and service name are left empty; the saved ServiceName and ServiceNameSpace are
    // expected to be taken from the WSDL itself.
    target.setLocation(new TargetServiceLocation(SoapTarget.rpcWsdl().toURI().toString(), TargetServiceLocation.URL, "", ""));
    gm.addTargetService("Quote", target);
    TargetServiceLocation loc = gm.getTargetServiceLocations("Quote")[0];
    // Position 0 with the true flag, which the XML is expected to show as PreFilterForService.
    gm.addFilterForService("Quote", "filter1", 0, true);
    gm.addOutboundHandlerForService("Quote", loc, "SoapTargetRpcPort", "handler1", 0);
    SigningInfo signing = new SigningInfo();
    signing.setName("sign1");
    GatewaySecurityBinding binding = new GatewaySecurityBinding();
    binding.setSigningInfo(signing);
    // sign1 is defined on the gateway binding before the service binding refers to it for
    // requests.
    gm.setGatewaySecurityBinding(binding);
    GatewayServiceSecurityBinding serviceBinding = new GatewayServiceSecurityBinding();
    serviceBinding.setServiceName("Quote");
    serviceBinding.getRequestSigningInfos().add("sign1");
    gm.setGatewayServiceSecurityBinding(serviceBinding);

    // the host example starts its own gateway from the file
    ConfigFileTest.resetManager();
    // The output path follows the configuration path in main's arguments.
    File xml = new File(dir.getRoot(), "wsgw.xml");
    host.HostExample.main(new String[] {cfg.getPath(), xml.getPath()});

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
    Element root = doc.getDocumentElement();
    assertEquals("WSGatewayConfiguration", root.getTagName());
    assertEquals("urn:saved & <escaped>", text(root, "NamespaceURI"));
    assertEquals("channel1", text(element(root, "Channel"), "name"));
    // Lookups take the first element with the tag anywhere below the given one, so they rely on
    // that first match being the intended one.
    assertEquals("http://localhost/channel1", text(root, "ExternalEndPointAddress"));
    assertEquals("filter1", text(root, "FilterName"));
    assertEquals("handler1", text(root, "HandlerName"));
    assertEquals("high", text(root, "value"));
    Element service = element(root, "Service");
    assertEquals("Quote", text(service, "name"));
    assertEquals("SoapTargetRpcService", text(service, "ServiceName"));
    assertEquals(SoapTarget.RPC_NS, text(service, "ServiceNameSpace"));
    assertEquals("filter1", text(service, "PreFilterForService"));
    Element outbound = element(service, "OutboundHandler");
    assertEquals("handler1", text(outbound, "HandlerName"));
    assertEquals("SoapTargetRpcPort", text(outbound, "PortName"));
    assertEquals("sign1", text(root, "SigningInfoName"));
    assertEquals("sign1", text(service, "RequestSigningInfo"));
  }

  private static Element element(Element parent, String tag) {
    return (Element) parent.getElementsByTagName(tag).item(0);
  }

  /**
   * A missing tag makes item(0) null and this call throw, which fails the test.
   */
  private static String text(Element parent, String tag) {
    return parent.getElementsByTagName(tag).item(0).getTextContent();
  }
}
