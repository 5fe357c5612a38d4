// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.MultiBufferSource (only what the woven mod uses).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediate: a buffer source that keeps one recording builder per render type. */
    static MultiBufferSource.BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource();
    }

    /**
     * Keeps what is drawn: each render type gets a recording BufferBuilder; endBatch moves its
     * vertices to the "ended" list of that type. Host helpers read both.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final Map<RenderType, List<BufferBuilder.Vertex>> ended = new LinkedHashMap<>();

        protected BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder(256));
        }

        /** endBatch(type): the type's vertices so far count as drawn. */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = building.get(type);
            if (builder != null && !builder.vertices().isEmpty()) {
                ended.computeIfAbsent(type, t -> new ArrayList<>()).addAll(builder.vertices());
                builder.vertices().clear();
            }
        }

        /** Host helper: every vertex received for the type, ended or not, in order. */
        public List<BufferBuilder.Vertex> vertices(RenderType type) {
            List<BufferBuilder.Vertex> all = new ArrayList<>(ended.getOrDefault(type, List.of()));
            BufferBuilder builder = building.get(type);
            if (builder != null) {
                all.addAll(builder.vertices());
            }
            return all;
        }

        /** Host helper: the vertices of the type that an endBatch has drawn. */
        public List<BufferBuilder.Vertex> ended(RenderType type) {
            return List.copyOf(ended.getOrDefault(type, List.of()));
        }

        /** Host helper: forgets everything received. */
        public void clear() {
            building.clear();
            ended.clear();
        }
    }
}
