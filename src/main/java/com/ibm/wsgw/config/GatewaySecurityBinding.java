/*
 * Holds the gateway-wide security entries in eight name-keyed maps, one per entry type, each with
 * the same three methods: a set that files the entry under its own getName(), a lookup by name,
 * and a view of the names. The service and target bindings hold only names, which are resolved
 * through these lookups, so a name they keep that has no entry here looks up as null. The maps are
 * raw and the lookups cast, so an entry is only as typed as its setter made it.
 */
package com.ibm.wsgw.config;

import com.ibm.wsgw.wssecurity.config.CertStore;
import com.ibm.wsgw.wssecurity.config.EncryptionInfo;
import com.ibm.wsgw.wssecurity.config.KeyLocator;
import com.ibm.wsgw.wssecurity.config.LoginBinding;
import com.ibm.wsgw.wssecurity.config.LoginMapping;
import com.ibm.wsgw.wssecurity.config.SigningInfo;
import com.ibm.wsgw.wssecurity.config.TrustAnchor;
import com.ibm.wsgw.wssecurity.config.TrustedIDEvaluator;

import java.util.HashMap;
import java.util.Set;

/**
 * The gateway-wide WS-Security binding: named signing infos, encryption infos, trust anchors,
 * cert stores, key locators, trusted ID evaluators, login mappings and login bindings. The service
 * and target bindings refer to these entries by name. Each set method keeps the entry under its
 * own name, replacing one of the same name.
 */
public class GatewaySecurityBinding implements java.io.Serializable {
  /**
   * Setting a second entry with the same name replaces the first, and a null entry fails on its
   * getName() call before anything is stored.
   */
  private HashMap signingInfos = new HashMap();
  private HashMap encryptionInfos = new HashMap();
  private HashMap trustAnchors = new HashMap();
  private HashMap certStores = new HashMap();
  private HashMap keyLocators = new HashMap();
  private HashMap trustedIDEvaluators = new HashMap();
  private HashMap loginMappings = new HashMap();
  private HashMap loginBindings = new HashMap();

  /**
   * The names come as the map's live key view, not a copy: removing a name from the returned set
   * drops that entry, and later set calls show up in it.
   */
  public Set getSigningInfoNames() { return signingInfos.keySet(); }
  /**
   * A name that was never set gives null rather than an exception, the same as any other lookup
   * here.
   */
  public SigningInfo getSigningInfo(String name) { return (SigningInfo) signingInfos.get(name); }
  public void setSigningInfo(SigningInfo info) { signingInfos.put(info.getName(), info); }

  public Set getEncryptionInfoNames() { return encryptionInfos.keySet(); }
  public EncryptionInfo getEncryptionInfo(String name) { return (EncryptionInfo) encryptionInfos.get(name); }
  public void setEncryptionInfo(EncryptionInfo info) { encryptionInfos.put(info.getName(), info); }

  public Set getTrustAnchorNames() { return trustAnchors.keySet(); }
  public TrustAnchor getTrustAnchor(String name) { return (TrustAnchor) trustAnchors.get(name); }
  public void setTrustAnchor(TrustAnchor anchor) { trustAnchors.put(anchor.getName(), anchor); }

  public Set getCertStoreNames() { return certStores.keySet(); }
  public CertStore getCertStore(String name) { return (CertStore) certStores.get(name); }
  public void setCertStore(CertStore store) { certStores.put(store.getName(), store); }

  public Set getKeyLocatorNames() { return keyLocators.keySet(); }
  public KeyLocator getKeyLocator(String name) { return (KeyLocator) keyLocators.get(name); }
  public void setKeyLocator(KeyLocator locator) { keyLocators.put(locator.getName(), locator); }

  public Set getTrustedIDEvaluatorNames() { return trustedIDEvaluators.keySet(); }
  public TrustedIDEvaluator getTrustedIDEvaluator(String name) { return (TrustedIDEvaluator) trustedIDEvaluators.get(name); }
  public void setTrustedIDEvaluator(TrustedIDEvaluator evaluator) { trustedIDEvaluators.put(evaluator.getName(), evaluator); }

  public Set getLoginMappingNames() { return loginMappings.keySet(); }
  public LoginMapping getLoginMapping(String name) { return (LoginMapping) loginMappings.get(name); }
  public void setLoginMapping(LoginMapping mapping) { loginMappings.put(mapping.getName(), mapping); }

  public Set getLoginBindingNames() { return loginBindings.keySet(); }
  public LoginBinding getLoginBinding(String name) { return (LoginBinding) loginBindings.get(name); }
  public void setLoginBinding(LoginBinding binding) { loginBindings.put(binding.getName(), binding); }
}
