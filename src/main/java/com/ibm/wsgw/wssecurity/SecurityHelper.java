package com.ibm.wsgw.wssecurity;

import com.ibm.etools.webservice.wscbnd.SecurityRequestSenderBindingConfig;
import com.ibm.etools.webservice.wscbnd.SecurityResponseReceiverBindingConfig;
import com.ibm.etools.webservice.wscext.SecurityRequestSenderServiceConfig;
import com.ibm.etools.webservice.wscext.SecurityResponseReceiverServiceConfig;
import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsspi.wssecurity.RequestSenderConfig;
import com.ibm.wsspi.wssecurity.ResponseReceiverConfig;
import com.ibm.wsspi.wssecurity.SoapSecurityException;

/**
 * Pairs a security extension config with its binding config into the request sender and response
 * receiver that the host deploys on a client port. A pair that requires a part to be signed or
 * encrypted, or an identity token, without a binding entry to do it with, cannot be deployed
 * (WSGW0174E, with the actor and the kind of entry that is missing). It is created while the gateway
 * manager is constructed, so nothing here may call GatewayManager.getGatewayManager().
 */
public class SecurityHelper {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", SecurityHelper.class, "WebServices Gateway Trace Loggers");
  private static final SecurityHelper instance = new SecurityHelper();

  public static SecurityHelper getInstance() {
    return instance;
  }

  public Object getRequestSenderForDeployment(String actorURI, SecurityRequestSenderServiceConfig ext, SecurityRequestSenderBindingConfig bnd) throws SoapSecurityException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "getRequestSenderForDeployment", new Object[]{actorURI, ext, bnd});
    need(!ext.getIntegrityParts().isEmpty(), bnd.getSigningInfo() != null, actorURI, "SigningInfo");
    need(!ext.getConfidentialityParts().isEmpty(), bnd.getEncryptionInfo() != null, actorURI, "EncryptionInfo");
    need(ext.getLoginMethod() != null, bnd.getLoginBinding() != null, actorURI, "LoginBinding");
    RequestSenderConfig result = new RequestSenderConfig(actorURI, ext, bnd);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "getRequestSenderForDeployment", new Object[]{result});
    return result;
  }

  public Object getResponseReceiverForDeployment(String actorURI, SecurityResponseReceiverServiceConfig ext, SecurityResponseReceiverBindingConfig bnd) throws SoapSecurityException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "getResponseReceiverForDeployment", new Object[]{actorURI, ext, bnd});
    need(!ext.getRequiredIntegrityParts().isEmpty(), !bnd.getSigningInfos().isEmpty(), actorURI, "SigningInfo");
    need(!ext.getRequiredConfidentialityParts().isEmpty(), !bnd.getEncryptionInfos().isEmpty(), actorURI, "EncryptionInfo");
    ResponseReceiverConfig result = new ResponseReceiverConfig(actorURI, ext, bnd);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "getResponseReceiverForDeployment", new Object[]{result});
    return result;
  }

  private static void need(boolean required, boolean present, String actorURI, String entry) throws SoapSecurityException {
    if (required && !present) {
      throw new SoapSecurityException(new WSGWException(4L, "WSGW0174E_key", new Object[]{actorURI, entry}).getMessage());
    }
  }
}
