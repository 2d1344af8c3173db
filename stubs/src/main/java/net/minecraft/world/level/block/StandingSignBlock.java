// Stand-in for Minecraft's StandingSignBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class StandingSignBlock extends Block {
    public static final Property<Integer> f_56987_ = new Property<>("rotation");
    public StandingSignBlock(String id) { super(id, false); }
}
