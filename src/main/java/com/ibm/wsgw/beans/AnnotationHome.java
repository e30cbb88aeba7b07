package com.ibm.wsgw.beans;

/**
 * Home of the default annotation bean of the channels.
 */
public interface AnnotationHome {
  Object create();
}
