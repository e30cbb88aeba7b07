package com.ibm.wsgw;

/**
 * Publishes gateway services to the UDDI registry that a reference names, and withdraws them.
 */
public interface UDDIPublisher {
  /**
   * Publishes the service with its exported interface and implementation WSDL URLs under the
   * business uddiProviderKey (or, when it is null, the gateway's default provider) and returns the
   * registry's key for the service.
   */
  String publishService(UDDIReferenceInfo reference, String uddiProviderKey, String interfaceURL, String implementationURL) throws WSGWException;

  /** Withdraws the service with the registry's key uddiServiceKey. */
  void removeService(UDDIReferenceInfo reference, String uddiServiceKey) throws WSGWException;
}
