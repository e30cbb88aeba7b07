package com.ibm.wsgw.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Reads and writes the whole configuration model as a Java-serialized WSGatewayState.
 */
public class WSGatewayStateHelper {

  /**
   * Reads a model written by save. A stream that holds no serialized object, or one naming
   * classes this gateway does not have, fails with an IOException.
   */
  public static WSGatewayState load(InputStream in) throws IOException {
    try {
      return (WSGatewayState) new ObjectInputStream(in).readObject();
    } catch (ClassNotFoundException exc) {
      throw new IOException(exc.toString(), exc);
    }
  }

  /**
   * Writes the model; the caller closes the stream.
   */
  public static void save(WSGatewayState model, OutputStream out) throws IOException {
    ObjectOutputStream oOut = new ObjectOutputStream(out);
    oOut.writeObject(model);
    oOut.flush();
  }
}
