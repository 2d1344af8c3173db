// Stand-in for Mojang's BufferBuilder: counts the vertices it is given.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
    private int vertices;

    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices = 0; }
    /**
     * Attribute values are discarded and only m_5752_ calls are counted, where the game's builder
     * stores the vertex data.
     */
    public BufferBuilder m_5483_(double x, double y, double z) { return this; }
    public BufferBuilder m_6122_(int r, int g, int b, int a) { return this; }
    public BufferBuilder m_7421_(float u, float v) { return this; }
    public BufferBuilder m_7122_(int u, int v) { return this; }
    public BufferBuilder m_7120_(int u, int v) { return this; }
    public BufferBuilder m_5601_(float x, float y, float z) { return this; }
    public void m_5752_() { vertices++; }
    public RenderedBuffer m_231175_() { return new RenderedBuffer(vertices); }

    public record RenderedBuffer(int vertices) {}
}
