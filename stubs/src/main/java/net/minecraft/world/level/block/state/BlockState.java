// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public Block m_60734_() { return block; }
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) { return (T) values.get(property); }
    public <T> BlockState m_61124_(Property<T> property, T value) { Map<Property<?>, Object> changed = new HashMap<>(values); changed.put(property, value); return new BlockState(block, changed); }
    public boolean m_60795_() { return block == Blocks.AIR; }
    /**
     * Only stone counts here, on any face; Minecraft checks the block's shape.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block == Blocks.STONE; }
    public boolean solid() { return block.solid && !(block instanceof DoorBlock && Boolean.TRUE.equals(values.get(DoorBlock.f_52727_))); }
}
