package com.ibm.wsgw.util;

import com.ibm.wsgw.WSGWException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * WSDL helpers of the gateway: the services of a definition, copies of a definition (directly or
 * read again through an authenticating proxy), the gateway view without bindings, the schema type
 * mappings, the exported import locations and the part names of a binding's operations.
 */
public class WSDLUtils {

  /**
   * The QNames of the services of the definition and of the definitions it imports.
   */
  public static List getServices(Definition def) {
    return new ArrayList(def.getAllServices().keySet());
  }

  /**
   * A copy that shares nothing with the original: the definition is written out and read back
   * against its own base URI, so the documents it imports are read again as well. A failure
   * throws WSGW0123E.
   */
  public static Definition cloneDefinition(Definition def) throws WSGWException {
    try {
      WSDLFactory factory = WSDLFactory.newInstance();
      return newReader(factory).readWSDL(def.getDocumentBaseURI(), factory.newWSDLWriter().getDocument(def));
    } catch (WSDLException exc) {
      throw new WSGWException(4L, "WSGW0123E_key", new Object[]{def.getDocumentBaseURI(), exc.toString()}, exc);
    }
  }

  /**
   * A copy read again from the definition's documents, every one of them fetched with the proxy
   * credentials as a Basic Proxy-Authorization header. A failure throws WSGW0123E.
   */
  public static Definition cloneDefThroughAuthProxy(Definition def, PasswordAuthentication pa) throws WSGWException {
    String header = "Basic " + Base64.getEncoder().encodeToString(
        (pa.getUserName() + ":" + new String(pa.getPassword())).getBytes());
    try {
      return newReader(WSDLFactory.newInstance()).readWSDL(new ProxyLocator(def.getDocumentBaseURI(), header));
    } catch (WSDLException exc) {
      throw new WSGWException(4L, "WSGW0123E_key", new Object[]{def.getDocumentBaseURI(), exc.toString()}, exc);
    }
  }

  /**
   * Strips the definition's own bindings, and its services, whose ports name those bindings.
   * Returns the QNames of the removed bindings, or null when it had none.
   */
  public static Collection removeBindings(Definition def) {
    List removed = new ArrayList(def.getBindings().keySet());
    for (Iterator i = removed.iterator(); i.hasNext();)
      def.removeBinding((QName)i.next());
    for (Iterator i = new ArrayList(def.getServices().keySet()).iterator(); i.hasNext();)
      def.removeService((QName)i.next());
    return removed.isEmpty() ? null : removed;
  }

  /**
   * Fills typeMappings with the global types and elements of the schemas in the definition and
   * the definitions it imports: each QName maps to the Java class its values come as, a String
   * for a simple type and a DOM Element otherwise. Both part representations map alike.
   */
  public static void getTypeMappings(Definition def, Hashtable typeMappings, int partRepresentation) {
    addTypeMappings(def, typeMappings, new IdentityHashMap());
  }

  private static void addTypeMappings(Definition def, Hashtable typeMappings, Map done) {
    if (def == null || done.put(def, def) != null)
      return;
    if (def.getTypes() != null) {
      for (Iterator i = def.getTypes().getExtensibilityElements().iterator(); i.hasNext();) {
        ExtensibilityElement ext = (ExtensibilityElement)i.next();
        Element schema = ext instanceof Schema ? ((Schema)ext).getElement()
            : ext instanceof UnknownExtensibilityElement ? ((UnknownExtensibilityElement)ext).getElement() : null;
        if (schema == null)
          continue;
        String ns = schema.getAttribute("targetNamespace");
        for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (!(n instanceof Element) || ((Element)n).getAttribute("name").length() == 0)
            continue;
          String kind = n.getLocalName();
          if ("simpleType".equals(kind))
            typeMappings.put(new QName(ns, ((Element)n).getAttribute("name")), String.class);
          else if ("complexType".equals(kind) || "element".equals(kind))
            typeMappings.put(new QName(ns, ((Element)n).getAttribute("name")), Element.class);
        }
      }
    }
    for (Iterator l = def.getImports().values().iterator(); l.hasNext();)
      for (Iterator i = ((List)l.next()).iterator(); i.hasNext();)
        addTypeMappings(((Import)i.next()).getDefinition(), typeMappings, done);
  }

  /**
   * Points every import of the definition, and of the documents it imports, at a URL of its own
   * under importMappingURL ("&import=" and a number), and puts each imported document's text into
   * mappedImports under that URL.
   */
  public static void mapImportLocations(Definition def, String importMappingURL, Hashtable mappedImports) throws WSGWException {
    mapImports(def, importMappingURL, mappedImports, new IdentityHashMap());
  }

  private static void mapImports(Definition def, String importMappingURL, Hashtable mappedImports, Map urls) throws WSGWException {
    for (Iterator l = def.getImports().values().iterator(); l.hasNext();) {
      for (Iterator i = ((List)l.next()).iterator(); i.hasNext();) {
        Import imp = (Import)i.next();
        Definition imported = imp.getDefinition();
        if (imported == null)
          continue;
        String url = (String)urls.get(imported);
        if (url == null) {
          url = importMappingURL + "&import=" + (urls.size() + 1);
          urls.put(imported, url);
          mapImports(imported, importMappingURL, mappedImports, urls);
          try {
            StringWriter text = new StringWriter();
            WSDLFactory.newInstance().newWSDLWriter().writeWSDL(imported, text);
            mappedImports.put(url, text.toString());
          } catch (WSDLException exc) {
            throw new WSGWException(4L, "WSGW0123E_key", new Object[]{imported.getDocumentBaseURI(), exc.toString()}, exc);
          }
        }
        imp.setLocationURI(url);
      }
    }
  }

  /**
   * Fills inputPartNames and outputPartNames with a Vector of part names per operation name, in
   * message order (the soap:body parts order where the binding gives one), and returns the local
   * names of the input parts' elements per operation name.
   */
  public static HashMap generatePartsCacheForBinding(Binding binding, HashMap inputPartNames, HashMap outputPartNames) {
    HashMap result = new HashMap();
    for (Iterator i = binding.getBindingOperations().iterator(); i.hasNext();) {
      BindingOperation bop = (BindingOperation)i.next();
      Operation op = bop.getOperation();
      if (op == null)
        continue;
      Vector elements = new Vector();
      inputPartNames.put(bop.getName(), partNames(op.getInput() == null ? null : op.getInput().getMessage(),
          bop.getBindingInput() == null ? null : bop.getBindingInput().getExtensibilityElements(), elements));
      outputPartNames.put(bop.getName(), partNames(op.getOutput() == null ? null : op.getOutput().getMessage(),
          bop.getBindingOutput() == null ? null : bop.getBindingOutput().getExtensibilityElements(), new Vector()));
      result.put(bop.getName(), elements);
    }
    return result;
  }

  private static Vector partNames(Message message, List bindingExtensions, Vector elements) {
    Vector names = new Vector();
    if (message == null)
      return names;
    List order = null;
    for (Iterator i = bindingExtensions == null ? null : bindingExtensions.iterator(); i != null && i.hasNext();) {
      Object ext = i.next();
      if (ext instanceof SOAPBody)
        order = ((SOAPBody)ext).getParts();
    }
    for (Iterator i = message.getOrderedParts(order).iterator(); i.hasNext();) {
      Part part = (Part)i.next();
      names.add(part.getName());
      if (part.getElementName() != null)
        elements.add(part.getElementName().getLocalPart());
    }
    return names;
  }

  static WSDLReader newReader(WSDLFactory factory) {
    WSDLReader reader = factory.newWSDLReader();
    reader.setFeature("javax.wsdl.verbose", false);
    return reader;
  }

  /**
   * Opens the base document and every import with the Proxy-Authorization header; the reader
   * closes the locator, and with it the streams, when it is done.
   */
  static class ProxyLocator implements WSDLLocator {
    private final String baseURI;
    private final String header;
    private String latestImportURI;
    private final List streams = new ArrayList();

    ProxyLocator(String baseURI, String header) {
      this.baseURI = baseURI;
      this.header = header;
    }

    private InputSource open(String uri) {
      try {
        URLConnection connection = new URL(uri).openConnection();
        connection.setRequestProperty("Proxy-Authorization", header);
        InputStream stream = connection.getInputStream();
        streams.add(stream);
        InputSource source = new InputSource(stream);
        source.setSystemId(uri);
        return source;
      } catch (IOException exc) {
        return null;
      }
    }

    public InputSource getBaseInputSource() {
      return open(baseURI);
    }

    public InputSource getImportInputSource(String parentLocation, String importLocation) {
      try {
        latestImportURI = new URL(new URL(parentLocation), importLocation).toString();
      } catch (IOException exc) {
        return null;
      }
      return open(latestImportURI);
    }

    public String getBaseURI() {
      return baseURI;
    }

    public String getLatestImportURI() {
      return latestImportURI;
    }

    public void close() {
      for (Iterator i = streams.iterator(); i.hasNext();) {
        try {
          ((InputStream)i.next()).close();
        } catch (IOException exc) {
        }
      }
    }
  }
}
