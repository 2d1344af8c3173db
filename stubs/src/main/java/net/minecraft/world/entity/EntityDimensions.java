// Stand-in for Minecraft's EntityDimensions.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityDimensions {
    public final float width, f_20378_;

    private EntityDimensions(float width, float height) { this.width = width; f_20378_ = height; }
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height); }
    public AABB m_20393_(Vec3 feet) { double r = width / 2.0; return new AABB(feet.f_82479_ - r, feet.f_82480_, feet.f_82481_ - r, feet.f_82479_ + r, feet.f_82480_ + f_20378_, feet.f_82481_ + r); }
}
