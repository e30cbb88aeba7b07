/*
 * Stand-in for a channel application (the host's SOAP/HTTP or JMS channel): a plain
 * com.ibm.wsgw.beans.Channel that records what the gateway tells it. Reached through
 * host.RecordingChannelHome (a com.ibm.wsgw.beans.ChannelHome) bound at the channel's
 * HomeLocation; the host example binds one under "host/RecordingChannel".
 */
package host;

import com.ibm.wsgw.beans.Channel;
import com.ibm.wsgw.beans.ResponseCorrelation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.wsdl.Definition;

import org.apache.wsif.WSIFResponse;

public class RecordingChannel implements Channel {
  /** Enabled services: name to the properties last given (at enable or change). */
  public final Map services = new LinkedHashMap();
  /** Every response as [correlation, response]. */
  public final List responses = new ArrayList();

  public synchronized void enableService(String gatewayServiceName, Definition definition, int partRepresentation, Properties serviceProperties) {
    services.put(gatewayServiceName, serviceProperties);
  }

  public synchronized void disableService(String gatewayServiceName, Definition definition) {
    services.remove(gatewayServiceName);
  }

  public synchronized void servicePropertiesChanged(String gatewayServiceName, Properties serviceProperties) {
    services.put(gatewayServiceName, serviceProperties);
  }

  public synchronized void processResponse(ResponseCorrelation correlation, WSIFResponse response) {
    responses.add(new Object[] {correlation, response});
  }
}
