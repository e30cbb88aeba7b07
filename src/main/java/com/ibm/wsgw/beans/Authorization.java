package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;

import java.lang.reflect.InvocationTargetException;

/**
 * Session bean interface of the request authorization.
 */
public interface Authorization {
  /**
   * Returns normally when the operation is permitted; any exception rejects it. The security bean
   * is reached through its home, bound under jndiName and of the class beanName.
   */
  void testPermission(String jndiName, String beanName, String operation)
    throws InvocationTargetException, ReflectiveOperationException, WSGWException;
}
