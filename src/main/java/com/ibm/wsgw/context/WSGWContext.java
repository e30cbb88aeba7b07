package com.ibm.wsgw.context;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;

/**
 * The WSGW context of one request. Its values are the parts of the request's context message, so
 * whatever a channel, the gateway or a filter sets travels with the request. A context is begun
 * under a name by whoever first handles the request and completed by the same.
 */
public class WSGWContext {
  private static final String NAME_KEY = "com.ibm.wsgw.ContextName";
  private final WSIFMessage message;

  WSGWContext(WSIFMessage message) {
    this.message = message;
  }

  /**
   * The name the context was begun under, or null when nobody has begun it.
   */
  public String getName() throws WSGWContextException {
    return (String)get(NAME_KEY);
  }

  public void begin(String name) throws WSGWContextException {
    set(NAME_KEY, name);
  }

  /**
   * Ends the context; its values stay with the request.
   */
  public void complete() throws WSGWContextException {
    set(NAME_KEY, null);
  }

  /**
   * The value under key, or null when the context holds none.
   */
  public Object get(String key) throws WSGWContextException {
    for (Iterator i = message.getPartNames(); i.hasNext();) {
      if (key.equals(i.next())) {
        try {
          return message.getObjectPart(key);
        } catch (WSIFException exc) {
          throw new WSGWContextException(4L, "WSGW0171E_key", new Object[] {key, exc.toString()}, exc);
        }
      }
    }
    return null;
  }

  public void set(String key, Object value) throws WSGWContextException {
    try {
      message.setObjectPart(key, value);
    } catch (WSIFException exc) {
      throw new WSGWContextException(4L, "WSGW0171E_key", new Object[] {key, exc.toString()}, exc);
    }
  }

  public String[] retrieveAllKeys() {
    ArrayList keys = new ArrayList();
    for (Iterator i = message.getPartNames(); i.hasNext();)
      keys.add(i.next());
    return (String[])keys.toArray(new String[keys.size()]);
  }
}
