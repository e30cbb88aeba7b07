package com.ibm.wsgw.trace;

/**
 * Trace levels used by the gateway's loggers: entry and exit, exceptions, and detail traces.
 */
public interface TraceConstants {
  long TRACE_ENTRY_EXIT = 4L;
  long TRACE_EXCEPTION = 8L;
  long TRACE_DETAIL = 16L;
}
