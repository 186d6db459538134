// Stand-in for MCEF's API entry point (the MCEF browser mod cannot be had here).
package net.dimaskama.mcef.api;

import net.dimaskama.mcef.impl.MCEFApiImpl;

public interface MCEFApi {
    static void initialize() {
        MCEFApiImpl.initialize();
    }

    static MCEFApi getInstance() {
        return MCEFApiImpl.getInstanceImpl();
    }
}
