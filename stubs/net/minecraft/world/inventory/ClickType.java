// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.ClickType (only the kinds the stand-in menu handles).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
