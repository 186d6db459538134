// Stand-in for Minecraft's text Component: literal or translatable text (a few of the game's own keys).
package net.minecraft.network.chat;

import java.util.Map;

public final class Component {
    /**
     * Only three keys are known here, so any other key comes back as the key itself; Minecraft
     * looks keys up in the loaded language files.
     */
    private static final Map<String, String> LANGUAGE = Map.of(
            "menu.returnToGame", "Return to Game",
            "menu.options", "Options...",
            "menu.disconnect", "Disconnect");

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? LANGUAGE.getOrDefault(text, text) : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component other && other.translatable == translatable && other.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + Boolean.hashCode(translatable);
    }

    @Override
    public String toString() {
        return getString();
    }
}
