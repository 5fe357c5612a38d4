// Stand-in for Minecraft 1.19.2's net.minecraft.ResourceLocationException (only what the woven mod uses).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
