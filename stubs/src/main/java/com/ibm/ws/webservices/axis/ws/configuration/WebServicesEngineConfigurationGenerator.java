/*
 * Stand-in for the host SOAP engine's configuration generator
 * (com.ibm.ws.webservices.axis.ws.configuration.WebServicesEngineConfigurationGenerator): creates a client
 * deployment holding the ports it is given.
 */
package com.ibm.ws.webservices.axis.ws.configuration;

import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDDeployment;
import com.ibm.ws.webservices.engine.deployment.wsdd.WSDDPort;
import java.util.ArrayList;
import java.util.Vector;

public class WebServicesEngineConfigurationGenerator {
  private WebServicesEngineConfigurationGenerator(int type) {
  }

  public static WebServicesEngineConfigurationGenerator getConfigGenerator(int type) {
    return new WebServicesEngineConfigurationGenerator(type);
  }

  public WSDDDeployment createClientDeployment(Vector ports) {
    return new WSDDDeployment(new ArrayList<WSDDPort>(ports));
  }
}
