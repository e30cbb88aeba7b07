package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;

import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;

/**
 * Business interface of a filter application, reached through its FilterHome at the filter's
 * HomeLocation. A filter sees a request before it is forwarded and the response after; returning
 * false stops the chain (and, for a request, the forwarding).
 */
public interface Filter {
  boolean filterRequest(WSIFRequest request, WSIFResponse response) throws WSGWException;

  boolean filterResponse(WSIFRequest request, WSIFResponse response) throws WSGWException;
}
