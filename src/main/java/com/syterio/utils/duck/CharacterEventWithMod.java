/*
 * Lets a CharacterEvent carry an extra int, which the web screen reads when forwarding typed
 * characters.
 */
package com.syterio.utils.duck;

public interface CharacterEventWithMod {
    int shbu$getMod();
    void shbu$setMod(int mod);
}
