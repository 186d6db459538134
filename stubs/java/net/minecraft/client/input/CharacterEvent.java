// Stand-in for Minecraft's CharacterEvent: one typed character. A plain class rather than a record,
// because the mod casts it to an interface that its mixin adds, which a final class would refuse.
package net.minecraft.client.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CharacterEvent {
    private final int codepoint;

    public CharacterEvent(int codepoint) {
        this.codepoint = codepoint;
    }

    public int codepoint() {
        return codepoint;
    }

    /**
     * Lists every field of the event, those that mods add included.
     */
    @Override
    public String toString() {
        List<String> fields = new ArrayList<>();
        for (Field field : CharacterEvent.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                fields.add(field.getName() + "=" + field.get(this));
            } catch (IllegalAccessException e) {
                fields.add(field.getName() + "=?");
            }
        }
        return "CharacterEvent" + fields;
    }
}
