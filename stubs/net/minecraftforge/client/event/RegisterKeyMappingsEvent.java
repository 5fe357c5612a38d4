// Stand-in for Forge 1.19.2's net.minecraftforge.client.event.RegisterKeyMappingsEvent (only what the woven mod uses).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Mod-bus event for adding key mappings to the controls. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    /** Host: the key mappings registered so far, in order. */
    public List<KeyMapping> getKeyMappings() {
        return keyMappings;
    }
}
