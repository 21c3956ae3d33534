/*
 * Resource id constant for the integration network security config XML.
 */
package com.ixtafen.integration.support;

public final class R$xml {
    private R$xml() {}

    public static final int integration_network_security_config = 2132082689;
}
