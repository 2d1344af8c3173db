// Stand-in for Mojang's VertexBuffer: a draw is recorded in RenderSystem's frame.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    private int vertices;
    public boolean closed;

    public VertexBuffer(Usage usage) {}

    public void m_85921_() { RenderSystem.bound = this; }
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { vertices = buffer.vertices(); }
    public static void m_85931_() { RenderSystem.bound = null; }
    /**
     * Records the draw in the frame list instead of rendering it, and the projection and shader
     * are ignored.
     */
    public void m_253207_(Matrix4f pose, Matrix4f projection, ShaderInstance shader) {
        RenderSystem.FRAME.add(new RenderSystem.Draw(RenderSystem.texture, vertices, new Matrix4f(pose), RenderSystem.shaderColor[0]));
    }
    @Override public void close() { closed = true; }

    public enum Usage { STATIC }
}
