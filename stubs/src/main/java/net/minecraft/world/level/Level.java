// Stand-in for Minecraft's Level: a flat world of stone up to y 63, its changed blocks and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public record FluidState(boolean empty) { public boolean m_76178_() { return empty; } }
    public static class WorldBorder { public boolean m_61937_(BlockPos pos) { return Math.abs(pos.x) < 29999984 && Math.abs(pos.z) < 29999984; } }
    /**
     * Always false here, so every caller takes the server branch; in Minecraft, client levels have
     * this set to true.
     */
    public final boolean f_46443_ = false;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public boolean mobGriefing = true;
    public Difficulty difficulty = Difficulty.NORMAL;
    public long time;
    public final List<Entity> entities = new ArrayList<>();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, SignBlockEntity> signs = new HashMap<>();
    public final Map<BlockPos, Integer> cracks = new HashMap<>();
    private final WorldBorder border = new WorldBorder();

    public ResourceKey<Level> m_46472_() { return f_46428_; }
    public long m_46467_() { return time; }
    public Difficulty m_46791_() { return difficulty; }
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, (pos.y <= 63 ? Blocks.STONE : Blocks.AIR).m_49966_()); }
    public FluidState m_6425_(BlockPos pos) { return new FluidState(m_8055_(pos).m_60734_() != Blocks.WATER); }
    /**
     * The flags are ignored and this always returns true, even when the state is unchanged;
     * Minecraft returns false in that case.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state); signs.remove(pos);
        if (state.m_60734_() == Blocks.f_50095_) signs.put(pos, new SignBlockEntity(pos));
        return true;
    }
    public Object m_7702_(BlockPos pos) { return signs.get(pos); }
    public boolean m_46805_(BlockPos pos) { return players().stream().anyMatch(p -> Math.abs(p.m_20185_() - pos.x) <= 128 && Math.abs(p.m_20189_() - pos.z) <= 128); }
    public WorldBorder m_6857_() { return border; }
    /**
     * Only whole solid blocks inside the box count here; unlike Minecraft, other entities are not
     * checked.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++)
            if (m_8055_(new BlockPos(x, y, z)).solid()) return false;
        return true;
    }
    /**
     * Always accepts the entity; in Minecraft, adding can fail, for example when Forge's join
     * event is cancelled.
     */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        Launcher.say(String.format("added %s at %.2f %.2f %.2f", entity, entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }
    public Entity m_6815_(int id) { return entities.stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> e.m_20191_().intersects(box) && filter.test(e)).toList(); }
    public List<ServerPlayer> players() { return entities.stream().filter(e -> e instanceof ServerPlayer && e.removed == null).map(e -> (ServerPlayer) e).toList(); }
    public Player m_45930_(Entity from, double max) { return players().stream().filter(p -> !p.m_5833_() && (max < 0 || p.m_20280_(from) <= max * max)).min(Comparator.comparingDouble(p -> p.m_20280_(from))).orElse(null); }
    public Player m_46003_(UUID id) { return players().stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null); }
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { Launcher.say(String.format("sound %s at %.2f %.2f %.2f (%s, volume %.2f, pitch %.2f)", sound, x, y, z, source, volume, pitch)); }
    public void m_46796_(int event, BlockPos pos, int data) { Launcher.say("level event " + event + " at " + pos); }
    public void m_6801_(int breaker, BlockPos pos, int stage) {
        if (stage < 0 ? cracks.remove(pos) != null : !Integer.valueOf(stage).equals(cracks.put(pos, stage))) Launcher.say(stage < 0 ? "crack cleared at " + pos : "crack stage " + stage + " at " + pos);
    }
    /**
     * The drop argument is ignored, so nothing drops, unlike Minecraft; the door's other half is
     * cleared here directly.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_7731_(pos, Blocks.AIR.m_49966_(), 3);
        if (state.m_60734_() instanceof DoorBlock) m_7731_(state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7918_(0, 1, 0) : pos.m_7495_(), Blocks.AIR.m_49966_(), 3);
        Launcher.say("block broken " + state.m_60734_() + " at " + pos + (breaker == null ? "" : " by " + breaker));
        return true;
    }

    // One tick of the entities: they tick, mobs check despawning, removed ones are dropped, and time goes on.
    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.removed != null) continue;
            entity.m_8119_();
            if (entity instanceof net.minecraft.world.entity.Mob mob && entity.removed == null) mob.m_6043_();
        }
        entities.removeIf(e -> e.removed != null && !(e instanceof Player));
        time++;
    }
}
