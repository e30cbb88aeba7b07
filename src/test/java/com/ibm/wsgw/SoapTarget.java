package com.ibm.wsgw;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Test helper: a small SOAP 1.1 target service on a loopback port chosen at run time
 * (127.0.0.1, port 0), started once per JVM on first use. Its answers are computed from the
 * request.
 *
 * <p>API:
 * <ul>
 * <li>{@link #rpcWsdl()}: the rpc/encoded WSDL (src/test/resources/SoapTargetRpc.wsdl), written to a
 * temp file with the real address in soap:address. Namespace {@link #RPC_NS}, service
 * "SoapTargetRpcService", port "SoapTargetRpcPort". Operations: {@code echo(text:string) ->
 * return:string} (the text), {@code add(a:int, b:int) -> return:int} (the sum), {@code
 * notify(note:string)} one-way (answered 202 with no body and no Content-Type; the note is recorded,
 * see {@link #notes()}),
 * {@code echoAttachment(file)} (file sent as a MIME attachment, referenced by href="cid:...";
 * the reply's "return" references a MIME attachment with the same bytes and content type; a further
 * text/plain attachment that the body does not reference holds their count).</li>
 * <li>{@link #docWsdl()}: the document/literal WSDL (SoapTargetDoc.wsdl). Namespace
 * {@link #DOC_NS}, service "SoapTargetDocService", port "SoapTargetDocPort". Operations: {@code
 * Concat} (Concat{a,b} -> ConcatResponse{result = a+b}; child elements are unqualified), and {@code
 * Reverse}, declared and not served, so that the gateway chooses between two operations.</li>
 * <li>Fault: any request holding an element whose whole text is "fault" is answered with HTTP
 * 500 and a SOAP fault: faultcode "SOAP-ENV:Server", faultstring "fault requested in
 * &lt;operation&gt;", one detail entry {@code <t:reason xmlns:t="urn:SoapTarget">operation</t:reason>}.
 * An unknown operation gives faultcode "SOAP-ENV:Client".</li>
 * <li>{@link #address()}: the endpoint URL; {@link #notes()}: the one-way notes received so far.</li>
 * </ul>
 */
public final class SoapTarget
{
  public static final String RPC_NS = "urn:SoapTarget";
  public static final String DOC_NS = "urn:SoapTargetDoc";

  private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
  private static HttpServer server;
  private static final List notes = new ArrayList();

  private SoapTarget()
  {
  }

  /** Starts the target once and returns its address, e.g. http://127.0.0.1:41234/soaptarget. */
  public static synchronized String address() throws Exception
  {
    if(server == null)
    {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/soaptarget", SoapTarget::handle);
      server.start();
    }
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/soaptarget";
  }

  /** The rpc WSDL with the real address, as a temp file. */
  public static File rpcWsdl() throws Exception
  {
    return wsdl("SoapTargetRpc.wsdl");
  }

  /** The document/literal WSDL with the real address, as a temp file. */
  public static File docWsdl() throws Exception
  {
    return wsdl("SoapTargetDoc.wsdl");
  }

  /** The notes the one-way operation "notify" received, oldest first (a copy). */
  public static List notes()
  {
    synchronized(notes)
    {
      return new ArrayList(notes);
    }
  }

  private static File wsdl(String resource) throws Exception
  {
    String text;
    try(InputStream in = SoapTarget.class.getResourceAsStream("/" + resource))
    {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    File f = File.createTempFile(resource.replace(".wsdl", ""), ".wsdl");
    f.deleteOnExit();
    Files.write(f.toPath(), text.replace("@ADDRESS@", address()).getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private static void handle(HttpExchange ex)
  {
    try
    {
      byte[] body = ex.getRequestBody().readAllBytes();
      String contentType = ex.getRequestHeaders().getFirst("Content-Type");
      Map attachments = new HashMap(); // content id (without <>) -> BodyPart
      byte[] envelope = body;

      if((contentType != null) && contentType.toLowerCase().startsWith("multipart/"))
      {
        MimeMultipart mp = new MimeMultipart(new ByteArrayDataSource(body, contentType));
        envelope = mp.getBodyPart(0).getInputStream().readAllBytes();
        for(int i = 1; i < mp.getCount(); i++)
        {
          BodyPart p = mp.getBodyPart(i);
          String[] ids = p.getHeader("Content-ID");
          if(ids != null)
          {
            attachments.put(ids[0].replaceAll("[<>]", ""), p);
          }
        }
      }

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      Document doc = dbf.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(envelope));
      Element bodyEl = firstChild(doc.getDocumentElement(), "Body");
      Element op = firstChild(bodyEl, null);
      String name = op.getLocalName();

      if(wantsFault(op))
      {
        reply(ex, 500, fault("SOAP-ENV:Server", "fault requested in " + name, name), "text/xml; charset=utf-8");
        return;
      }

      if(RPC_NS.equals(op.getNamespaceURI()))
      {
        if("echo".equals(name))
        {
          rpcReply(ex, name, "xsd:string", text(op, "text"));
        }
        else if("add".equals(name))
        {
          int sum = Integer.parseInt(text(op, "a").trim()) + Integer.parseInt(text(op, "b").trim());
          rpcReply(ex, name, "xsd:int", String.valueOf(sum));
        }
        else if("notify".equals(name))
        {
          synchronized(notes)
          {
            notes.add(text(op, "note"));
          }
          reply(ex, 202, "", null);
        }
        else if("echoAttachment".equals(name))
        {
          String href = firstChild(op, "file").getAttribute("href");
          BodyPart in = (BodyPart)attachments.get(href.substring(4)); // strip "cid:"
          byte[] data = in.getInputStream().readAllBytes();
          String type = in.getContentType();
          String boundary = "----SoapTargetBoundary";
          String env = envelope("<ns1:echoAttachmentResponse xmlns:ns1=\"" + RPC_NS + "\" SOAP-ENV:encodingStyle="
                                + "\"http://schemas.xmlsoap.org/soap/encoding/\"><return href=\"cid:echoed\"/>"
                                + "</ns1:echoAttachmentResponse>");
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          out.write(("--" + boundary + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-ID: <root>\r\n\r\n"
                     + env + "\r\n--" + boundary + "\r\nContent-Type: " + type
                     + "\r\nContent-ID: <echoed>\r\n\r\n").getBytes(StandardCharsets.UTF_8));
          out.write(data);
          out.write(("\r\n--" + boundary + "\r\nContent-Type: text/plain\r\nContent-ID: <count>\r\n\r\n" + data.length
                     + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
          reply(ex, 200, out.toByteArray(), "multipart/related; type=\"text/xml\"; start=\"<root>\"; boundary=\""
                + boundary + "\"");
        }
        else
        {
          reply(ex, 500, fault("SOAP-ENV:Client", "no operation " + name, name), "text/xml; charset=utf-8");
        }
      }
      else if(DOC_NS.equals(op.getNamespaceURI()) && "Concat".equals(name))
      {
        reply(ex, 200, envelope("<d:ConcatResponse xmlns:d=\"" + DOC_NS + "\"><result>"
                                + escape(text(op, "a") + text(op, "b")) + "</result></d:ConcatResponse>"),
              "text/xml; charset=utf-8");
      }
      else
      {
        reply(ex, 500, fault("SOAP-ENV:Client", "no operation " + name, name), "text/xml; charset=utf-8");
      }
    }
    catch(Exception e)
    {
      try
      {
        reply(ex, 500, fault("SOAP-ENV:Server", e.toString(), "error"), "text/xml; charset=utf-8");
      }
      catch(Exception ignored)
      {
      }
    }
    finally
    {
      ex.close();
    }
  }

  private static void rpcReply(HttpExchange ex, String op, String type, String value) throws Exception
  {
    reply(ex, 200, envelope("<ns1:" + op + "Response xmlns:ns1=\"" + RPC_NS + "\" SOAP-ENV:encodingStyle="
                            + "\"http://schemas.xmlsoap.org/soap/encoding/\"><return xsi:type=\"" + type + "\">"
                            + escape(value) + "</return></ns1:" + op + "Response>"), "text/xml; charset=utf-8");
  }

  private static String envelope(String bodyContent)
  {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
           + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
           + "<SOAP-ENV:Body>" + bodyContent + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
  }

  private static String fault(String code, String faultString, String op)
  {
    return envelope("<SOAP-ENV:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(faultString)
                    + "</faultstring><detail><t:reason xmlns:t=\"" + RPC_NS + "\">" + escape(op)
                    + "</t:reason></detail></SOAP-ENV:Fault>");
  }

  private static void reply(HttpExchange ex, int status, String text, String type) throws Exception
  {
    reply(ex, status, text.getBytes(StandardCharsets.UTF_8), type);
  }

  private static void reply(HttpExchange ex, int status, byte[] data, String type) throws Exception
  {
    if(type != null)
    {
      ex.getResponseHeaders().set("Content-Type", type);
    }
    ex.sendResponseHeaders(status, (data.length == 0) ? -1 : data.length);
    try(OutputStream out = ex.getResponseBody())
    {
      out.write(data);
    }
  }

  /** True when some element's whole text content (with no child elements) is "fault". */
  private static boolean wantsFault(Element e)
  {
    if(firstChild(e, null) == null)
    {
      return "fault".equals(e.getTextContent().trim());
    }
    for(Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if((n instanceof Element) && wantsFault((Element)n))
      {
        return true;
      }
    }
    return false;
  }

  private static Element firstChild(Element parent, String localName)
  {
    NodeList nl = parent.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if((n instanceof Element)
         && ((localName == null) || localName.equals(n.getLocalName()) || localName.equals(n.getNodeName())))
      {
        return (Element)n;
      }
    }
    return null;
  }

  private static String text(Element op, String child)
  {
    Element e = firstChild(op, child);
    return (e == null) ? "" : e.getTextContent();
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
