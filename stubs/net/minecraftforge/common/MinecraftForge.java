// Stand-in for Forge 1.19.2's net.minecraftforge.common.MinecraftForge (only what the woven mod uses).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game event bus (gameplay events: interaction, breaking, ticks, rendering, screens). */
    public static final IEventBus EVENT_BUS = new EventBus();
}
