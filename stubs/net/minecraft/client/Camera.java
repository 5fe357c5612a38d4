// Stand-in for Minecraft 1.19.2's net.minecraft.client.Camera (only what the woven mod uses).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }
}
