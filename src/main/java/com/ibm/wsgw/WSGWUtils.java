package com.ibm.wsgw;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.ServletContext;

import com.ibm.wsgw.beans.EJBParmAttachmentPart;

import org.apache.wsif.attachments.WSIFAttachmentPart;

/**
 * Helpers of the gateway: the configuration file in a servlet context, the inbound handler chain
 * property, and the conversions between the attachment forms. Channels pass attachments as
 * EJBParmAttachmentParts, WSIF carries them as WSIFAttachmentParts (or DataHandlers in answers),
 * and WSGWAttachmentPart is the form in between.
 */
public class WSGWUtils {
  public static final String EJB_PARM_ATTACHMENT_PART_CLASS_NAME = EJBParmAttachmentPart.class.getName();
  private static final String CONTENT_ID = "Content-ID";

  /**
   * The file of that name in the real path of the context's root.
   */
  public static File getFileFromNameAndContext(String name, ServletContext context) {
    return new File(context.getRealPath("/"), name);
  }

  /**
   * The service property under which a channel gets the service's inbound handler chain.
   */
  public static String getInboundHandlerChainPropertyName(String gatewayServiceName) {
    return "com.ibm.wsgw.InboundHandlerChain." + gatewayServiceName;
  }

  /**
   * Null when the object is not an EJB-parameter attachment part.
   */
  public static WSGWAttachmentPart ejbParmAttachmentPart2WSGW(Object part) {
    if (!(part instanceof EJBParmAttachmentPart))
      return null;
    EJBParmAttachmentPart p = (EJBParmAttachmentPart)part;
    return new WSGWAttachmentPart(p.getContentId(), p.getContentType(), p.getContent());
  }

  public static Object wsgw2EJBParmAttachmentPart(WSGWAttachmentPart part) {
    return new EJBParmAttachmentPart(part.contentId, part.contentType, part.content);
  }

  /**
   * The content id, when there is one, becomes the part's Content-ID header.
   */
  public static WSIFAttachmentPart wsgw2WSIFAttachmentPart(WSGWAttachmentPart part) {
    Map headers = new HashMap();
    if (part.contentId != null)
      headers.put(CONTENT_ID, part.contentId);
    String type = part.contentType == null ? "application/octet-stream" : part.contentType;
    return new WSIFAttachmentPart(new DataHandler(new ByteArrayDataSource(part.content, type)), headers);
  }

  public static WSGWAttachmentPart wsif2WSGWAttachmentPart(WSIFAttachmentPart part) throws WSGWException {
    WSGWAttachmentPart p = dataHandler2WSGWAttachmentPart(part.getDataHandler());
    Object contentId = part.getHeaders() == null ? null : part.getHeaders().get(CONTENT_ID);
    return new WSGWAttachmentPart((String)contentId, p.contentType, p.content);
  }

  public static WSGWAttachmentPart dataHandler2WSGWAttachmentPart(DataHandler dataHandler) throws WSGWException {
    try (InputStream in = dataHandler.getInputStream()) {
      return new WSGWAttachmentPart(null, dataHandler.getContentType(), in.readAllBytes());
    } catch (IOException exc) {
      throw new WSGWException(4L, "WSGW0173E_key", new Object[] {dataHandler.getContentType(), exc.toString()}, exc);
    }
  }
}
