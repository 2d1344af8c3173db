// Stand-in for the game's AbstractSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    protected float f_119573_ = 1F;
    protected float f_119574_ = 1F;
    protected boolean f_119578_;
    protected boolean f_119582_;
    /**
     * Starts as null here, where the game's default is linear attenuation.
     */
    protected SoundInstance.Attenuation f_119580_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) { this.sound = sound; this.source = source; }

    @Override public SoundEvent sound() { return sound; }
    @Override public SoundSource source() { return source; }
    @Override public float volume() { return f_119573_; }
    @Override public float pitch() { return f_119574_; }
    @Override public boolean looping() { return f_119578_; }
    @Override public SoundInstance.Attenuation attenuation() { return f_119580_; }
}
