package com.ibm.wsgw.config;

/**
 * Where a target service's WSDL is found and which service in it is meant. Two locations are equal
 * when all four fields are equal, so a location serves as a key.
 */
public class TargetServiceLocation implements java.io.Serializable {
  /** serviceLocationType of a WSDL read from a URL. */
  public static final int URL = 0;
  /** serviceLocationType of a WSDL read from a file. */
  public static final int FILE = 1;

  public String serviceLocation;
  public int serviceLocationType;
  public String serviceNamespace;
  public String serviceName;

  public TargetServiceLocation(String serviceLocation, int serviceLocationType, String serviceNamespace, String serviceName) {
    this.serviceLocation = serviceLocation;
    this.serviceLocationType = serviceLocationType;
    this.serviceNamespace = serviceNamespace;
    this.serviceName = serviceName;
  }

  public boolean equals(Object other) {
    if (!(other instanceof TargetServiceLocation))
      return false;
    TargetServiceLocation loc = (TargetServiceLocation) other;
    return loc.serviceLocationType == serviceLocationType
        && java.util.Objects.equals(loc.serviceLocation, serviceLocation)
        && java.util.Objects.equals(loc.serviceNamespace, serviceNamespace)
        && java.util.Objects.equals(loc.serviceName, serviceName);
  }

  public int hashCode() {
    return java.util.Objects.hash(serviceLocation, serviceLocationType, serviceNamespace, serviceName);
  }

  public String toString() {
    return "{" + serviceNamespace + "}" + serviceName + " at " + serviceLocation + " (type " + serviceLocationType + ")";
  }
}
