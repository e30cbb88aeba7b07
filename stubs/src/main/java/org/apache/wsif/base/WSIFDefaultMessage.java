// Stand-in for Apache WSIF (org.apache.wsif.base.WSIFDefaultMessage), written from its callers in the gateway.
package org.apache.wsif.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;

/**
 * The plain message: parts kept in the order they were set.
 */
public class WSIFDefaultMessage implements WSIFMessage
{
  private final Map parts = new LinkedHashMap();

  public synchronized Iterator getPartNames()
  {
    return new ArrayList(parts.keySet()).iterator();
  }

  public synchronized Iterator getParts()
  {
    return new ArrayList(parts.values()).iterator();
  }

  public synchronized Object getObjectPart(String name) throws WSIFException
  {
    if(!parts.containsKey(name))
    {
      throw new WSIFException("Part '" + name + "' not found");
    }
    return parts.get(name);
  }

  public synchronized void setObjectPart(String name, Object value)
  {
    if(value == null)
    {
      parts.remove(name);
    }
    else
    {
      parts.put(name, value);
    }
  }

  public synchronized void setParts(Map newParts)
  {
    parts.clear();
    parts.putAll(newParts);
  }

  /**
   * The style is dropped in this stub, whereas WSIF's WSIFDefaultMessage keeps it for
   * getRepresentationStyle.
   */
  public void setRepresentationStyle(String style)
  {
  }

  public synchronized String toString()
  {
    return "WSIFDefaultMessage" + parts;
  }
}
