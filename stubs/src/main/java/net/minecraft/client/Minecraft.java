// Stand-in for the game client: one process, so its level and player are the server's own.
package net.minecraft.client;

import host.Launcher;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Level f_91073_;
    public Player f_91074_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final SoundManager sounds = new SoundManager();
    private final ResourceManager resources = new ResourceManager();

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }
    public SoundManager m_91106_() { return sounds; }
    public ResourceManager m_91098_() { return resources; }

    public static class Options { public boolean f_92062_; }

    public class GameRenderer {
        private final Camera camera = new Camera();
        public Camera m_109153_() { return camera; }
    }

    /**
     * Always at the player's eyes, unlike the game's camera, which follows the view mode and the
     * entity being viewed.
     */
    public class Camera { public Vec3 m_90583_() { return f_91074_.eyes(); } }

    public static class SoundManager {
        public final List<SoundInstance> playing = new ArrayList<>();

        /**
         * Nothing is played: the sound is only listed and reported through the host.
         */
        public void m_120367_(SoundInstance s) {
            playing.add(s);
            Launcher.say("music started " + s.sound() + " (" + s.source() + ", volume " + s.volume() + ", pitch " + s.pitch()
                    + ", looping " + s.looping() + ", attenuation " + s.attenuation() + ")");
        }
        public void m_120399_(SoundInstance s) { if (playing.remove(s)) Launcher.say("music stopped " + s.sound()); }
    }

    public static class ResourceManager {
        public InputStream m_215595_(ResourceLocation id) throws FileNotFoundException {
            InputStream in = Minecraft.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
            if (in == null) throw new FileNotFoundException(id.toString());
            return in;
        }
    }
}
