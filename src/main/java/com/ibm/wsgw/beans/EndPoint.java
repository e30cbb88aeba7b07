package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;

import java.rmi.RemoteException;

import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;

/**
 * What a channel calls on the gateway (GatewayManager implements it): forward a request, with a
 * null correlation for a synchronous one, and hand back the response of an asynchronous one.
 */
public interface EndPoint {
  void process(WSIFRequest request, WSIFResponse response, ResponseCorrelation responseCorrel)
    throws WSGWException, RemoteException;
  void processResponse(String channelName, ResponseCorrelation responseCorrel, WSIFRequest request, WSIFResponse response)
    throws WSGWException, RemoteException;
}
