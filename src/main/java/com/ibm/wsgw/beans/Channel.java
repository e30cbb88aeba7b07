package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;

import java.util.Properties;

import javax.wsdl.Definition;

import org.apache.wsif.WSIFResponse;

/**
 * Business interface of a channel application, reached through its ChannelHome at the channel's
 * HomeLocation. The gateway enables and disables its services on the channel, tells it when a
 * service's properties change, and hands it the responses of asynchronous requests.
 */
public interface Channel {
  void enableService(String gatewayServiceName, Definition definition, int partRepresentation, Properties serviceProperties) throws WSGWException;

  void disableService(String gatewayServiceName, Definition definition) throws WSGWException;

  void servicePropertiesChanged(String gatewayServiceName, Properties serviceProperties) throws WSGWException;

  void processResponse(ResponseCorrelation correlation, WSIFResponse response) throws WSGWException;
}
