/*
 * Mod entry point. It declares the puppet entity type, its spawn egg and six sound events in
 * deferred registers. The constructor then attaches those registers and the attribute and
 * creative-tab listeners to the mod bus, registers both config specs, sets up the network channel,
 * and hooks EncounterDirector's static handlers to the game bus. The static fields are filled at
 * class load, before the constructor hands the registers to the bus.
 */
package com.jacob.hauntedpuppet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(HauntedPuppet.ID)
public class HauntedPuppet {
    public static final String ID = "hauntedpuppet";
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);

    /**
     * Monster-category entity type with a 0.65 by 2.8 hitbox.
     */
    public static final RegistryObject<EntityType<PuppetEntity>> PUPPET = ENTITIES.register("marionette",
        () -> EntityType.Builder.m_20704_(PuppetEntity::new, MobCategory.MONSTER)
            .m_20699_(0.65f, 2.8f).m_20702_(8).m_20717_(3)
            .m_20712_(ID + ":marionette"));
    public static final RegistryObject<Item> EGG = ITEMS.register("marionette_spawn_egg",
        () -> new ForgeSpawnEggItem(PUPPET, 0x3A2117, 0xB39A6A, new Item.Properties()));

    /**
     * Order matters: each name's position is its index in AUDIO, which EncounterDirector uses for
     * ambient clip choice and clip durations.
     */
    public static final String[] SOUND_NAMES = {
        "knock", "girl_singing", "play_with_me", "twinkle", "scream", "chase"
    };
    public static final List<RegistryObject<SoundEvent>> AUDIO = new ArrayList<>();
    static {
        for (String name : SOUND_NAMES) {
            AUDIO.add(SOUNDS.register(name, () -> SoundEvent.m_262824_(
                new ResourceLocation(ID, name))));
        }
    }

    public HauntedPuppet() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each register must be attached to the mod bus here for its entries to be registered.
        ENTITIES.register(bus); ITEMS.register(bus); SOUNDS.register(bus);
        bus.addListener(this::attributes);
        bus.addListener(this::creative);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PuppetConfig.COMMON);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, PuppetConfig.CLIENT);
        EncounterNetwork.init();
        // Registering the class rather than an instance hooks its static @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(EncounterDirector.class);
    }

    private void attributes(EntityAttributeCreationEvent event) {
        event.put(PUPPET.get(), PuppetEntity.attributes().m_22265_());
    }

    private void creative(BuildCreativeModeTabContentsEvent event) {
        // The egg is added to one creative tab only.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) event.m_246326_(EGG.get());
    }
}
