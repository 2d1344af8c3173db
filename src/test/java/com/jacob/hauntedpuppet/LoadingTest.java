/*
 * Checks what the mod registers and reads when it loads. After a start with no config files, it
 * inspects the marionette entity type and its attributes, the spawn egg's creative tab, the sound,
 * renderer and overlay registrations, and the server and client tick handlers. A second test
 * checks that config values are read from the files and that a missing common file is written with
 * its defaults.
 */
package com.jacob.hauntedpuppet;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.jacob.hauntedpuppet.client.ClientEncounter;
import com.jacob.hauntedpuppet.client.PuppetRenderer;
import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void registersTheModsParts() throws Exception {
        Game.start(null, null);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.entries.get(new ResourceLocation("hauntedpuppet", "marionette"));
        assertEquals(0.65F, type.dimensions.width);
        assertEquals(2.8F, type.dimensions.f_20378_);
        PuppetEntity puppet = (PuppetEntity) type.m_20615_(Launcher.level);
        assertEquals(70F, puppet.health());
        assertEquals(6.0, puppet.m_21051_(Attributes.f_22281_).value);
        assertEquals(50.0, puppet.m_21051_(Attributes.f_22277_).value);
        assertEquals(0.36, puppet.m_21051_(Attributes.f_22279_).value);
        Object egg = ForgeRegistries.ITEMS.entries.get(new ResourceLocation("hauntedpuppet", "marionette_spawn_egg"));
        // The egg must be listed in tab f_256731_ alone, and every other tab must be empty.
        Launcher.TABS.forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.f_256731_ ? List.of(egg) : List.of(), items));
        // The sound keys must match SOUND_NAMES in registration order.
        assertEquals(List.of(HauntedPuppet.SOUND_NAMES), ForgeRegistries.SOUND_EVENTS.entries.keySet().stream().map(ResourceLocation::getPath).toList());
        assertInstanceOf(PuppetRenderer.class, Launcher.RENDERERS.get(type));
        assertEquals("hunter_warning", List.copyOf(Launcher.overlays.keySet()).get(Launcher.overlays.size() - 1));
        // The director's level tick sets the world's timers at the first check with a survival player.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, Launcher.level));
        assertNotEquals(0, WorldHorrorData.get(Launcher.level).nextAmbient);
        // The client tick drops a notice that is not refreshed within 60 ticks.
        ClientEncounter.accept(new EncounterNetwork.Notice(EncounterNetwork.UPDATE, 99, PuppetEntity.HUNTER, 3, 64, 0, 100));
        // From the player at 0.5 64 0.5 the notice is about 2.55 blocks away, which rounds up to
        // 3.
        assertEquals(3, ClientEncounter.distance(1F));
        for (int i = 0; i < 61; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(-1, ClientEncounter.distance(1F));
    }

    @Test
    void readsTheConfigFiles() throws Exception {
        // A maxNaturalPuppets of 9 still reads back as 1.
        Game.start("encounterMinMinutes = 3\ncreepyChat = false\nmaxNaturalPuppets = 9\n", "modelDetail = 2\n");
        assertEquals(3, PuppetConfig.SPAWN_MIN.get());
        assertFalse(PuppetConfig.CHAT.get());
        assertEquals(1, PuppetConfig.MAX_ACTIVE.get());
        assertEquals(2, PuppetConfig.DETAIL.get());
        // Without config files, the common file is written with all 12 default keys and
        // modelDetail falls back to 0.
        Path folder = Game.start(null, null);
        Config written = new TomlParser().parse(Files.readString(folder.resolve("config/hauntedpuppet-common.toml")));
        assertEquals(12, written.valueMap().size());
        assertEquals(10, written.<Integer>get("startupGraceMinutes"));
        assertEquals(0.36, written.<Double>get("chaseMovementSpeedV2"));
        assertEquals(true, written.get("naturalEncounters"));
        assertEquals(0, PuppetConfig.DETAIL.get());
    }
}
