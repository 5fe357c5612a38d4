// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.vertex.DefaultVertexFormat (only what the woven mod uses).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat();
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat();
}
