// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.vertex.Tesselator (only what the woven mod uses).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** One shared builder; end() keeps each batch in {@link #draws} instead of drawing it. */
public class Tesselator {
    /** Host record of one ended batch. */
    public record Draw(List<BufferBuilder.Vertex> vertices) {
    }

    private static final Tesselator INSTANCE = new Tesselator();

    /** Host field: every batch ended with end(), in order. Tests may clear it. */
    public final List<Draw> draws = new ArrayList<>();

    private final BufferBuilder builder = new BufferBuilder(2097152);

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end: "draws" the batch, recording it, and empties the builder. */
    public void m_85914_() {
        draws.add(new Draw(List.copyOf(builder.vertices())));
        builder.vertices().clear();
    }
}
