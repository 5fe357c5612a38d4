// Stand-in for Forge 1.19.2's net.minecraftforge.eventbus.api.Event (only what the woven mod uses).
package net.minecraftforge.eventbus.api;

/** Base of all events; a cancelled event stops reaching the remaining listeners. */
public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }
}
