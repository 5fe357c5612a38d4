// Stand-in for Forge 1.19.2's net.minecraftforge.client.event.RegisterColorHandlersEvent (only what the woven mod uses).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraftforge.eventbus.api.Event;

/** Mod-bus events for registering tint handlers. */
public class RegisterColorHandlersEvent extends Event {
    protected RegisterColorHandlersEvent() {
    }

    /** Block tint handlers. */
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> blockColors = new LinkedHashMap<>();

        public Block() {
        }

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) {
                blockColors.put(block, color);
            }
        }

        /** Host: the handler registered for each block, in order. */
        public Map<net.minecraft.world.level.block.Block, BlockColor> getBlockColors() {
            return blockColors;
        }
    }
}
