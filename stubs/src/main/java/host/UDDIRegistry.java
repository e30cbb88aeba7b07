/*
 * Stand-in for a UDDI registry. A small working registry on a loopback port chosen at run time:
 * it keeps the businesses and services published to it and answers with generated keys. It
 * speaks the plain protocol of com.ibm.wsgw.SRPUDDIPublisher: HTTP POST with form bodies, named
 * after UDDI's inquiry and publish calls, answered with plain text (keys, one a line).
 *   <inquiryURL>  api=find_business&name=N                        -> business keys
 *   <publishURL>  api=save_business&userID&cred&name&description  -> business key
 *                 api=save_service&userID&cred&businessKey&interfaceURL&implementationURL -> service key
 *                 api=delete_service&userID&cred&serviceKey       -> (empty)
 * Errors: 401 unknown user or wrong password, 404 unknown key, 400 anything else.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UDDIRegistry {
  private final Map users = new HashMap();              // userID -> cred
  private final Map businesses = new LinkedHashMap();   // key -> String[] {name, description}
  private final Map services = new LinkedHashMap();     // key -> String[] {businessKey, interfaceURL, implementationURL}
  private HttpServer server;

  public UDDIRegistry(String userID, String cred) {
    users.put(userID, cred);
  }

  public void start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/inquiry", ex -> handle(ex, true));
    server.createContext("/publish", ex -> handle(ex, false));
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public String getInquiryURL() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/inquiry";
  }

  public String getPublishURL() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/publish";
  }

  /** The business {name, description} under a key, or null. */
  public synchronized String[] getBusiness(String key) {
    return (String[])businesses.get(key);
  }

  /** The service {businessKey, interfaceURL, implementationURL} under a key, or null. */
  public synchronized String[] getService(String key) {
    return (String[])services.get(key);
  }

  public synchronized int getServiceCount() {
    return services.size();
  }

  private void handle(HttpExchange ex, boolean inquiry) throws IOException {
    Map form = new HashMap();
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    int status = 200;
    String answer;
    synchronized (this) {
      String api = (String)form.get("api");
      if (inquiry && "find_business".equals(api)) {
        StringBuilder keys = new StringBuilder();
        for (Iterator i = businesses.entrySet().iterator(); i.hasNext();) {
          Map.Entry e = (Map.Entry)i.next();
          if (((String[])e.getValue())[0].equals(form.get("name")))
            keys.append(e.getKey()).append('\n');
        }
        answer = keys.toString();
      } else if (inquiry || api == null) {
        status = 400;
        answer = "E_unsupported " + api;
      } else if (form.get("userID") == null || !users.containsKey(form.get("userID"))
                 || !users.get(form.get("userID")).equals(form.get("cred"))) {
        status = 401;
        answer = "E_unknownUser " + form.get("userID");
      } else if (api.equals("save_business") && form.get("name") != null && ((String)form.get("name")).length() > 0) {
        answer = newKey();
        businesses.put(answer, new String[] {(String)form.get("name"), (String)form.get("description")});
      } else if (api.equals("save_service") && form.get("interfaceURL") != null && form.get("implementationURL") != null) {
        if (businesses.containsKey(form.get("businessKey"))) {
          answer = newKey();
          services.put(answer, new String[] {(String)form.get("businessKey"), (String)form.get("interfaceURL"), (String)form.get("implementationURL")});
        } else {
          status = 404;
          answer = "E_invalidKeyPassed " + form.get("businessKey");
        }
      } else if (api.equals("delete_service")) {
        answer = "";
        if (services.remove(form.get("serviceKey")) == null) {
          status = 404;
          answer = "E_invalidKeyPassed " + form.get("serviceKey");
        }
      } else {
        status = 400;
        answer = "E_fatalError " + api;
      }
    }
    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
    ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
    OutputStream os = ex.getResponseBody();
    os.write(out);
    os.close();
  }

  private static String newKey() {
    return UUID.randomUUID().toString().toUpperCase();
  }
}
