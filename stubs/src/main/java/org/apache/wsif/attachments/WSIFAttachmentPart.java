// Stand-in for Apache WSIF (org.apache.wsif.attachments.WSIFAttachmentPart), written from its callers in the gateway.
package org.apache.wsif.attachments;

import java.util.Map;

import javax.activation.DataHandler;

/**
 * A message part sent as a MIME attachment: its data and its MIME headers (header name to value;
 * may be null).
 */
public class WSIFAttachmentPart
{
  private final DataHandler dataHandler;
  private final Map headers;

  public WSIFAttachmentPart(DataHandler dataHandler, Map headers)
  {
    this.dataHandler = dataHandler;
    this.headers = headers;
  }

  public DataHandler getDataHandler()
  {
    return dataHandler;
  }

  public Map getHeaders()
  {
    return headers;
  }
}
