package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.util.EJBHelper;
import com.ibm.wsgw.util.WebSphereJNDIHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * Authorization session bean: a request is permitted when the security bean of its service lets
 * the method named after the operation run. The security bean's home is looked up under jndiName
 * and must be of the class beanName; its create() gives the bean, whose operation method is called
 * through the interface that create() returns.
 */
public class AuthorizationBean implements Authorization {
  public void testPermission(String jndiName, String beanName, String operation)
    throws InvocationTargetException, ReflectiveOperationException, WSGWException
  {
    Class homeClass = Class.forName(beanName);
    Object bean = new EJBHelper(new WebSphereJNDIHelper(), jndiName, homeClass).createSession();
    homeClass.getMethod("create").getReturnType().getMethod(operation).invoke(bean);
  }
}
