package com.ibm.wsgw.beans;

import java.io.Serializable;

/**
 * What a channel hands to EndPoint.process to ask for an asynchronous call. The gateway gives the
 * same object back with the response (Channel.processResponse), so the channel finds its request
 * by it; a channel may extend it to carry its own data.
 */
public class ResponseCorrelation implements Serializable {
}
