package com.ibm.wsgw.wssecurity;

import com.ibm.etools.webservice.wscext.SecurityRequestSenderServiceConfig;
import com.ibm.etools.webservice.wscext.SecurityResponseReceiverServiceConfig;
import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.config.TargetServiceSecurityConfig;
import com.ibm.wsgw.trace.Trace;

/**
 * Builds the host's security extension configs of the client port to a target service from the
 * target's security config: what the request to the target carries, and what its response must carry.
 */
public class TargetServiceSecurityConfigBuilder {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", TargetServiceSecurityConfigBuilder.class, "WebServices Gateway Trace Loggers");
  private static final TargetServiceSecurityConfigBuilder instance = new TargetServiceSecurityConfigBuilder();

  public static TargetServiceSecurityConfigBuilder getInstance() {
    return instance;
  }

  /**
   * The request's security header is addressed to the target's actor. Its identity token is the
   * first that is set of basic auth, signature, ID assertion and LTPA. requestExpires, when not
   * null, is the expiration of the request's timestamp.
   */
  public SecurityRequestSenderServiceConfig buildRequestSenderServiceConfig(TargetServiceSecurityConfig config, String requestExpires) {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "buildRequestSenderServiceConfig", new Object[]{config, requestExpires});
    SecurityRequestSenderServiceConfig result = new SecurityRequestSenderServiceConfig();
    result.setActor(config.getTargetActor());
    if (config.requiresRequestIntegrityBody()) result.getIntegrityParts().add("body");
    if (config.requiresRequestIntegrityTimestamp()) result.getIntegrityParts().add("timestamp");
    if (config.requiresRequestIntegritySecurityToken()) result.getIntegrityParts().add("securitytoken");
    if (config.requiresRequestConfidentialityBody()) result.getConfidentialityParts().add("bodycontent");
    if (config.requiresRequestConfidentialityToken()) result.getConfidentialityParts().add("usernametoken");
    if (config.isRequestIdentityBasic()) {
      result.setLoginMethod("BasicAuth");
    } else if (config.isRequestIdentitySignature()) {
      result.setLoginMethod("Signature");
    } else if (config.isRequestIdentityId()) {
      result.setLoginMethod("IDAssertion");
      result.setIdType(config.getRequestIdentityIdType());
      result.setTrustMode(config.getRequestIdentityTrustMode());
    } else if (config.isRequestIdentityLTPA()) {
      result.setLoginMethod("LTPA");
    }
    result.setUseNonce(config.useNonce());
    result.setNoNonceTimestamp(config.noNonceTimestamp());
    result.setTimestampExpires(requestExpires);
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "buildRequestSenderServiceConfig", new Object[]{result});
    return result;
  }

  /** The response's security header is the one addressed to the actor URI of the config. */
  public SecurityResponseReceiverServiceConfig buildResponseReceiverServiceConfig(TargetServiceSecurityConfig config) {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "buildResponseReceiverServiceConfig", new Object[]{config});
    SecurityResponseReceiverServiceConfig result = new SecurityResponseReceiverServiceConfig();
    result.setActor(config.getActorURI());
    if (config.requiresResponseIntegrityBody()) result.getRequiredIntegrityParts().add("body");
    if (config.requiresResponseIntegrityTimestamp()) result.getRequiredIntegrityParts().add("timestamp");
    if (config.requiresResponseConfidentialityBody()) result.getRequiredConfidentialityParts().add("bodycontent");
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "buildResponseReceiverServiceConfig", new Object[]{result});
    return result;
  }
}
