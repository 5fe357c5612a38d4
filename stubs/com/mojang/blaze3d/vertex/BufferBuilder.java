// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.vertex.BufferBuilder (only what the woven mod uses).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the vertices it receives instead of filling a GPU buffer. Positions and normals arrive
 * already transformed (see {@link VertexConsumer#m_85982_}); elements a caller does not send keep
 * their defaults (colour 255s, uv/normal 0); overlay and light are not kept.
 */
public class BufferBuilder implements VertexConsumer {
    /** Host record of one finished vertex. */
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
                         float nx, float ny, float nz) {
    }

    private final List<Vertex> vertices = new ArrayList<>();

    private float x, y, z, u, v, nx, ny, nz;
    private int r = 255, g = 255, b = 255, a = 255;

    public BufferBuilder(int capacity) {
    }

    /** begin: starts a new batch, dropping vertices of an earlier one. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.vertices.clear();
        resetElements();
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, nx, ny, nz));
        resetElements();
    }

    private void resetElements() {
        x = y = z = u = v = nx = ny = nz = 0.0F;
        r = g = b = a = 255;
    }

    /** Host helper: the vertices finished since the last begin (live list). */
    public List<Vertex> vertices() {
        return vertices;
    }
}
