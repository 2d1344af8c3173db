// Stand-in for Minecraft's Blocks: the few blocks of the stand-in world.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false), STONE = new Block("stone", true), WATER = new Block("water", false);
    public static final DoorBlock OAK_DOOR = new DoorBlock("oak_door");
    public static final StandingSignBlock f_50095_ = new StandingSignBlock("oak_sign");
}
