// Stand-in for the UP core, the host program that loads this plug-in: it hands a result back to
// whoever sent the request, through the reply object that sender gave to exec.
package com.eq4096.up.core;

import java.util.function.BiConsumer;

/**
 * Casts reply to BiConsumer, so any other reply throws ClassCastException.
 */
public class service_callback {
    @SuppressWarnings("unchecked")
    public static void callback(Object reply, String result, int ret) {
        ((BiConsumer<String, Integer>) reply).accept(result, ret);
    }
}
