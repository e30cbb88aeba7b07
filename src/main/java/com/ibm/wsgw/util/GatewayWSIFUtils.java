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
   * A request is forwarded only when it names an operation (WSGW0172E otherwise); without one,
   * process would return an empty response without calling the target. The name is not matched
   * against the definition here, nor the parts against typeMappings: process may serve a literal
   * request under another operation (by its element, or the port type's only operation), and
   * the target call takes a literal part as an element, a document or a text.
   */
  public static void validateRequestType(WSIFRequest request, Definition definition, Hashtable typeMappings) throws WSGWException {
    if (request.getOperationName() == null)
      throw new WSGWException(4L, "WSGW0172E_key", new Object[] {request.getServiceID()});
  }
}
