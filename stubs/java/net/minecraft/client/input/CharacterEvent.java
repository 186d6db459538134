// Stand-in for Minecraft's CharacterEvent: one typed character. A plain class rather than a record,
// because the mod casts it to an interface that its mixin adds, which a final class would refuse.
package net.minecraft.client.input;

public class CharacterEvent {
    private final int codepoint;

    public CharacterEvent(int codepoint) {
        this.codepoint = codepoint;
    }

    public int codepoint() {
        return codepoint;
    }
}
