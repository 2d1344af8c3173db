// Stand-in for Minecraft's DoorBlock: two halves, solid while closed.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Boolean> f_52727_ = new Property<>("open");
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half");
    public DoorBlock(String id) { super(id, true); }
    /**
     * Only the oak door counts here; Minecraft accepts every wooden door.
     */
    public static boolean m_52817_(BlockState state) { return state.m_60734_() == Blocks.OAK_DOOR; }
}
