// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String id;
    public final Entity attacker;

    public DamageSource(String id, Entity attacker) { this.id = id; this.attacker = attacker; }
    public String m_19385_() { return id; }
}
