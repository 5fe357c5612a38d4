// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.RenderType (only what the woven mod uses).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * A named way of drawing. The factories hand out one instance per name and texture, as the game's
 * memoised factories do, so a type can be used as a map key.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private static final RenderType LINES = new RenderType();

    private RenderType() {
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", k -> new RenderType());
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }
}
