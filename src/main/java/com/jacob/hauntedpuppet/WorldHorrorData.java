/*
 * Keeps world-wide timing state for ambient events, chat and signs, plus the last ambient value
 * and a count of signs placed, as saved data under "hauntedpuppet_world_events" in the storage
 * reached from m_129783_. get loads the existing entry through load or creates an empty one.
 */
package com.jacob.hauntedpuppet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class WorldHorrorData extends SavedData {
    public long nextAmbient, nextChat, nextSign;
    public int lastAmbient = -1, signsPlaced;
    public static WorldHorrorData get(ServerLevel level) { return level.m_7654_().m_129783_().m_8895_().m_164861_(WorldHorrorData::load, WorldHorrorData::new, "hauntedpuppet_world_events"); }
    /**
     * A missing LastAmbient loads as -1, so an absent value stays distinct from a stored 0.
     */
    public static WorldHorrorData load(CompoundTag tag) { WorldHorrorData data = new WorldHorrorData(); data.nextAmbient = tag.m_128454_("NextAmbient"); data.nextChat = tag.m_128454_("NextChat"); data.nextSign = tag.m_128454_("NextSign"); data.lastAmbient = tag.m_128441_("LastAmbient") ? tag.m_128451_("LastAmbient") : -1; data.signsPlaced = tag.m_128451_("SignsPlaced"); return data; }
    @Override public CompoundTag m_7176_(CompoundTag tag) { tag.m_128356_("NextAmbient", nextAmbient); tag.m_128356_("NextChat", nextChat); tag.m_128356_("NextSign", nextSign); tag.m_128405_("LastAmbient", lastAmbient); tag.m_128405_("SignsPlaced", signsPlaced); return tag; }
}
