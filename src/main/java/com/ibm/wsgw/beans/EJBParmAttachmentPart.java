package com.ibm.wsgw.beans;

import java.io.Serializable;

/**
 * An attachment as channels pass it in a message part across the EJB boundary: its content id,
 * content type and bytes.
 */
public class EJBParmAttachmentPart implements Serializable {
  private final String contentId;
  private final String contentType;
  private final byte[] content;

  public EJBParmAttachmentPart(String contentId, String contentType, byte[] content) {
    this.contentId = contentId;
    this.contentType = contentType;
    this.content = content;
  }

  public String getContentId() {
    return contentId;
  }

  public String getContentType() {
    return contentType;
  }

  public byte[] getContent() {
    return content;
  }
}
