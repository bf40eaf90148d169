// Stand-in for the UP core, the host program that loads this plug-in: the interface it loads plug-ins through.
package com.eq4096.up.core;

/**
 * Here reply is typed as Object.
 */
public interface IPlugin {
    String getInfo();

    void exec(String src, Object reply);
}
