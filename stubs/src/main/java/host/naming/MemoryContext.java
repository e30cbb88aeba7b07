/*
 * Stand-in for the host's JNDI naming context: a flat in-memory name space shared by the whole
 * JVM. bind, rebind, lookup and unbind work on whole names; the rest is not supported.
 */
package host.naming;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Binding;

public class MemoryContext implements Context {
  /**
   * Uses a ConcurrentHashMap, which rejects null values, so bind or rebind with a null object
   * throws NullPointerException in this stub, whereas Context allows null to be bound.
   */
  private static final Map names = new ConcurrentHashMap();
  private final Hashtable environment;

  public MemoryContext(Hashtable environment) {
    this.environment = environment == null ? new Hashtable() : (Hashtable)environment.clone();
  }

  public Object lookup(String name) throws NamingException {
    // Each name is one flat key: a composite name such as a/b is never resolved through
    // subcontexts, and the empty name throws NameNotFoundException unless bound, where Context
    // returns a new instance of the context itself.
    Object obj = names.get(name);
    if (obj == null)
      throw new NameNotFoundException(name);
    return obj;
  }

  public void bind(String name, Object obj) throws NamingException {
    if (names.putIfAbsent(name, obj) != null)
      throw new NameAlreadyBoundException(name);
  }

  public void rebind(String name, Object obj) {
    names.put(name, obj);
  }

  public void unbind(String name) {
    names.remove(name);
  }

  public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
  public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
  public void rebind(Name name, Object obj) { rebind(name.toString(), obj); }
  public void unbind(Name name) { unbind(name.toString()); }

  public void rename(Name oldName, Name newName) throws NamingException { throw new OperationNotSupportedException(); }
  public void rename(String oldName, String newName) throws NamingException { throw new OperationNotSupportedException(); }
  public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw new OperationNotSupportedException(); }
  public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw new OperationNotSupportedException(); }
  public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { throw new OperationNotSupportedException(); }
  public NamingEnumeration<Binding> listBindings(String name) throws NamingException { throw new OperationNotSupportedException(); }
  public void destroySubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
  public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
  public Context createSubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
  public Context createSubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
  public Object lookupLink(Name name) throws NamingException { return lookup(name); }
  public Object lookupLink(String name) throws NamingException { return lookup(name); }
  public NameParser getNameParser(Name name) throws NamingException { throw new OperationNotSupportedException(); }
  public NameParser getNameParser(String name) throws NamingException { throw new OperationNotSupportedException(); }
  public Name composeName(Name name, Name prefix) throws NamingException { throw new OperationNotSupportedException(); }
  public String composeName(String name, String prefix) throws NamingException { throw new OperationNotSupportedException(); }

  public Object addToEnvironment(String propName, Object propVal) { return environment.put(propName, propVal); }
  public Object removeFromEnvironment(String propName) { return environment.remove(propName); }
  public Hashtable getEnvironment() { return (Hashtable)environment.clone(); }
  public void close() {}
  public String getNameInNamespace() { return ""; }
}
