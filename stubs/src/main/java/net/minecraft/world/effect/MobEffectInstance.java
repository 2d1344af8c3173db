// Stand-in for Minecraft's MobEffectInstance: an effect counting down.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public final MobEffect effect;
    private final int amplifier;
    private int duration;

    /**
     * Drops ambient, visible and showIcon, which Minecraft keeps.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }
    public int m_19564_() { return amplifier; }
    public int m_19557_() { return duration; }
    public boolean tick() { return duration > 0 && --duration > 0; }
}
