// Stand-in for Minecraft 1.19.2's net.minecraft.client.model.geom.EntityModelSet (only what the woven mod uses).
package net.minecraft.client.model.geom;

/** The baked entity model layers (not modelled). */
public class EntityModelSet {
}
