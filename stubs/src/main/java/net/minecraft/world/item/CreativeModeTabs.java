// Stand-in for Minecraft's CreativeModeTabs: the keys of a few tabs.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<Object> f_256731_ = tab("spawn_eggs");
    /**
     * Only three keys; Minecraft defines many more tabs.
     */
    public static final List<ResourceKey<Object>> TABS = List.of(tab("building_blocks"), tab("combat"), f_256731_);

    private static ResourceKey<Object> tab(String name) { return new ResourceKey<>(new ResourceLocation("minecraft", name)); }
}
