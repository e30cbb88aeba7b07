package com.ibm.wsgw;

import com.ibm.wsgw.beans.ResponseCorrelation;
import com.ibm.wsgw.context.WSGWContextFactory;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFRequest;
import org.apache.wsif.WSIFResponse;
import org.apache.wsif.WSIFResponseHandler;

/**
 * Takes the answer of an asynchronous target call and hands it, as a response under the channel's
 * correlation, to the gateway, which passes it on to the channel that received the request.
 */
class GatewayResponseHandler implements WSIFResponseHandler {
  private final ResponseCorrelation correlation;
  private final WSIFRequest request;

  GatewayResponseHandler(ResponseCorrelation correlation, WSIFRequest request) {
    this.correlation = correlation;
    this.request = request;
  }

  /**
   * A fault message, when there is one, is the response, flagged as a fault; otherwise the output.
   */
  public void executeAsyncResponse(WSIFMessage output, WSIFMessage fault) throws WSIFException {
    WSIFResponse response = new WSIFResponse();
    if (fault != null) {
      response.setFaultMessage(fault);
      response.setIsFault(true);
    } else {
      response.setOutgoingMessage(output);
    }
    response.setContextMessage(request.getContextMessage());
    try {
      String channelName = (String)WSGWContextFactory.getContext(request).get("com.ibm.wsgw.ReceivingChannelName");
      GatewayManager.getGatewayManager().processResponse(channelName, correlation, request, response);
    } catch (WSGWException exc) {
      throw new WSIFException(exc.toString(), exc);
    }
  }
}
