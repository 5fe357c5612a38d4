// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.block.model.ItemTransforms (only what the woven mod uses).
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public enum TransformType {
        THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_RIGHT_HAND, GUI, GROUND, FIXED
    }
}
