/*
 * Stand-in for the IBM JDK's com.ibm.misc.BASE64Encoder. Hands the encoding on to
 * java.util.Base64 in the encoder's line format: lines of 76 characters, each ended by a newline.
 */
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {
  public String encodeBuffer(byte[] buffer) {
    return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(buffer) + "\n";
  }
}
