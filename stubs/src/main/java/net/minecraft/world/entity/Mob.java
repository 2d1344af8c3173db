// Stand-in for Minecraft's Mob: target, goals (kept, not run), straight-line navigation and controls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    /**
     * Stores goals without running them, unlike Minecraft's selector.
     */
    public class GoalSelector { public final List<Goal> goals = new ArrayList<>(); public void m_25352_(int priority, Goal goal) { goals.add(goal); } }
    public class PathNavigation {
        Entity following; double speed;
        /**
         * Plans no path; it succeeds only within follow range, and the mob then walks straight at
         * the entity.
         */
        public boolean m_5624_(Entity entity, double speed) { following = m_20270_(entity) <= range() ? entity : null; this.speed = speed; return following != null; }
        public void m_26573_() { following = null; }
    }
    public class MoveControl { Vec3 wanted; double speed; public void m_6849_(double x, double y, double z, double speed) { wanted = new Vec3(x, y, z); this.speed = speed; } }
    public class JumpControl { boolean jump; public void m_24901_() { jump = true; } }
    public class LookControl { public Entity looking; public void m_24960_(Entity entity, float yaw, float pitch) { looking = entity; } }
    public final GoalSelector f_21345_ = new GoalSelector();
    public int f_21364_;
    public final Map<BlockPathTypes, Float> malus = new EnumMap<>(BlockPathTypes.class);
    private final PathNavigation navigation = new PathNavigation();
    private final MoveControl moveControl = new MoveControl();
    private final JumpControl jumpControl = new JumpControl();
    private final LookControl lookControl = new LookControl();
    private LivingEntity target;
    private boolean persistent;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); m_8099_(); }

    protected void m_8099_() {}
    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return moveControl; }
    public JumpControl m_21569_() { return jumpControl; }
    public LookControl m_21563_() { return lookControl; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public void m_21530_() { persistent = true; }
    public void m_21441_(BlockPathTypes type, float malus) { this.malus.put(type, malus); }
    public boolean m_6785_(double distance) { return true; }
    /**
     * Deals attack damage only, without the knockback or fire aspect Minecraft adds.
     */
    public boolean m_7327_(Entity target) { return target instanceof LivingEntity living && living.hurt(new DamageSource("mob", this), (float) m_21051_(Attributes.f_22281_).value); }
    private float range() { return (float) m_21051_(Attributes.f_22277_).value; }

    public void m_6043_() {
        // Discards any mob on peaceful, where Minecraft asks the mob first.
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL) { m_146870_(); return; }
        Player nearest = m_9236_().m_45930_(this, -1);
        // Skips Minecraft's chance-based despawn between 32 and 128 blocks; only the instant case
        // beyond 128 remains.
        if (nearest != null && !persistent && m_20280_(nearest) > 16384 && m_6785_(m_20280_(nearest))) m_146870_();
    }

    @Override protected void aiStep() {
        Vec3 goal = null; double speed = 0;
        if (navigation.following != null && navigation.following.m_6084_() && m_20270_(navigation.following) <= range()) { goal = navigation.following.m_20182_(); speed = navigation.speed; }
        else if (moveControl.wanted != null) { goal = moveControl.wanted; speed = moveControl.speed; }
        Vec3 motion = m_20184_();
        if (goal != null) {
            Vec3 flat = new Vec3(goal.f_82479_ - x, 0, goal.f_82481_ - z);
            double step = Math.min(Math.sqrt(flat.m_82556_()), m_21051_(Attributes.f_22279_).value * speed);
            if (goal == moveControl.wanted && step < 0.05) moveControl.wanted = null;
            Vec3 walk = flat.m_82556_() < 1e-6 ? flat : flat.m_82541_().m_82490_(step);
            motion = new Vec3(walk.f_82479_, motion.f_82480_, walk.f_82481_);
        }
        if (jumpControl.jump && m_20096_()) motion = new Vec3(motion.f_82479_, 0.42, motion.f_82481_);
        jumpControl.jump = false;
        if (m_6147_()) motion = new Vec3(motion.f_82479_, Math.max(-0.15, motion.f_82480_), motion.f_82481_);
        m_20334_(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        move();
        motion = m_20184_();
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(motion.f_82479_ * friction, m_20068_() ? motion.f_82480_ : (motion.f_82480_ - 0.08) * 0.98, motion.f_82481_ * friction);
    }
}
