package com.ibm.wsgw.context;

import org.apache.wsif.WSIFRequest;

/**
 * Gives the WSGW context of a request, which lives in the request's context message.
 */
public class WSGWContextFactory {
  public static WSGWContext getContext(WSIFRequest request) {
    return new WSGWContext(request.getContextMessage());
  }
}
