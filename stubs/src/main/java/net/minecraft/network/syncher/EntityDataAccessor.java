// Stand-in for Minecraft's EntityDataAccessor: a tracked value's key.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    private final int id;

    EntityDataAccessor(int id) { this.id = id; }
    @Override public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }
    @Override public int hashCode() { return id; }
}
