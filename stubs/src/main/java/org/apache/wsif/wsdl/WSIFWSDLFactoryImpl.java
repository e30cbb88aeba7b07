// Stand-in for Apache WSIF (org.apache.wsif.wsdl.WSIFWSDLFactoryImpl), written from its callers in the gateway.
package org.apache.wsif.wsdl;

import com.ibm.wsdl.factory.WSDLFactoryImpl;

/**
 * WSIF's WSDL factory: wsdl4j's factory (newDefinition gives a wsdl4j Definition).
 */
public class WSIFWSDLFactoryImpl extends WSDLFactoryImpl
{
}
