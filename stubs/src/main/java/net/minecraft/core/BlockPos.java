// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public final class BlockPos {
    public final int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public static BlockPos m_274446_(Vec3 v) { return new BlockPos((int) Math.floor(v.f_82479_), (int) Math.floor(v.f_82480_), (int) Math.floor(v.f_82481_)); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public int m_123341_() { return x; }
    public int m_123343_() { return z; }
    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    /**
     * Prints x, y and z separated by spaces, unlike the game's BlockPos{x=, y=, z=} form.
     */
    @Override public String toString() { return x + " " + y + " " + z; }
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
}
