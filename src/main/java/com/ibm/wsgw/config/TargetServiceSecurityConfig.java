package com.ibm.wsgw.config;

/**
 * The WS-Security requirements of a target service, from the gateway's side as its client: what
 * the outbound request carries and what the target's response must carry. It has the same members
 * as a gateway service's config.
 */
public class TargetServiceSecurityConfig extends GatewayServiceSecurityConfig {
}
