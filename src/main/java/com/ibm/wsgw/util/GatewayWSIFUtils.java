package com.ibm.wsgw.util;

import java.util.Hashtable;

import javax.wsdl.Definition;

import com.ibm.wsgw.WSGWException;

import org.apache.wsif.WSIFRequest;

/**
 * Checks on WSIF requests.
 */
public class GatewayWSIFUtils {
  /**
   * A request is forwarded only when it names an operation and carries an incoming message
   * (WSGW0172E otherwise). The operation itself is matched against the target later, since a
   * literal request may name an element rather than an operation.
   */
  public static void validateRequestType(WSIFRequest request, Definition definition, Hashtable typeMappings) throws WSGWException {
    String operationName = request.getOperationName();
    if (operationName == null || operationName.length() == 0 || request.getIncomingMessage() == null)
      throw new WSGWException(4L, "WSGW0172E_key", new Object[] {request.getServiceID(), operationName});
  }
}
