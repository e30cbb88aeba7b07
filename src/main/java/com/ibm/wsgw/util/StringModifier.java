package com.ibm.wsgw.util;

/**
 * Turns XML names into Java names.
 */
public class StringModifier {
  /**
   * Drops every character that cannot be part of a Java identifier and upper-cases the character
   * that follows it; a name that cannot start an identifier gets a leading "_". With upperFirst the
   * first character is upper-cased too. Example: ("stock-quote.v2", false) gives "stockQuoteV2".
   */
  public static String ncNameToJava(String name, boolean upperFirst) {
    StringBuffer result = new StringBuffer();
    boolean upper = upperFirst;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isJavaIdentifierPart(c)) {
        upper = result.length() > 0 || upperFirst;
        continue;
      }
      result.append(upper ? Character.toUpperCase(c) : c);
      upper = false;
    }
    if (result.length() == 0 || !Character.isJavaIdentifierStart(result.charAt(0)))
      result.insert(0, '_');
    return result.toString();
  }
}
