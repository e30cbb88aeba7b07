/*
 * Stand-in for the application server that hosts the gateway: it does the host's part of the
 * start and no more. It binds the session-bean homes in the (stand-in) naming service under the
 * names the gateway uses, then starts the gateway through its custom service with the
 * configuration file named on the command line (wsgw.cfg when none is named), and prints what
 * the gateway loaded. A missing file gives an empty gateway. When a second file is named, it then
 * writes the gateway's whole configuration to that file as an XML document.
 */
package host;

import com.ibm.wsgw.GatewayCustomService;
import com.ibm.wsgw.GatewayManager;
import com.ibm.wsgw.beans.AuthorizationBean;
import com.ibm.wsgw.beans.AuthorizationHome;
import com.ibm.wsgw.beans.GatewayConfigHome;
import com.ibm.wsgw.beans.GatewayOperationHome;
import com.ibm.wsgw.beans.GatewayOperationLocalHome;
import com.ibm.wsgw.config.WSGWSave;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class HostExample {

  /**
   * Binds the homes of the gateway's session beans, and the home of a recording channel
   * application under "host/RecordingChannel" (a channel's HomeLocation may name it). The
   * gateway's own beans hand out the gateway manager.
   */
  public static void bindHomes() throws NamingException {
    InitialContext context = new InitialContext();
    context.rebind("GatewayConfigBean", (GatewayConfigHome)() -> GatewayManager.getGatewayManager());
    context.rebind("GatewayOperationBean", (GatewayOperationHome)() -> GatewayManager.getGatewayManager());
    context.rebind("local:ejb/GatewayOperationBean", (GatewayOperationLocalHome)() -> GatewayManager.getGatewayManager());
    context.rebind("websphere/WSGW/Authorization", (AuthorizationHome)() -> new AuthorizationBean());
    context.rebind("host/RecordingChannel", new RecordingChannelHome());
  }

  public static void main(String[] args) throws Exception {
    bindHomes();
    Properties properties = new Properties();
    if (args.length > 0)
      properties.put("com.ibm.websphere.runtime.CustomService.externalConfigURLKey", args[0]);
    new GatewayCustomService().initialize(properties);
    GatewayManager manager = GatewayManager.getGatewayManager();
    System.out.println("configuration file: " + (args.length > 0 ? args[0] : "wsgw.cfg"));
    System.out.println("namespace URI: " + manager.getNamespaceURI());
    System.out.println("gateway URI: " + manager.getGatewayURI());
    System.out.println("services: " + Arrays.asList(manager.getGatewayServiceNames()));
    System.out.println("channels: " + Arrays.asList(manager.getChannelNames()));
    System.out.println("filters: " + Arrays.asList(manager.getFilterNames()));
    System.out.println("handlers: " + Arrays.asList(manager.getHandlerNames()));
    System.out.println("UDDI references: " + Arrays.asList(manager.getUDDIReferenceNames()));
    if (args.length > 1)
      new WSGWSave().write(manager, new File(args[1]));
  }
}
