// Stand-in for Minecraft's ServerLevel: the overworld, its server and its saved data.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ServerLevel extends Level {
    /**
     * Here m_129783_ always answers this same level.
     */
    public class Server { public ServerLevel m_129783_() { return ServerLevel.this; } }
    public class DataStorage {
        public final Map<String, SavedData> loaded = new HashMap<>();
        public final Map<String, CompoundTag> saved = new HashMap<>();
        /**
         * Loads saved tags from an in-memory map rather than from files on disk.
         */
        @SuppressWarnings("unchecked")
        public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { return (T) loaded.computeIfAbsent(name, n -> saved.containsKey(n) ? load.apply(saved.get(n)) : create.get()); }
    }
    private final Server server = new Server();
    private final DataStorage storage = new DataStorage();

    public Server m_7654_() { return server; }
    public DataStorage m_8895_() { return storage; }
    public List<ServerPlayer> m_6907_() { return players(); }
    public Entity m_8791_(UUID id) { return entities.stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElse(null); }
}
