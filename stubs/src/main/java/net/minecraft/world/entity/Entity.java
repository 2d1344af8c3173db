// Stand-in for Minecraft's Entity: position, motion with block collision, synched data and saving.
package net.minecraft.world.entity;

import java.util.UUID;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }
    private static int lastId;
    public final EntityType<?> type;
    public int f_19797_;
    public final SynchedEntityData f_19804_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public boolean f_19862_;
    public float f_19789_;
    public RemovalReason removed;
    protected UUID uuid = UUID.randomUUID();
    private final int id = ++lastId;
    private final Level level;
    protected double x, y, z, xo, yo, zo;
    private float yaw, pitch, eyeHeight, stepHeight;
    private Vec3 motion = new Vec3(0, 0, 0);
    private boolean onGround;
    private AABB box;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; f_19804_ = new SynchedEntityData(this); m_8097_(); m_6210_(); }

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_20318_(float partial) { return new Vec3(xo + (x - xo) * partial, yo + (y - yo) * partial, zo + (z - zo) * partial); }
    public Vec3 eyes() { return new Vec3(x, y + eyeHeight, z); }
    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); }
    public AABB m_20191_() { return box; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; box = m_6972_(Pose.STANDING).m_20393_(m_20182_()); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) { setPos(x, y, z); xo = x; yo = y; zo = z; this.yaw = yaw; this.pitch = pitch; }
    public float m_146908_() { return yaw; }
    public float m_146909_() { return pitch; }
    public void m_146922_(float yaw) { this.yaw = yaw; }
    public Vec3 m_20184_() { return motion; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }
    /**
     * Always false here; Minecraft reads a synched no-gravity flag.
     */
    public boolean m_20068_() { return false; }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }
    public boolean m_6084_() { return removed == null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /**
     * Overwrites the reason on every call, while Minecraft keeps the first reason it was given.
     */
    public void m_142687_(RemovalReason reason) { if (removed == null) Launcher.say("removed " + this + " (" + reason + ")"); removed = reason; }
    public EntityDimensions m_6972_(Pose pose) { return type.dimensions; }
    public void m_6210_() { EntityDimensions size = m_6972_(Pose.STANDING); eyeHeight = m_6431_(Pose.STANDING, size); box = size.m_20393_(m_20182_()); }
    protected float m_6431_(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85F; }
    protected void m_8097_() {}
    public void m_7350_(EntityDataAccessor<?> key) {}
    public void m_274367_(float height) { stepHeight = height; }
    /**
     * Only counts the tick and saves the old position; Minecraft's tick also handles fire, water,
     * portals and more.
     */
    public void m_8119_() { f_19797_++; xo = x; yo = y; zo = z; }

    // Moves by the motion axis by axis; each axis stops at solid blocks, and a blocked walk steps up.
    public void move() {
        // Takes no mover type or movement argument and treats solid blocks as full cubes;
        // Minecraft orders X and Z by size and collides with block shapes.
        double dx = motion.f_82479_, dy = motion.f_82480_, dz = motion.f_82481_;
        double cy = clip(box, 1, dy);
        AABB moved = shift(box, 1, cy);
        double cx = clip(moved, 0, dx);
        moved = shift(moved, 0, cx);
        double cz = clip(moved, 2, dz);
        moved = shift(moved, 2, cz);
        boolean ground = dy < 0 && cy != dy;
        if ((cx != dx || cz != dz) && (ground || onGround) && stepHeight > 0) {
            AABB up = shift(box, 1, clip(box, 1, stepHeight));
            AABB step = shift(shift(up, 0, dx), 2, dz);
            if (clip(up, 0, dx) == dx && clip(shift(up, 0, dx), 2, dz) == dz) { moved = shift(step, 1, clip(step, 1, -stepHeight)); cx = dx; cz = dz; }
        }
        f_19862_ = cx != dx || cz != dz;
        onGround = ground;
        if (cy != dy) dy = 0;
        x = (moved.minX + moved.maxX) / 2; y = moved.minY; z = (moved.minZ + moved.maxZ) / 2; box = moved;
        motion = new Vec3(cx != dx ? 0 : dx, dy, cz != dz ? 0 : dz);
        if (onGround) f_19789_ = 0;
    }

    private static AABB shift(AABB box, int axis, double d) { return box.m_82383_(new Vec3(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0)); }
    private static double min(AABB b, int axis) { return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ; }
    private static double max(AABB b, int axis) { return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ; }

    private double clip(AABB box, int axis, double d) {
        AABB swept = shift(box, axis, d);
        for (int bx = (int) Math.floor(Math.min(box.minX, swept.minX)); bx < Math.max(box.maxX, swept.maxX); bx++)
            for (int by = (int) Math.floor(Math.min(box.minY, swept.minY)); by < Math.max(box.maxY, swept.maxY); by++)
                for (int bz = (int) Math.floor(Math.min(box.minZ, swept.minZ)); bz < Math.max(box.maxZ, swept.maxZ); bz++) {
                    if (!level.m_8055_(new BlockPos(bx, by, bz)).solid()) continue;
                    AABB block = new AABB(bx, by, bz, bx + 1, by + 1, bz + 1);
                    boolean across = true;
                    for (int other = 0; other < 3; other++) if (other != axis && (max(block, other) <= min(box, other) + 1e-7 || min(block, other) >= max(box, other) - 1e-7)) across = false;
                    if (!across) continue;
                    if (d > 0 && min(block, axis) >= max(box, axis) - 1e-7) d = Math.min(d, min(block, axis) - max(box, axis));
                    if (d < 0 && max(block, axis) <= min(box, axis) + 1e-7) d = Math.max(d, max(block, axis) - min(box, axis));
                }
        return d;
    }

    public CompoundTag save() { CompoundTag tag = new CompoundTag(); tag.map.put("id", type.id); m_7380_(tag); return tag; }
    /**
     * Writes only UUID, position and rotation, as raw arrays rather than list tags; Minecraft also
     * saves motion, fall distance, fire and more.
     */
    public void m_7380_(CompoundTag tag) { tag.m_128362_("UUID", uuid); tag.map.put("Pos", new double[] {x, y, z}); tag.map.put("Rotation", new float[] {yaw, pitch}); }
    public void m_7378_(CompoundTag tag) { uuid = tag.m_128342_("UUID"); double[] pos = (double[]) tag.map.get("Pos"); float[] rotation = (float[]) tag.map.get("Rotation"); m_7678_(pos[0], pos[1], pos[2], rotation[0], rotation[1]); }
    @Override public String toString() { return type.id + " #" + id; }
}
