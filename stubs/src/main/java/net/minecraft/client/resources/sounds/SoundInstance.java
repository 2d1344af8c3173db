// Stand-in for the game's SoundInstance; the getters are the host's.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundEvent sound();
    SoundSource source();
    float volume();
    float pitch();
    boolean looping();
    Attenuation attenuation();

    enum Attenuation { NONE }
}
