// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.narration.NarratableEntry (only what the woven mod uses).
package net.minecraft.client.gui.narration;

/** Something the narrator can read (narration is not modelled). */
public interface NarratableEntry {
}
