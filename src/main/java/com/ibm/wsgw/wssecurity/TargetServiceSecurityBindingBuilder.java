/*
 * Builds host binding configs by following names from a target-service security binding into the
 * gateway security binding. The two public builders start each config, then call signingInfo and
 * encryptionInfo. Those resolve each name through found, then the key locator it names, then the
 * key inside that locator. A null name at any step is skipped and yields a null config piece. A
 * name that resolves to nothing throws at once, so no partial config is returned. Maps and lists
 * from gateway entries are copied into new collections, so later changes to a built config do not
 * touch the gateway entries.
 */
package com.ibm.wsgw.wssecurity;

import com.ibm.etools.webservice.wscbnd.CertStoreConfig;
import com.ibm.etools.webservice.wscbnd.EncryptionInfoConfig;
import com.ibm.etools.webservice.wscbnd.KeyConfig;
import com.ibm.etools.webservice.wscbnd.KeyLocatorConfig;
import com.ibm.etools.webservice.wscbnd.LoginBindingConfig;
import com.ibm.etools.webservice.wscbnd.SecurityRequestSenderBindingConfig;
import com.ibm.etools.webservice.wscbnd.SecurityResponseReceiverBindingConfig;
import com.ibm.etools.webservice.wscbnd.SigningInfoConfig;
import com.ibm.etools.webservice.wscbnd.TrustAnchorConfig;
import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.config.GatewaySecurityBinding;
import com.ibm.wsgw.config.TargetServiceSecurityBinding;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.wssecurity.config.CertStore;
import com.ibm.wsgw.wssecurity.config.EncryptionInfo;
import com.ibm.wsgw.wssecurity.config.Key;
import com.ibm.wsgw.wssecurity.config.KeyLocator;
import com.ibm.wsgw.wssecurity.config.LoginBinding;
import com.ibm.wsgw.wssecurity.config.SigningInfo;
import com.ibm.wsgw.wssecurity.config.TrustAnchor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the host's security binding configs of the client port to a target service. The target's
 * binding names entries of the gateway security binding; each named entry is copied, with the key
 * locators, keys, trust anchors and cert stores it names in turn. A name that the gateway binding
 * does not hold fails the build (WSGW0170E, with the kind of entry and the name).
 */
public class TargetServiceSecurityBindingBuilder {
  private static final RASTraceLogger m_traceLogger = Trace.createRASTraceLogger("IBM","WebSphere","WebServices Gateway", TargetServiceSecurityBindingBuilder.class, "WebServices Gateway Trace Loggers");
  /**
   * The builder has no instance fields, so this one shared instance can serve every caller.
   */
  private static final TargetServiceSecurityBindingBuilder instance = new TargetServiceSecurityBindingBuilder();

  public static TargetServiceSecurityBindingBuilder getInstance() {
    return instance;
  }

  /** The signing info, encryption info and login binding that the target binding names for the request. */
  public SecurityRequestSenderBindingConfig buildRequestSenderBindingConfig(TargetServiceSecurityBinding binding, GatewaySecurityBinding gwBinding) throws WSGWSecurityBuildException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "buildRequestSenderBindingConfig", new Object[]{binding, gwBinding});
    SecurityRequestSenderBindingConfig result = new SecurityRequestSenderBindingConfig();
    // A null target binding is not an error: it yields a config with nothing set, so the request
    // goes out without signing, encryption or login.
    if (binding != null) {
      // With no gateway binding, lookups run against a freshly constructed one instead of
      // dereferencing null; any name the target binding gives can then only resolve if that new
      // object holds it.
      GatewaySecurityBinding gw = (gwBinding == null) ? new GatewaySecurityBinding() : gwBinding;
      // signingInfo and encryptionInfo return null for a null name, so an unnamed request signing
      // or encryption info leaves that slot null.
      result.setSigningInfo(signingInfo(gw, binding.getRequestSigningInfo()));
      result.setEncryptionInfo(encryptionInfo(gw, binding.getRequestEncryptionInfo()));
      String name = binding.getRequestLoginBinding();
      if (name != null) {
        // Only a named login binding is looked up; a name the gateway binding lacks throws
        // WSGW0170E with kind "LoginBinding".
        LoginBinding l = found(gw.getLoginBinding(name), "LoginBinding", name);
        result.setLoginBinding(new LoginBindingConfig(l.getName(), l.getAuthenticationMethod(), l.getCHF(),
            new HashMap(l.getCHFProperties()), l.getTokenTypeLocalName(), l.getTokenTypeURI(), l.getBasicAuthUserid(),
            l.getBasicAuthPassword(), new HashMap(l.getProperties())));
      }
    }
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "buildRequestSenderBindingConfig", new Object[]{result});
    return result;
  }

  /** The signing infos and encryption infos that the target binding names for the response. */
  public SecurityResponseReceiverBindingConfig buildResponseReceiverBindingConfig(TargetServiceSecurityBinding binding, GatewaySecurityBinding gwBinding) throws WSGWSecurityBuildException {
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.entry(4L, this, "buildResponseReceiverBindingConfig", new Object[]{binding, gwBinding});
    SecurityResponseReceiverBindingConfig result = new SecurityResponseReceiverBindingConfig();
    if (binding != null) {
      GatewaySecurityBinding gw = (gwBinding == null) ? new GatewaySecurityBinding() : gwBinding;
      // Names are resolved in list order and appended in that order; the first unknown name aborts
      // the whole build.
      for (Iterator i = binding.getResponseSigningInfos().iterator(); i.hasNext();) {
        result.getSigningInfos().add(signingInfo(gw, (String) i.next()));
      }
      for (Iterator i = binding.getResponseEncryptionInfos().iterator(); i.hasNext();) {
        result.getEncryptionInfos().add(encryptionInfo(gw, (String) i.next()));
      }
    }
    if (m_traceLogger.isLoggable(4L)) m_traceLogger.exit(4L, this, "buildResponseReceiverBindingConfig", new Object[]{result});
    return result;
  }

  /**
   * Resolves the chain signing info, then key locator, then key, plus an optional trust anchor and
   * cert store, each name checked through found.
   */
  private static SigningInfoConfig signingInfo(GatewaySecurityBinding gw, String name) throws WSGWSecurityBuildException {
    if (name == null) return null;
    SigningInfo s = found(gw.getSigningInfo(name), "SigningInfo", name);
    KeyLocator locator = keyLocator(gw, s.getSigningKeyLocator());
    TrustAnchorConfig anchor = null;
    if (s.getTrustAnchor() != null) {
      TrustAnchor a = found(gw.getTrustAnchor(s.getTrustAnchor()), "TrustAnchor", s.getTrustAnchor());
      anchor = new TrustAnchorConfig(a.getName(), a.getKeystoreType(), a.getKeystorePath(), a.getKeystorePassword());
    }
    CertStoreConfig store = null;
    if (s.getCertStore() != null) {
      CertStore c = found(gw.getCertStore(s.getCertStore()), "CertStore", s.getCertStore());
      // The certificate list is copied so the config's list is a separate object from the gateway
      // entry's.
      store = new CertStoreConfig(c.getName(), c.getProvider(), new ArrayList(c.getCertificates()));
    }
    // The key is searched only in the locator this signing info names. If the info names a key but
    // no locator, key() throws with kind "Key".
    return new SigningInfoConfig(s.getName(), s.getSignatureMethod(), s.getDigestMethod(), s.getCanonMethod(),
        keyLocatorConfig(locator), key(locator, s.getSigningKeyName()), s.getTrustAny(), anchor, store);
  }

  private static EncryptionInfoConfig encryptionInfo(GatewaySecurityBinding gw, String name) throws WSGWSecurityBuildException {
    if (name == null) return null;
    EncryptionInfo encryption = found(gw.getEncryptionInfo(name), "EncryptionInfo", name);
    KeyLocator locator = keyLocator(gw, encryption.getKeyLocator());
    return new EncryptionInfoConfig(encryption.getName(), encryption.getKeyEncryptionAlgorithm(), encryption.getDataEncryptionAlgorithm(),
        keyLocatorConfig(locator), key(locator, encryption.getKeyName()));
  }

  /**
   * A null locator name gives a null locator and no error; the miss surfaces later only if a key
   * name is also given.
   */
  private static KeyLocator keyLocator(GatewaySecurityBinding gw, String name) throws WSGWSecurityBuildException {
    return (name == null) ? null : found(gw.getKeyLocator(name), "KeyLocator", name);
  }

  private static KeyLocatorConfig keyLocatorConfig(KeyLocator l) {
    return (l == null) ? null : new KeyLocatorConfig(l.getName(), l.getClassname(), l.getKeystoreType(),
        l.getKeystorePath(), l.getKeystorePassword(), new HashMap(l.getProperties()));
  }

  /** A key is found by its name among the keys of the key locator that names it. */
  private static KeyConfig key(KeyLocator locator, String keyName) throws WSGWSecurityBuildException {
    if (keyName == null) return null;
    // The lookup uses the locator's keys map by key name. For example, key name "k1" with a null
    // locator throws WSGW0170E with ("Key", "k1").
    Key k = found((locator == null) ? null : (Key) locator.getKeys().get(keyName), "Key", keyName);
    return new KeyConfig(k.getName(), k.getAlias(), k.getPassword());
  }

  /**
   * Returns the entry with its own type so callers need no cast. A null entry becomes WSGW0170E
   * carrying the kind and the name, for example ("TrustAnchor", "ta1"), wrapped in the build
   * exception.
   */
  private static <T> T found(T entry, String kind, String name) throws WSGWSecurityBuildException {
    if (entry == null) {
      throw new WSGWSecurityBuildException(new WSGWException(4L, "WSGW0170E_key", new Object[]{kind, name}));
    }
    return entry;
  }
}
