// Stand-in for Forge 1.19.2's net.minecraftforge.api.distmarker.Dist (only what the woven mod uses).
package net.minecraftforge.api.distmarker;

/** The physical side a class is meant for. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
