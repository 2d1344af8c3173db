// Stand-in for Minecraft's EntityDataSerializer: names a tracked value's type.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {}
