package com.ibm.wsgw.util;

/**
 * The JNDIHelper for the application server that hosts the gateway: its default initial context
 * is the host's name space.
 */
public class WebSphereJNDIHelper extends JNDIHelper {
}
