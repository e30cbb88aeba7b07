package com.ibm.wsgw.util;

import com.ibm.wsgw.WSGWException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.NamingException;

/**
 * Creates and removes session beans: the home is looked up by name (the local name first where
 * one is given), checked against its home class, and its create() gives the session.
 */
public class EJBHelper {
  private final JNDIHelper jndiHelper;
  private final String jndiName;
  private final Class homeClass;
  private final String localJndiName;
  private final Class localHomeClass;

  public EJBHelper(JNDIHelper jndiHelper, String jndiName, Class homeClass) {
    this(jndiHelper, jndiName, homeClass, null, null);
  }

  public EJBHelper(JNDIHelper jndiHelper, String jndiName, Class homeClass, String localJndiName, Class localHomeClass) {
    this.jndiHelper = jndiHelper;
    this.jndiName = jndiName;
    this.homeClass = homeClass;
    this.localJndiName = localJndiName;
    this.localHomeClass = localHomeClass;
  }

  /**
   * Creates a new session through the home's create().
   */
  public Object createSession() throws WSGWException {
    String name = jndiName;
    Class cls = homeClass;
    Object home = null;
    if (localJndiName != null) {
      try {
        home = jndiHelper.lookup(localJndiName);
        name = localJndiName;
        cls = localHomeClass;
      } catch (NamingException exc) {
        // no local home: the remote one is used
      }
    }
    try {
      if (home == null)
        home = jndiHelper.lookup(jndiName);
    } catch (NamingException exc) {
      throw new WSGWException(4L, "WSGW0081E_key", new Object[] {"createSession", exc.toString()}, exc);
    }
    if (!cls.isInstance(home))
      throw new WSGWException(4L, "WSGW0131E_key", new Object[] {name, cls.getName()});
    try {
      return cls.getMethod("create").invoke(home);
    } catch (InvocationTargetException exc) {
      throw new WSGWException(4L, "WSGW0081E_key", new Object[] {"createSession", exc.getTargetException().toString()}, exc);
    } catch (ReflectiveOperationException exc) {
      throw new WSGWException(4L, "WSGW0081E_key", new Object[] {"createSession", exc.toString()}, exc);
    }
  }

  /**
   * Removes a session through its remove(), where it has one.
   */
  public void remove(Object session) throws WSGWException {
    if (session == null)
      return;
    Method remove;
    try {
      remove = session.getClass().getMethod("remove");
    } catch (NoSuchMethodException exc) {
      return;
    }
    try {
      remove.invoke(session);
    } catch (ReflectiveOperationException exc) {
      throw new WSGWException(4L, "WSGW0081E_key", new Object[] {"remove", exc.toString()}, exc);
    }
  }
}
