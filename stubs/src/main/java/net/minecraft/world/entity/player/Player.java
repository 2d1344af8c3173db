// Stand-in for Minecraft's Player: a living entity with a game mode that does not move by itself.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public String gameMode = "survival";
    protected Player(EntityType<? extends Player> type, Level level) { super(type, level); }
    public boolean m_7500_() { return gameMode.equals("creative"); }
    public boolean m_5833_() { return gameMode.equals("spectator"); }
}
