// Stand-in for Forge 1.19.2's net.minecraftforge.eventbus.api.IEventBus (only what the woven mod uses).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * An object registers its non-static @SubscribeEvent methods, a Class its static ones; the
     * event type is the method's parameter type.
     */
    void register(Object target);

    /** Adds a listener for the event type the consumer takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Hands the event to every listener of a matching type; returns whether it was cancelled. */
    boolean post(Event event);
}
