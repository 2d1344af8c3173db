// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

public final class ResourceKey<T> {
    public final ResourceLocation location;

    public ResourceKey(ResourceLocation location) { this.location = location; }
    /**
     * Real keys also carry a registry name.
     */
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.location.equals(location); }
    @Override public int hashCode() { return location.hashCode(); }
    @Override public String toString() { return location.toString(); }
}
