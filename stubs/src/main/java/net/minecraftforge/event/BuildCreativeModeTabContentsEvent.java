// Stand-in for Forge's creative tab contents event.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<Object> tab;
    public final List<ItemLike> items = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<Object> tab) { this.tab = tab; }

    public ResourceKey<Object> getTabKey() { return tab; }
    public void m_246326_(ItemLike item) { items.add(item); }
}
