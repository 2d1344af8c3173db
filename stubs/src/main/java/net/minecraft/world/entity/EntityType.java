// Stand-in for Minecraft's EntityType: a registered kind of entity with its size and factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
    public final EntityFactory<T> factory;
    public final MobCategory category;
    public final EntityDimensions dimensions;
    public final int trackingRange, updateInterval;
    public final String id;
    /**
     * Attributes live on the type here; Minecraft maps types to attributes in a separate table.
     */
    public AttributeSupplier attributes;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int trackingRange, int updateInterval, String id) { this.factory = factory; this.category = category; this.dimensions = dimensions; this.trackingRange = trackingRange; this.updateInterval = updateInterval; this.id = id; }
    /**
     * Calls the factory directly; Minecraft's version returns null when the type's features are
     * disabled.
     */
    public T m_20615_(Level level) { return factory.create(this, level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int trackingRange = 5, updateInterval = 3;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }
        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, trackingRange, updateInterval, id); }
    }
}
