// Stand-in for Mojang's RenderSystem: keeps the render state and the draws of the current frame.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public final class RenderSystem {
    public static final List<Draw> FRAME = new ArrayList<>();
    public static ResourceLocation texture;
    public static Object bound;
    public static final float[] shaderColor = {1F, 1F, 1F, 1F};
    private static final ShaderInstance SHADER = new ShaderInstance();
    private static final Matrix4f PROJECTION = new Matrix4f().setPerspective((float) Math.toRadians(70), 854F / 480F, 0.05F, 1024F);

    public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
    public static ShaderInstance getShader() { return SHADER; }
    /**
     * Returns one fixed 70-degree perspective for an 854 by 480 view, whereas the game returns
     * whatever projection was last set.
     */
    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
    public static void beginFrame() { FRAME.clear(); }

    public record Draw(ResourceLocation texture, int vertices, Matrix4f pose, float shade) {}
}
