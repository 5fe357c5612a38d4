// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.storage.loot.parameters.LootContextParam (type only).
package net.minecraft.world.level.storage.loot.parameters;

/** A typed loot parameter; compared by identity. */
public class LootContextParam<T> {
}
