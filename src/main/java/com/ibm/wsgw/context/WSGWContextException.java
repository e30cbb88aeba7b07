package com.ibm.wsgw.context;

import com.ibm.wsgw.WSGWException;

/**
 * A failure to read or change a request's WSGW context. It is a WSGWException, so the callers
 * that handle gateway errors handle it too.
 */
public class WSGWContextException extends WSGWException {
  public WSGWContextException(long severity, String messageKey, Object[] inserts, Throwable cause) {
    super(severity, messageKey, inserts, cause);
  }
}
