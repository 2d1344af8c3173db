// Stand-in for Minecraft's SynchedEntityData: an entity's tracked values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;
    private final Entity owner;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity owner) { this.owner = owner; }
    /**
     * Ignores both arguments and numbers ids globally, unlike Minecraft, which numbers them per
     * entity class.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) { return new EntityDataAccessor<>(nextId++); }
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { values.put(key, value); }
    @SuppressWarnings("unchecked") public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key); }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { if (!Objects.equals(values.put(key, value), value)) owner.m_7350_(key); }
}
