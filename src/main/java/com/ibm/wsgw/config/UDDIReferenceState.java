package com.ibm.wsgw.config;

/**
 * The saved state of a UDDI reference: the registry's inquiry and publish addresses and the user
 * and password that publishing needs.
 */
public class UDDIReferenceState implements java.io.Serializable {
  private String name;
  private String inquiryURL;
  private String publishURL;
  private String user;
  private String password;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getInquiryURL() { return inquiryURL; }
  public void setInquiryURL(String inquiryURL) { this.inquiryURL = inquiryURL; }
  public String getPublishURL() { return publishURL; }
  public void setPublishURL(String publishURL) { this.publishURL = publishURL; }
  public String getUser() { return user; }
  public void setUser(String user) { this.user = user; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
}
