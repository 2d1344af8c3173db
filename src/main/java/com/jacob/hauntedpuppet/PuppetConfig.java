/*
 * Builds two Forge config specs. COMMON holds the encounter schedule, caps and toggles that
 * EncounterDirector reads on each tick. CLIENT holds only the model detail level. Code reads each
 * value through its handle's get() wherever it is used.
 */
package com.jacob.hauntedpuppet;

import net.minecraftforge.common.ForgeConfigSpec;

public final class PuppetConfig {
    public static final ForgeConfigSpec COMMON;
    public static final ForgeConfigSpec CLIENT;
    public static final ForgeConfigSpec.IntValue AMBIENT_MIN;
    public static final ForgeConfigSpec.IntValue AMBIENT_MAX;
    public static final ForgeConfigSpec.IntValue SPAWN_MIN;
    public static final ForgeConfigSpec.IntValue SPAWN_MAX;
    public static final ForgeConfigSpec.IntValue GRACE;
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE;
    public static final ForgeConfigSpec.IntValue CHAT_MINUTES;
    public static final ForgeConfigSpec.IntValue SIGN_MINUTES;
    public static final ForgeConfigSpec.BooleanValue NATURAL;
    public static final ForgeConfigSpec.BooleanValue SIGNS;
    public static final ForgeConfigSpec.BooleanValue CHAT;
    public static final ForgeConfigSpec.DoubleValue SPEED;
    public static final ForgeConfigSpec.IntValue DETAIL;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        NATURAL = b.comment("Rare survival/adventure encounters in the Overworld. No forced chunk loading.").define("naturalEncounters", true);
        // All minute values are converted to ticks at 20 a second, i.e. 1200 ticks a minute.
        GRACE = b.defineInRange("startupGraceMinutes", 10, 0, 120);
        SPAWN_MIN = b.defineInRange("encounterMinMinutes", 12, 1, 120);
        // The max ranges are wider than the min ranges, and nothing here links them, so a max can
        // be set below its min; EncounterDirector raises such a max to the min, for both spawn and
        // ambient timing.
        SPAWN_MAX = b.defineInRange("encounterMaxMinutes", 25, 1, 240);
        AMBIENT_MIN = b.comment("Minutes of silence AFTER the previous ambient clip ends. Music is never ambient.").defineInRange("ambientMinMinutes", 15, 1, 120);
        AMBIENT_MAX = b.defineInRange("ambientMaxMinutes", 20, 1, 240);
        SPEED = b.comment("Ground chase tuned slightly above ordinary sprint-jumping. Replaces the old chaseMovementSpeed key.").defineInRange("chaseMovementSpeedV2", 0.36D, 0.10D, 0.70D);
        // At least one natural puppet is always allowed; the director counts live ones against
        // this.
        MAX_ACTIVE = b.defineInRange("maxNaturalPuppets", 1, 1, 4);
        CHAT = b.define("creepyChat", true);
        CHAT_MINUTES = b.defineInRange("creepyChatMinutes", 45, 1, 240);
        SIGNS = b.comment("Up to five signs EVER generated per world, preserved across restarts. Only empty ground is used.").define("creepySigns", true);
        SIGN_MINUTES = b.defineInRange("creepySignMinutes", 45, 1, 240);
        COMMON = b.build();

        // A fresh builder keeps the client setting out of the COMMON spec.
        b = new ForgeConfigSpec.Builder();
        DETAIL = b.comment("0 = performance (24k triangles), 1 = detailed (60k), 2 = exact full supplied mesh (1.9M; expensive). All meshes are derived from your supplied model. Distant LOD is automatic.").defineInRange("modelDetail", 0, 0, 2);
        CLIENT = b.build();
    }
}
