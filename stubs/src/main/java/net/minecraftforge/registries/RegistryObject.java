// Stand-in for Forge's registry object.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /**
     * An unset value throws IllegalStateException here; Forge's get throws NullPointerException
     * instead.
     */
    public T get() { if (value == null) throw new IllegalStateException("Registry object not present: " + id); return value; }
}
