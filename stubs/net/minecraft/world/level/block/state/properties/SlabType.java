// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.state.properties.SlabType (only what the woven mod uses).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum SlabType implements StringRepresentable {
    TOP("top"),
    BOTTOM("bottom"),
    DOUBLE("double");

    private final String name;

    SlabType(String name) {
        this.name = name;
    }

    /** getSerializedName. */
    @Override
    public String m_7912_() {
        return name;
    }
}
