// Part of the stand-in loader: owns, child-first, the game's, the stand-ins' and the mod's classes and
// passes each through Mixin's transformer; everything else (Mixin, ASM, Gson, the loader, the JDK)
// comes from the parent.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInClassLoader extends ClassLoader {
    private static final String[] OWNED = {
            "net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "io.github.trethore.", "net.dimaskama.",
            "de.keksuccino.", "org.cef.", "com.syterio.", "standin."
    };

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    public StandInClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("standin-game", parent);
        this.transformer = transformer;
    }

    static boolean owns(String name) {
        for (String prefix : OWNED) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Owned names skip ClassLoader's usual parent-first delegation. Their bytes are read from
        // the parent's resources, but this loader, not the parent, defines the class.
        if (!owns(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> clazz = findLoadedClass(name);
            if (clazz == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                clazz = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(clazz);
            return clazz;
        }
    }
}
