// Stand-in for Minecraft's Block: a kind of block with its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String id;
    public final boolean solid;
    private final BlockState defaultState;

    public Block(String id, boolean solid) { this.id = id; this.solid = solid; defaultState = new BlockState(this, java.util.Map.of()); }
    public BlockState m_49966_() { return defaultState; }
    @Override public String toString() { return id; }
}
