/*
 * Mixin accessor that exposes the client field of MCEFApiImpl, reached by casting an MCEFApiImpl
 * instance to this interface.
 */
package com.syterio.utils.net.browser.mcef.mixin;

import net.dimaskama.mcef.impl.MCEFApiImpl;

import org.cef.CefClient;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MCEFApiImpl.class)
public interface McefApiImplAccessor {
    @Accessor("client")
    CefClient shb$client();
}
