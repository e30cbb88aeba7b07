package com.ibm.wsgw.trace;

/**
 * Implemented by the gateway's main classes. The trace levels they use are written as literals:
 * 4L entry and exit, 8L exceptions, 16L detail traces.
 */
public interface TraceConstants {
}
