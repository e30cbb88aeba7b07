package com.ibm.wsgw.config;

/**
 * A gateway service's saved link to another object, by that object's name.
 */
public class UDDIReferenceEntry implements java.io.Serializable {
  private String name;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
}
