// Stand-in for the game's RenderType: setting it up binds its texture in RenderSystem.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final ResourceLocation texture;

    private RenderType(ResourceLocation texture) { this.texture = texture; }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType(texture); }
    public void m_110185_() { RenderSystem.texture = texture; }
    public void m_110188_() { RenderSystem.texture = null; }
}
