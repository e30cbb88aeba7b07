/*
 * Builds each logger under the fully qualified name of logClass alone, so two calls for the same
 * class give loggers of the same name whatever the other arguments are.
 */
package com.ibm.wsgw.trace;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;

/**
 * Creates the trace and message loggers of a gateway class.
 */
public class Trace {
  public static RASTraceLogger createRASTraceLogger(String org, String product, String component, Class logClass, String group) {
    return new RASTraceLogger(logClass.getName());
  }

  public static RASMessageLogger createRASMessageLogger(String org, String product, String component, Class logClass, String bundle) {
    return new RASMessageLogger(logClass.getName());
  }
}
