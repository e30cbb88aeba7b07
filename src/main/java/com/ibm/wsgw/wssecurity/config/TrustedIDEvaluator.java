package com.ibm.wsgw.wssecurity.config;

import java.util.HashMap;

/**
 * A named trusted ID evaluator: its implementation class and properties (name to value).
 */
public class TrustedIDEvaluator implements java.io.Serializable {
  private String name;
  private String classname;
  private HashMap properties = new HashMap();

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getClassname() { return classname; }
  public void setClassname(String classname) { this.classname = classname; }
  public HashMap getProperties() { return properties; }
  public void setProperties(HashMap properties) { this.properties = properties; }
}
