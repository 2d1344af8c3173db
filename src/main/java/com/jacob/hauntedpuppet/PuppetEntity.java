/*
 * Runs a hostile mob that chases one player through a timed encounter in DWELLER or HUNTER mode,
 * and exposes its behaviour as a synced state. The m_8119_ override does the server work each
 * tick: it validates or reacquires the target, lets prepareEncounter reposition a HUNTER once, and
 * counts chaseTicks against chaseDurationTicks. It then informs the player through warn and
 * chooses door breaking, crawling, climbing or pathing before attacking. endEncounter sets a flag
 * so the discard guard in m_142687_ lets its removal pass. finishEncounter is the shared cleanup
 * of messages, blindness and door cracks.
 */
package com.jacob.hauntedpuppet;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.slf4j.Logger;

public class PuppetEntity extends Monster {
    public static final int STALK = 0, CHASE = 1, CRAWL = 2, CLIMB = 3, ATTACK = 4, KILL = 5, DEATH = 6;
    public static final int DWELLER = 0, HUNTER = 1;
    /**
     * ANIMATION_START keeps the m_46467_ level time at which the current attack, door strike or
     * kill animation began, so animationTime can measure from it on the client as well.
     */
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(PuppetEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(PuppetEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> ANIMATION_START = SynchedEntityData.m_135353_(PuppetEntity.class, EntityDataSerializers.f_244073_);
    /**
     * chaseDuration caches the rolled DWELLER length, with 0 meaning not rolled yet; crawlHold
     * counts down ticks of forced crawling; pathCooldown spaces out navigation requests.
     */
    private int chaseDuration, encounterAge, chaseTicks, attackCooldown, pathCooldown, crawlHold, attackAnimation;
    /**
     * natural limits lifetime and distance removal; ownsBlindness records that warn applied the
     * player's current blindness; hunterStartChecked makes the HUNTER repositioning run once;
     * endingEncounter lets the discard guard pass; blockedDiscardLogged keeps that guard's warning
     * to one.
     */
    private boolean natural, ownsBlindness, hunterStartChecked, endingEncounter, blockedDiscardLogged;
    private BlockPos breakingDoor;
    private int doorTicks;
    private static final Logger LOG = LogUtils.getLogger();
    private UUID intendedTarget;
    /**
     * Player currently receiving encounter messages, or null when there is none; warn compares
     * against it to detect a new target.
     */
    private Player warned;

    public PuppetEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        m_274367_(1.0F);
        m_21441_(BlockPathTypes.WATER, -1.0F);
        f_21364_ = 15;
    }

    public static AttributeSupplier.Builder attributes() { return Monster.m_33035_().m_22268_(Attributes.f_22276_, 70.0).m_22268_(Attributes.f_22279_, 0.36).m_22268_(Attributes.f_22281_, 6.0).m_22268_(Attributes.f_22277_, 50.0).m_22268_(Attributes.f_22278_, 0.65); }
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(STATE, STALK); f_19804_.m_135372_(MODE, DWELLER); f_19804_.m_135372_(ANIMATION_START, 0L); }
    @Override protected void m_8099_() { f_21345_.m_25352_(0, new FloatGoal(this)); }
    public int state() { return f_19804_.m_135370_(STATE); }
    public int encounterMode() { return f_19804_.m_135370_(MODE); }
    /**
     * Any value other than HUNTER is stored as DWELLER. Clearing chaseDuration forces a fresh
     * roll, and clearing hunterStartChecked lets prepareEncounter reposition again.
     */
    public void encounterMode(int value) { f_19804_.m_135381_(MODE, value == HUNTER ? HUNTER : DWELLER); chaseDuration = 0; hunterStartChecked = false; }
    /**
     * Ticks since the animation started plus the partial tick; for example, start 1000, level time
     * 1015 and partial 0.5 give 15.5.
     */
    public float animationTime(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(ANIMATION_START) + partial; }
    public int chaseTicks() { return chaseTicks; }
    public boolean crawling() { return state() == CRAWL; }
    private void state(int value) { if (state() != value) { boolean resize = crawling() || value == CRAWL; f_19804_.m_135381_(STATE, value); if (resize) m_6210_(); } }
    @Override public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key); if (key.equals(STATE)) m_6210_(); }
    /**
     * The 0.82-high crawl box lets the mob pass under one-block openings; other states keep the
     * type's size, and eye height is 88% of whichever height applies.
     */
    @Override public EntityDimensions m_6972_(Pose pose) { return state() == CRAWL ? EntityDimensions.m_20395_(0.65F, 0.82F) : super.m_6972_(pose); }
    @Override protected float m_6431_(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.88F; }
    @Override public boolean m_6147_() { return state() == CLIMB; }

    public void naturalTarget(Player player) { natural = true; intendedTarget = player.m_20148_(); m_6710_(player); }
    /**
     * A HUNTER stays where it is only if it is within 0.01 of 50 blocks from the player, stands on
     * a sturdy top face (or m_20068_ is true) and is free of collisions; otherwise it moves to
     * hunterSpawnPosition. A null result writes DWELLER straight to MODE, skipping encounterMode,
     * so hunterStartChecked stays true and the search is not retried.
     */
    private void prepareEncounter(Player player) {
        if (encounterMode() == HUNTER && !hunterStartChecked) {
            hunterStartChecked = true;
            boolean supported = m_20068_() || m_9236_().m_8055_(m_20183_().m_7495_()).m_60783_(m_9236_(), m_20183_().m_7495_(), Direction.UP);
            if (Math.abs(m_20270_(player) - 50.0F) > 0.01 || !supported || !m_9236_().m_45756_(this, m_20191_())) {
                Vec3 location = EncounterDirector.hunterSpawnPosition((ServerLevel) m_9236_(), player, this);
                if (location == null) { f_19804_.m_135381_(MODE, DWELLER); LOG.info("Haunted Puppet {}: no safe hunter spawn at 50 blocks; using dweller mode", m_20148_()); }
                else m_7678_(location.f_82479_, location.f_82480_, location.f_82481_, m_146908_(), m_146909_());
            }
        }
        m_21530_();
    }
    // Never despawn while chasing an eligible player outside peaceful difficulty
    @Override public void m_6043_() { if (m_9236_().m_46791_() != Difficulty.PEACEFUL && m_5448_() instanceof Player player && player.m_6084_() && !player.m_7500_() && !player.m_5833_()) return; super.m_6043_(); }
    /**
     * HUNTER chases last 1200 ticks. A DWELLER value outside 900 to 1200, such as 0 after a reset
     * or load, is re-rolled as 20 * (45 + m_188503_(16)); a draw of 7 gives 1040.
     */
    public int chaseDurationTicks() { if (encounterMode() == HUNTER) return 1200; if (chaseDuration < 900 || chaseDuration > 1200) chaseDuration = 20 * (45 + f_19796_.m_188503_(16)); return chaseDuration; }

    /**
     * The flag is set before m_146870_ so the early-discard guard in m_142687_ lets this removal
     * through.
     */
    public void endEncounter(String reason) {
        endingEncounter = true;
        LOG.info("Haunted Puppet {}: encounter ending ({}) at tick {}", m_20148_(), reason, chaseTicks);
        m_146870_();
    }

    private void resetDoor() { if (breakingDoor != null && !m_9236_().f_46443_) m_9236_().m_6801_(m_19879_(), breakingDoor, -1); breakingDoor = null; doorTicks = 0; }
    /**
     * Scans only every fourth tick, over a 3x3, two-high area one block ahead. It looks for the
     * nearest qualifying door bottom whose m_82556_ offset is under 4 and which lies ahead but
     * nearer than the target; between scans it reports whether a door is held. Each scan adds 4 to
     * doorTicks. Every 20 ticks it restarts the animation and fires event 1019, and the crack
     * stage is min(9, doorTicks / 6), so 30 gives 5. At 60 the door is destroyed and false is
     * returned.
     */
    private boolean breakDoor(Vec3 direction) { if (!ForgeEventFactory.getMobGriefingEvent(m_9236_(), this)) { resetDoor(); return false; } if (f_19797_ % 4 != 0) return breakingDoor != null; BlockPos selected = null; double closest = 4.0; BlockPos center = BlockPos.m_274446_(m_20182_().m_82549_(direction.m_82490_(1.0))); for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) for (int y = 0; y <= 1; y++) { BlockPos pos = center.m_7918_(x, y, z); BlockState block = m_9236_().m_8055_(pos); if (block.m_60734_() instanceof DoorBlock && DoorBlock.m_52817_(block) && !block.m_61143_(DoorBlock.f_52727_)) { BlockPos bottom = block.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos; Vec3 offset = new Vec3(bottom.m_123341_() + 0.5 - m_20185_(), 0.0, bottom.m_123343_() + 0.5 - m_20189_()); double distance = offset.m_82556_(); if (distance < closest && offset.m_82526_(direction) > 0.15 && m_5448_() != null && offset.m_82526_(direction) < m_20270_(m_5448_())) { selected = bottom; closest = distance; } } } if (selected == null) { resetDoor(); return false; } if (!selected.equals(breakingDoor)) { resetDoor(); breakingDoor = selected; } doorTicks += 4; if (doorTicks % 20 == 0) { f_19804_.m_135381_(ANIMATION_START, m_9236_().m_46467_()); m_9236_().m_46796_(1019, breakingDoor, 0); } m_9236_().m_6801_(m_19879_(), breakingDoor, Math.min(9, doorTicks / 6)); if (doorTicks >= 60) { BlockPos pos = breakingDoor; resetDoor(); m_9236_().m_46953_(pos, true, this); return false; } return true; }

    private void survived(Player player) { finishEncounter(); if (player instanceof ServerPlayer serverPlayer) { serverPlayer.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20)); serverPlayer.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("You survived this time").m_130940_(ChatFormatting.DARK_RED))); } }

    /**
     * Remaining time is clamped at zero: a duration of 1200 with chaseTicks at 1250 sends 0, not
     * -50.
     */
    private void notifyPlayer(Player p, int operation) { if (p instanceof ServerPlayer s) EncounterNetwork.send(s, this, operation, Math.max(0, chaseDurationTicks() - chaseTicks)); }

    /**
     * Client calls do nothing. Blindness is removed only if this puppet applied it and the effect
     * still shows warn's values (0 and at most 40), so blindness from other sources stays in
     * place.
     */
    private void finishEncounter() {
        if (m_9236_().f_46443_) return;
        resetDoor();
        if (warned != null) {
            notifyPlayer(warned, EncounterNetwork.STOP);
            MobEffectInstance effect = warned.m_21124_(MobEffects.f_19610_);
            if (ownsBlindness && effect != null && effect.m_19564_() == 0 && effect.m_19557_() <= 40) warned.m_21195_(MobEffects.f_19610_);
        }
        ownsBlindness = false; warned = null;
    }

    private void warn(Player p) {
        // A change of target first closes the previous player's encounter (STOP) before sending
        // START; later ticks send UPDATE every 5 ticks with the remaining time.
        boolean starting = warned != p;
        if (starting) { finishEncounter(); warned = p; LOG.info("Haunted Puppet {}: {} chase started at {} blocks", m_20148_(), encounterMode() == HUNTER ? "hunter" : "dweller", m_20270_(p)); notifyPlayer(p, EncounterNetwork.START); }
        else if (f_19797_ % 5 == 0) notifyPlayer(p, EncounterNetwork.UPDATE);
        // HUNTER players get a 40-tick blindness on the first tick and every 20 ticks after, so
        // renewals overlap; it is applied only over no effect or over one this puppet gave.
        if (encounterMode() == HUNTER && (starting || f_19797_ % 20 == 0)) {
            MobEffectInstance effect = p.m_21124_(MobEffects.f_19610_);
            if (effect == null || ownsBlindness && effect.m_19564_() == 0 && effect.m_19557_() <= 40) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, false));
                ownsBlindness = true;
            }
        }
    }

    /**
     * Closing the encounter before clearing the target lets the STOP message reach the player;
     * KILL then holds the mob until its 60-tick animation ends.
     */
    private void celebrateKill() { LOG.info("Haunted Puppet {}: lethal attack; entering kill animation at chase tick {}", m_20148_(), chaseTicks); finishEncounter(); m_21573_().m_26573_(); m_6710_(null); f_19804_.m_135381_(ANIMATION_START, m_9236_().m_46467_()); state(KILL); }

    @Override
    public void m_8119_() {
        // Runs before super so a HUNTER is repositioned before it moves; 2500.001 is 50 squared
        // with a small margin, matching the 50.00001 search radius.
        if (!m_9236_().f_46443_ && m_6084_() && encounterMode() == HUNTER && !hunterStartChecked) {
            Player first = m_5448_() instanceof Player p ? p : m_9236_().m_45930_(this, 50.00001);
            if (first != null && first.m_6084_() && !first.m_7500_() && !first.m_5833_() && m_20280_(first) <= 2500.001) { m_6710_(first); prepareEncounter(first); }
        }
        super.m_8119_();
        if (m_9236_().f_46443_ || !m_6084_()) return;
        if (encounterMode() < 0) encounterMode(DWELLER);
        if (state() == KILL) { m_21573_().m_26573_(); m_20334_(0.0, m_20184_().f_82480_, 0.0); if (animationTime(0.0F) >= 60.0F) endEncounter("kill animation complete"); return; }
        encounterAge++;
        if (attackCooldown > 0) attackCooldown--;
        if (attackAnimation > 0) attackAnimation--;
        if (natural && encounterAge > 3600) { endEncounter("idle lifetime expired"); return; }
        LivingEntity target = m_5448_();
        // A dead player ends the encounter only after the chase has begun; before that, the loss
        // branch below may pick another target.
        if (chaseTicks > 0 && target instanceof Player p && !p.m_6084_()) { endEncounter("target died"); return; }
        // 16384 is 128 squared, so targets more than 128 blocks away are dropped.
        if (target == null || !target.m_6084_() || target.m_9236_() != m_9236_() || target instanceof Player p && (p.m_7500_() || p.m_5833_()) || m_20280_(target) > 16384.0) {
            finishEncounter();
            m_6710_(null);
            // Reacquisition runs every 10 ticks and prefers the intendedTarget UUID over the
            // nearest player.
            if (f_19797_ % 10 == 0) { Player p = intendedTarget == null ? m_9236_().m_45930_(this, 50.00001) : m_9236_().m_46003_(intendedTarget); if (p != null && p.m_6084_() && !p.m_7500_() && !p.m_5833_() && m_20280_(p) <= 2500.001) m_6710_(p); }
            if (natural && encounterAge > 400 && m_5448_() == null) { endEncounter("no eligible target"); return; }
            // With no target, the mob stays in CRAWL only while a standing-height box at its
            // position is blocked, so it does not stand up under a ceiling.
            if (m_5448_() == null) { m_21573_().m_26573_(); state(crawling() && !m_9236_().m_45756_(this, EntityDimensions.m_20395_(0.65F, 2.8F).m_20393_(m_20182_())) ? CRAWL : STALK); return; }
            target = m_5448_();
        }
        if (target instanceof Player p) prepareEncounter(p);
        // chaseTicks is incremented before the comparison, so a HUNTER run ends on the tick the
        // count reaches 1200; only a living HUNTER target gets the survival title.
        if (++chaseTicks >= chaseDurationTicks()) {
            LOG.info("Haunted Puppet {}: chase completed after {} ticks", m_20148_(), chaseTicks);
            if (encounterMode() == HUNTER && target instanceof Player p && p.m_6084_()) survived(p);
            endEncounter("chase timer complete"); return;
        }
        if (target instanceof Player player) warn(player);
        m_21051_(Attributes.f_22279_).m_22100_(crawling() ? 0.34 : PuppetConfig.SPEED.get());
        double dx = target.m_20185_() - m_20185_(); double dz = target.m_20189_() - m_20189_(); double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F; m_146922_(yaw); f_20883_ = yaw; m_21563_().m_24960_(target, 30.0F, 30.0F);
        Vec3 dir = new Vec3(dx, 0.0, dz).m_82541_();
        if (breakDoor(dir)) { m_21573_().m_26573_(); m_20334_(0.0, m_20184_().f_82480_, 0.0); state(ATTACK); return; }
        // Every fourth tick it probes 0.65 ahead: a blocked full-height box with a clear crawl box
        // sets crawlHold to 24. crawlHold decays by 4 per probe, so crawling lasts about 24 ticks
        // past the gap.
        if (f_19797_ % 4 == 0) {
            AABB forward = EntityDimensions.m_20395_(0.65F, 2.8F).m_20393_(m_20182_().m_82549_(dir.m_82490_(0.65)));
            AABB low = EntityDimensions.m_20395_(0.65F, 0.82F).m_20393_(m_20182_().m_82549_(dir.m_82490_(0.65)));
            boolean need = !m_9236_().m_45756_(this, forward) && m_9236_().m_45756_(this, low);
            if (need) crawlHold = 24; else if (crawlHold > 0) crawlHold -= 4;
            if (crawling() && !m_9236_().m_45756_(this, EntityDimensions.m_20395_(0.65F, 2.8F).m_20393_(m_20182_()))) crawlHold = 24;
        }
        boolean crawl = crawlHold > 0, climb = !crawl && target.m_20186_() > m_20186_() + 1.1 && horizontal < 5.0 && f_19862_;
        state(crawl ? CRAWL : attackAnimation > 0 ? ATTACK : climb ? CLIMB : CHASE);
        if (climb) { m_21573_().m_26573_(); m_20334_(dir.f_82479_ * 0.08, 0.23, dir.f_82481_ * 0.08); f_19789_ = 0.0F; }
        else {
            // Paths refresh every 12 ticks; when no path is found and the target is within 12
            // horizontal blocks, m_21566_ is aimed straight at it.
            if (--pathCooldown <= 0) { boolean found = m_21573_().m_5624_(target, crawl ? 1.05 : 1.15); if (!found && horizontal < 12.0) m_21566_().m_6849_(target.m_20185_(), m_20186_(), target.m_20189_(), 1.1); pathCooldown = 12; }
            if (crawl && m_9236_().m_45756_(this, m_20191_().m_82383_(dir.m_82490_(0.35)))) { m_21573_().m_26573_(); m_20334_(dir.f_82479_ * 0.22, m_20184_().f_82480_, dir.f_82481_ * 0.22); }
            if (f_19862_ && m_20096_() && !crawl && target.m_20186_() > m_20186_() - 0.5) m_21569_().m_24901_();
        }
        // Each hit sets a 26-tick cooldown and a 10-tick ATTACK display; a crawling mob keeps
        // CRAWL while striking, and a lethal hit switches to celebrateKill.
        if (attackCooldown == 0 && horizontal < 1.65 && Math.abs(target.m_20186_() - m_20186_()) < 2.8 && m_142582_(target)) {
            attackCooldown = 26; attackAnimation = 10; f_19804_.m_135381_(ANIMATION_START, m_9236_().m_46467_()); if (!crawl) state(ATTACK);
            m_7327_(target); m_6674_(InteractionHand.MAIN_HAND);
            if (!target.m_6084_()) celebrateKill();
        }
    }

    /**
     * Cleanup runs before super, while the target is still known; DEATH is synced so clients can
     * show the death animation.
     */
    @Override public void m_6667_(DamageSource source) { LOG.info("Haunted Puppet {}: killed by {} at chase tick {}", m_20148_(), source.m_19385_(), chaseTicks); finishEncounter(); m_21573_().m_26573_(); state(DEATH); super.m_6667_(source); }
    /**
     * The body stays for 80 ticks, moving only vertically, before the server removes it as KILLED.
     */
    @Override protected void m_6153_() { f_20919_++; m_20334_(0.0, m_20184_().f_82480_, 0.0); if (f_20919_ >= 80 && !m_9236_().f_46443_) m_142687_(Entity.RemovalReason.KILLED); }
    // Refuses outside discards while a chase against an eligible player is still running
    @Override public void m_142687_(Entity.RemovalReason reason) {
        // The caller's stack trace is logged only for the first blocked attempt.
        if (!m_9236_().f_46443_ && reason == Entity.RemovalReason.DISCARDED && !endingEncounter && m_6084_() && state() != KILL && chaseTicks > 0 && chaseTicks < chaseDurationTicks() && m_9236_().m_46791_() != Difficulty.PEACEFUL && m_5448_() instanceof Player player && player.m_6084_() && !player.m_7500_() && !player.m_5833_()) {
            if (!blockedDiscardLogged) { blockedDiscardLogged = true; LOG.warn("Haunted Puppet " + m_20148_() + ": blocked early discard at tick " + chaseTicks, new Throwable("Early discard caller")); }
            return;
        }
        if (!m_9236_().f_46443_) LOG.info("Haunted Puppet {}: removed ({}) at chase tick {}, target {}", m_20148_(), reason, chaseTicks, m_5448_() == null ? "none" : m_5448_().m_20148_());
        finishEncounter(); super.m_142687_(reason);
    }
    /**
     * Natural puppets return false; others return true only beyond 128 blocks (16384 squared).
     */
    @Override public boolean m_6785_(double distance) { return !natural && distance > 16384.0; }
    /**
     * ChaseDurationTicks is written through chaseDurationTicks, so a DWELLER length is rolled here
     * if none exists yet.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("NaturalEncounter", natural); tag.m_128405_("EncounterAge", encounterAge); tag.m_128405_("ChaseTicks", chaseTicks); tag.m_128405_("ChaseDurationTicks", chaseDurationTicks()); tag.m_128405_("EncounterMode", encounterMode()); tag.m_128379_("HunterStartChecked", hunterStartChecked); tag.m_128356_("AnimationStart", f_19804_.m_135370_(ANIMATION_START)); tag.m_128405_("PuppetState", state()); if (intendedTarget != null) tag.m_128362_("IntendedTarget", intendedTarget); }
    /**
     * A positive saved ChaseTicks marks the HUNTER check as done, so a reload mid-chase does not
     * reposition the puppet. Among states only KILL is restored, with its start time, so the kill
     * animation resumes.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); natural = tag.m_128471_("NaturalEncounter"); hunterStartChecked = tag.m_128471_("HunterStartChecked") || tag.m_128451_("ChaseTicks") > 0; encounterAge = tag.m_128451_("EncounterAge"); chaseTicks = tag.m_128451_("ChaseTicks"); chaseDuration = tag.m_128451_("ChaseDurationTicks"); if (tag.m_128441_("EncounterMode")) f_19804_.m_135381_(MODE, tag.m_128451_("EncounterMode")); if (tag.m_128403_("IntendedTarget")) intendedTarget = tag.m_128342_("IntendedTarget"); if (tag.m_128451_("PuppetState") == KILL) { state(KILL); f_19804_.m_135381_(ANIMATION_START, tag.m_128454_("AnimationStart")); } }
}
