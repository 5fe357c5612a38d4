// Stand-in for Forge 1.19.2's net.minecraftforge.event.TickEvent (only what the woven mod uses).
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted at the start and at the end of a tick. */
public class TickEvent extends Event {
    public enum Phase {
        END
    }

    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** The client's tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
