// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.vertex.VertexFormat (only what the woven mod uses).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
