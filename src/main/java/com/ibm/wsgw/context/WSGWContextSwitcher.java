package com.ibm.wsgw.context;

import org.apache.wsif.WSIFRequest;

/**
 * Lets each filter see the request's context under the context version it was written for. The
 * version in force is the context value "com.ibm.wsgw.ContextVersion"; the first switch remembers
 * the request's own version and restoreContext puts it back.
 */
public class WSGWContextSwitcher {
  private static final String VERSION_KEY = "com.ibm.wsgw.ContextVersion";
  private boolean switched;
  private Object originalVersion;

  public void useContextVersion(Object version, WSIFRequest request) throws WSGWContextException {
    WSGWContext context = WSGWContextFactory.getContext(request);
    if (!switched) {
      originalVersion = context.get(VERSION_KEY);
      switched = true;
    }
    context.set(VERSION_KEY, version);
  }

  public void restoreContext(WSIFRequest request) throws WSGWContextException {
    if (switched) {
      WSGWContextFactory.getContext(request).set(VERSION_KEY, originalVersion);
      switched = false;
    }
  }
}
