// Stand-in for Minecraft's LivingEntity: health, attributes, effects, death and line of sight.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /**
     * Holds a plain value with no modifiers, unlike Minecraft's attribute instances.
     */
    public static class AttributeInstance { public double value; public void m_22100_(double base) { value = base; } }
    public static class WalkAnimationState { float speedOld, speed; public float m_267711_(float partial) { return Math.min(1F, speedOld + (speed - speedOld) * partial); } }
    public int f_20919_;
    public float f_20883_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public boolean swinging;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes.values.forEach((attribute, value) -> m_21051_(attribute).m_22100_(value));
        health = (float) m_21051_(Attributes.f_22276_).value;
    }

    /**
     * Creates missing attributes at their default, where Minecraft returns null for an attribute
     * the type lacks.
     */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.computeIfAbsent(attribute, a -> { AttributeInstance i = new AttributeInstance(); i.value = a.defaultValue; return i; }); }
    public float health() { return health; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public void m_7292_(MobEffectInstance effect) { if (effects.put(effect.effect, effect) == null) Launcher.say("effect " + effect.effect.name + " on " + this + " for " + effect.m_19557_() + " ticks"); }
    public void m_21195_(MobEffect effect) { if (effects.remove(effect) != null) Launcher.say("effect " + effect.name + " removed from " + this); }
    /**
     * Subtracts the full amount with no armor, invulnerability time or knockback.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        health = Math.max(0, health - amount);
        Launcher.say(this + " hurt for " + amount + " by " + source.m_19385_() + ", health " + health);
        if (health <= 0) m_6667_(source);
        return true;
    }
    public void m_6667_(DamageSource source) { Launcher.say(this + " died (" + source.m_19385_() + ")"); }
    protected void m_6153_() { if (++f_20919_ >= 20) m_142687_(RemovalReason.KILLED); }
    public void m_6674_(InteractionHand hand) { swinging = true; }
    public boolean m_6147_() { return false; }
    /**
     * Samples points ten per block instead of ray-casting block shapes; Minecraft also rejects
     * targets over 128 blocks away.
     */
    public boolean m_142582_(Entity other) {
        Vec3 from = eyes(), to = other.eyes();
        int steps = (int) Math.ceil(from.m_82554_(to) * 10);
        for (int i = 1; i < steps; i++) if (m_9236_().m_8055_(BlockPos.m_274446_(from.m_82549_(to.m_82549_(from.m_82490_(-1)).m_82490_((double) i / steps)))).solid()) return false;
        return true;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (health <= 0) { m_6153_(); return; }
        effects.values().removeIf(effect -> { if (effect.tick()) return false; Launcher.say("effect " + effect.effect.name + " ended on " + this); return true; });
        aiStep();
        f_267362_.speedOld = f_267362_.speed;
        f_267362_.speed += (Math.min(1F, (float) Math.sqrt((x - xo) * (x - xo) + (z - zo) * (z - zo)) * 4F) - f_267362_.speed) * 0.4F;
    }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.map.put("Health", health); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); health = (Float) tag.map.getOrDefault("Health", health); }
    protected void aiStep() {}
}
