// Stand-in for Apache WSIF (org.apache.wsif.WSIFMessage), written from its callers in the gateway.
package org.apache.wsif;

import java.util.Iterator;
import java.util.Map;

/**
 * A message of named parts. Input, output, fault and context messages are all WSIFMessages.
 */
public interface WSIFMessage
{
  /** The part names, in the order the parts were set. */
  Iterator getPartNames();

  /** The part values, in the same order; every call returns a fresh iterator. */
  Iterator getParts();

  /** The value of the named part; throws a WSIFException when the message has no such part. */
  Object getObjectPart(String name) throws WSIFException;

  /** Sets the named part; a null value removes it. */
  void setObjectPart(String name, Object value) throws WSIFException;

  /** Replaces all parts by the entries of the map (part name to value). */
  void setParts(Map parts);

  void setRepresentationStyle(String style);
}
