// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.vertex.VertexFormat (only what the woven mod uses).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    /** Host constructor: a named format (the elements are not modelled). */
    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS
    }
}
