// Stand-in for a Forge registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    /**
     * A duplicate id silently overwrites here; Forge rejects it.
     */
    public final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
}
