// Stand-in for Forge's spawn egg item.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int background, int highlight, Item.Properties properties) { super(properties); this.type = type; }

    /**
     * Spawns on top of the block whatever face was clicked, unlike Minecraft.
     */
    public void useOn(Level level, BlockPos pos) {
        Mob mob = type.get().m_20615_(level);
        mob.m_7678_(pos.x + 0.5, pos.y + 1, pos.z + 0.5, 0F, 0F);
        level.m_7967_(mob);
    }
}
