package com.ibm.wsgw.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Binds and looks up objects in the naming service of the host, through javax.naming.InitialContext.
 */
public class JNDIHelper {

  /**
   * Returns the object bound under the given name.
   */
  public Object lookup(String jndiName) throws NamingException {
    return new InitialContext().lookup(jndiName);
  }

  /**
   * Binds under jndiName the home that is bound under beanName.
   */
  public void bind(String beanName, String jndiName, boolean rebind) throws NamingException {
    bindObject(lookup(beanName), jndiName, rebind);
  }

  /**
   * Binds an object under jndiName. Without rebind an existing binding is an error.
   */
  public void bindObject(Object obj, String jndiName, boolean rebind) throws NamingException {
    InitialContext context = new InitialContext();
    if (rebind)
      context.rebind(jndiName, obj);
    else
      context.bind(jndiName, obj);
  }
}
