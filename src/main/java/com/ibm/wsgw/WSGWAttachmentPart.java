package com.ibm.wsgw;

/**
 * The gateway's own form of an attachment, between the channels' EJB-parameter parts and the
 * WSIF attachment parts of the target call (conversions in WSGWUtils).
 */
class WSGWAttachmentPart {
  final String contentId;
  final String contentType;
  final byte[] content;

  WSGWAttachmentPart(String contentId, String contentType, byte[] content) {
    this.contentId = contentId;
    this.contentType = contentType;
    this.content = content;
  }
}
