// Stand-in for Minecraft's CompoundTag: a plain map, serializable for the world file.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Serializable {
    public final Map<String, Object> map = new LinkedHashMap<>();

    public void m_128405_(String key, int value) { map.put(key, value); }
    public int m_128451_(String key) { return map.get(key) instanceof Number n ? n.intValue() : 0; }
    public void m_128356_(String key, long value) { map.put(key, value); }
    public long m_128454_(String key) { return map.get(key) instanceof Number n ? n.longValue() : 0L; }
    public void m_128379_(String key, boolean value) { map.put(key, value); }
    public boolean m_128471_(String key) { return map.get(key) instanceof Boolean b && b; }
    /**
     * Stores the UUID object itself, where the game writes it as an int array tag.
     */
    public void m_128362_(String key, UUID value) { map.put(key, value); }
    public UUID m_128342_(String key) { return map.get(key) instanceof UUID u ? u : null; }
    public boolean m_128403_(String key) { return map.get(key) instanceof UUID; }
    public boolean m_128441_(String key) { return map.containsKey(key); }
}
