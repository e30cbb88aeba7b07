package com.ibm.wsgw;

import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.UDDIReferenceState;
import com.ibm.wsgw.trace.Trace;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Publishes gateway services to the registry at the inquiry and publish URLs of a reference's
 * state, over HTTP POST with form bodies named after UDDI's calls (find_business, save_business,
 * save_service, delete_service); the registry answers with plain-text keys. A failed call throws
 * WSGW0193E with the URL and the registry's answer.
 */
public class SRPUDDIPublisher implements UDDIPublisher {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", SRPUDDIPublisher.class, "WebServices Gateway Trace Loggers");

  public SRPUDDIPublisher() {
  }

  /**
   * Without a provider key the service goes under the business named by the gateway's default UDDI
   * provider name: the first one the registry finds, or a new one with the default description.
   */
  public String publishService(UDDIReferenceInfo reference, String uddiProviderKey, String interfaceURL, String implementationURL) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "publishService", new Object[] {reference, uddiProviderKey, interfaceURL, implementationURL});
    UDDIReferenceState state = reference.getState();
    String businessKey = uddiProviderKey;
    if (businessKey == null) {
      GatewayManager manager = GatewayManager.getGatewayManager();
      String found = post(state.getInquiryURL(), "api=find_business&name=" + encode(manager.getDefaultUDDIProviderName()));
      if (found.length() > 0)
        businessKey = found.split("\n")[0];
      else
        businessKey = post(state.getPublishURL(), "api=save_business" + credentials(state)
                           + "&name=" + encode(manager.getDefaultUDDIProviderName())
                           + "&description=" + encode(manager.getDefaultUDDIProviderDesc()));
    }
    String result = post(state.getPublishURL(), "api=save_service" + credentials(state) + "&businessKey=" + encode(businessKey)
                         + "&interfaceURL=" + encode(interfaceURL) + "&implementationURL=" + encode(implementationURL));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "publishService", new Object[] {result});
    return result;
  }

  public void removeService(UDDIReferenceInfo reference, String uddiServiceKey) throws WSGWException {
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.entry(4L, this, "removeService", new Object[] {reference, uddiServiceKey});
    UDDIReferenceState state = reference.getState();
    post(state.getPublishURL(), "api=delete_service" + credentials(state) + "&serviceKey=" + encode(uddiServiceKey));
    if (m_traceLogger.isLoggable(4L))
      m_traceLogger.exit(4L, this, "removeService");
  }

  private static String credentials(UDDIReferenceState state) {
    return "&userID=" + encode(state.getUser()) + "&cred=" + encode(state.getPassword());
  }

  /** A null value is sent as an empty one. */
  private static String encode(String value) {
    return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  /** Posts the form and returns the answer without its trailing newline. */
  private static String post(String url, String form) throws WSGWException {
    try {
      HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = conn.getOutputStream();
      out.write(form.getBytes(StandardCharsets.UTF_8));
      out.close();
      int status = conn.getResponseCode();
      InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
      String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
      if (in != null)
        in.close();
      if (status != 200)
        throw new WSGWException(4L, "WSGW0193E_key", new Object[] {url, status + " " + answer});
      return answer;
    } catch (IOException exc) {
      throw new WSGWException(4L, "WSGW0193E_key", new Object[] {url, exc.toString()}, exc);
    }
  }
}
