package com.ibm.wsgw;

/**
 * The correlation service the gateway binds for WSIF under "wsif/WSIFCorrelationService".
 * Asynchronous responses are correlated by the GatewayResponseHandler that carries the channel's
 * ResponseCorrelation, so the service keeps nothing itself.
 */
public class WSGWCorrelationManager {
}
