/*
 * Stand-in for the host's custom service interface (com.ibm.websphere.runtime.CustomService):
 * the host calls initialize at server start with the service's configuration properties, and
 * shutdown at server stop.
 */
package com.ibm.websphere.runtime;

import java.util.Properties;

public interface CustomService {
  void initialize(Properties configProperties) throws Exception;

  void shutdown() throws Exception;
}
