package com.ibm.wsgw.config;

/**
 * The saved state of a filter: its name and the home of the filter application.
 */
public class FilterState implements java.io.Serializable {
  private String name;
  private String homeLocation;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getHomeLocation() { return homeLocation; }
  public void setHomeLocation(String homeLocation) { this.homeLocation = homeLocation; }
}
