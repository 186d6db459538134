// Stand-in for Fabric Loader's game hook: the game calls startClient where the real one does, and
// it runs each "client" entrypoint that the launcher found.
package net.fabricmc.loader.impl.game.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

public final class Hooks {
    private static final List<String> CLIENT_ENTRYPOINTS = new ArrayList<>();

    private Hooks() {
    }

    public static void addClientEntrypoint(String className) {
        CLIENT_ENTRYPOINTS.add(className);
    }

    public static void startClient() {
        ClassLoader gameLoader = Thread.currentThread().getContextClassLoader();
        for (String className : CLIENT_ENTRYPOINTS) {
            try {
                Class<?> clazz = Class.forName(className, true, gameLoader);
                ((ClientModInitializer) clazz.getDeclaredConstructor().newInstance()).onInitializeClient();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not execute entrypoint stage 'client' due to errors, provided by '" + className + "'", e);
            }
        }
    }
}
