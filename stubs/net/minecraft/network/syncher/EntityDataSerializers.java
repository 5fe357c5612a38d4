// Stand-in for Minecraft 1.19.2's net.minecraft.network.syncher.EntityDataSerializers (only what the woven mod uses).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /** INT. */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
    };
    /** STRING. */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
