// Stand-in for the game's start: loads the mod as FML does, then runs a world from standard input.
package host;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    public static final List<String> OUT = new ArrayList<>();
    public static String modId;
    public static Object mod;
    public static final Map<ResourceKey<Object>, List<ItemLike>> TABS = new LinkedHashMap<>();
    public static Map<EntityType<?>, EntityRendererProvider<?>> providers;
    public static final Map<EntityType<?>, EntityRenderer<Entity>> RENDERERS = new HashMap<>();
    public static Map<String, IGuiOverlay> overlays;
    public static ServerLevel level;
    public static ServerPlayer player;
    private static Path folder;
    private static String frame, hud;

    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();
            @Override public void write(int b) { out.write(b); if (b != '\n') line.write(b); else { OUT.add(line.toString()); line.reset(); } }
            @Override public void flush() { out.flush(); }
        }, true));
    }

    public static void say(String line) { System.out.println((level == null ? "" : "[" + level.time + "] ") + line); }

    public static void main(String[] args) throws Exception {
        load();
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) run(line.trim());
        stop();
    }

    // Loading as FML does, once for the process: the mod, its subscribers, registries and events.
    public static synchronized void load() throws Exception {
        if (mod != null) return;
        try (InputStream toml = Launcher.class.getResourceAsStream("/META-INF/mods.toml")) {
            Config config = new TomlParser().parse(toml);
            modId = config.<List<Config>>get("mods").get(0).get("modId");
        }
        Path root = Path.of(Launcher.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (var files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                classes.add(Class.forName(root.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.'), false, Launcher.class.getClassLoader()));
        }
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : classes) if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId)) mod = type.getConstructor().newInstance();
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist))
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(type);
        }
        bus.post(new RegisterEvent());
        bus.post(new EntityAttributeCreationEvent());
        for (ResourceKey<Object> tab : CreativeModeTabs.TABS) TABS.put(tab, post(bus, new BuildCreativeModeTabContentsEvent(tab)).items);
        providers = post(bus, new EntityRenderersEvent.RegisterRenderers()).renderers;
        overlays = post(bus, new RegisterGuiOverlaysEvent()).overlays;
    }

    private static <T extends Event> T post(IEventBus bus, T event) { bus.post(event); return event; }

    // Config files, renderers made anew as on a resource reload, and the world from its folder.
    @SuppressWarnings("unchecked")
    public static void start(Path folder) throws Exception {
        Launcher.folder = folder;
        // Every config type, server included, is read from the config folder as modid-type.toml,
        // whereas the game reads server configs from each world's own folder.
        ModLoadingContext.get().configs.forEach((type, spec) -> spec.load(folder.resolve("config/" + modId + "-" + type.name().toLowerCase() + ".toml")));
        providers.forEach((type, provider) -> RENDERERS.put(type, (EntityRenderer<Entity>) provider.create(new EntityRendererProvider.Context())));
        level = new ServerLevel();
        player = new ServerPlayer(level);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = player;
        frame = "frame: nothing drawn"; hud = "";
        Path file = folder.resolve("world/level.dat");
        CompoundTag world = null;
        // The world is one Java-serialized CompoundTag holding the time, saved data, the player
        // and the other entities, unlike the game's compressed NBT level.dat, which keeps entities
        // in separate files.
        if (Files.exists(file)) try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) { world = (CompoundTag) in.readObject(); }
        if (world != null) {
            level.time = world.m_128454_("Time");
            level.m_8895_().saved.putAll((Map<String, CompoundTag>) world.map.get("Data"));
            player.m_7378_((CompoundTag) world.map.get("Player"));
        }
        level.m_7967_(player);
        if (world != null) for (CompoundTag tag : (List<CompoundTag>) world.map.get("Entities")) {
            Entity entity = entityType((String) tag.map.get("id")).m_20615_(level);
            entity.m_7378_(tag);
            level.m_7967_(entity);
        }
    }

    private static EntityType<?> entityType(String id) { return ForgeRegistries.ENTITY_TYPES.entries.get(new ResourceLocation(id.split(":")[0], id.split(":")[1])); }

    public static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        RenderSystem.beginFrame();
        net.minecraft.world.phys.Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        for (Entity entity : level.entities) {
            EntityRenderer<Entity> renderer = RENDERERS.get(entity.type);
            if (renderer == null) continue;
            PoseStack pose = new PoseStack();
            pose.m_85837_(entity.m_20185_() - camera.f_82479_, entity.m_20186_() - camera.f_82480_, entity.m_20189_() - camera.f_82481_);
            // Each entity with a renderer is drawn once per tick at partial tick 1 with fixed full
            // light, without the game's culling, distance checks or interpolation.
            renderer.m_7392_(entity, entity.m_146908_(), 1F, pose, new MultiBufferSource() {}, 0xF000F0);
        }
        Map<Object, Integer> parts = new LinkedHashMap<>();
        RenderSystem.FRAME.forEach(draw -> parts.merge(draw.texture(), 1, Integer::sum));
        String drawn = parts.isEmpty() ? "frame: nothing drawn" : "frame: " + parts.toString().replace("=", " parts ");
        if (!drawn.equals(frame)) say(frame = drawn);
        GuiGraphics graphics = new GuiGraphics();
        overlays.values().forEach(overlay -> overlay.render(new ForgeGui(), graphics, 1F, 854, 480));
        String text = String.join(" | ", graphics.drawn);
        if (!text.equals(hud)) say((hud = text).isEmpty() ? "hud: empty" : "hud: " + text);
    }

    public static void run(String command) {
        String[] a = command.split("\\s+");
        switch (a[0]) {
            // Ticks run back to back with no 50 ms pacing, and each one also stands in for one
            // rendered frame and one HUD pass.
            case "wait" -> { for (int i = Integer.parseInt(a[1]); i > 0; i--) tick(); }
            case "summon" -> {
                // Takes no entity id, unlike the game's summon: the first registered entity type
                // is spawned, and a fifth argument is written into its tag as EncounterMode before
                // the tag is loaded back.
                Entity entity = ForgeRegistries.ENTITY_TYPES.entries.values().iterator().next().m_20615_(level);
                entity.m_7678_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), 0, 0);
                CompoundTag tag = entity.save();
                if (a.length > 4) tag.m_128405_("EncounterMode", Integer.parseInt(a[4]));
                entity.m_7378_(tag);
                level.m_7967_(entity);
            }
            case "egg" -> ForgeRegistries.ITEMS.entries.values().stream().filter(i -> i instanceof ForgeSpawnEggItem).map(i -> (ForgeSpawnEggItem) i).findFirst().orElseThrow().useOn(level, pos(a));
            case "setblock" -> {
                BlockPos pos = pos(a);
                if (a[4].equals("door")) {
                    BlockState door = Blocks.OAK_DOOR.m_49966_().m_61124_(DoorBlock.f_52727_, false);
                    level.m_7731_(pos, door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER), 3);
                    level.m_7731_(pos.m_7918_(0, 1, 0), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
                } else level.m_7731_(pos, Map.of("stone", Blocks.STONE, "air", Blocks.AIR, "water", Blocks.WATER).get(a[4]).m_49966_(), 3);
            }
            case "tp" -> player.m_7678_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), player.m_146908_(), 0);
            case "gamemode" -> player.gameMode = a[1];
            case "difficulty" -> level.difficulty = Difficulty.valueOf(a[1].toUpperCase());
            // The rule name is not read, so any gamerule command sets only mobGriefing.
            case "gamerule" -> level.mobGriefing = Boolean.parseBoolean(a[2]);
            // Hits the nearest living entity other than the player that m_6084_ accepts, rather
            // than the one under the crosshair as a player's attack does.
            case "attack" -> level.entities.stream().filter(e -> e instanceof LivingEntity && e != player && e.m_6084_()).min(Comparator.comparingDouble(e -> e.m_20280_(player)))
                .ifPresent(e -> ((LivingEntity) e).hurt(new DamageSource("player", player), Float.parseFloat(a[1])));
            case "hud" -> Minecraft.m_91087_().f_91066_.f_92062_ ^= true;
            default -> say("unknown command: " + command);
        }
    }

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    public static void stop() throws IOException {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        CompoundTag world = new CompoundTag();
        world.m_128356_("Time", level.time);
        Map<String, CompoundTag> saved = new HashMap<>(level.m_8895_().saved);
        level.m_8895_().loaded.forEach((name, value) -> saved.put(name, value.m_7176_(new CompoundTag())));
        world.map.put("Data", new HashMap<>(saved));
        world.map.put("Player", player.save());
        world.map.put("Entities", new ArrayList<>(level.entities.stream().filter(e -> e != player && e.removed == null).map(Entity::save).toList()));
        Files.createDirectories(folder.resolve("world"));
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(folder.resolve("world/level.dat")))) { out.writeObject(world); }
        say("world saved");
    }
}
