/*
 * Turns chained per-vertex calls into writes on a Fabric QuadEmitter. The position, color, UV,
 * lightmap and normal calls all write to the vertex slot in vertexIndex, and method_1344 advances
 * that slot, emitting after the fourth vertex. Callers must set a vertex's attributes before
 * ending it and supply vertices in groups of four.
 */
package com.cylelor.woven.client.render;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_4588;

public class QuadEmitterVertexConsumer implements class_4588 {

    private final QuadEmitter emitter;
    /**
     * Slot 0–3 of the quad being built, shared by every attribute write until method_1344 moves it
     * on.
     */
    private int vertexIndex = 0;

    public QuadEmitterVertexConsumer(QuadEmitter emitter) {
        this.emitter = emitter;
    }

    public class_4588 method_22912(double x, double y, double z) {
        emitter.pos(vertexIndex, (float) x, (float) y, (float) z);
        return this;
    }


@Override
public class_4588 method_1336(int r, int g, int b, int a) {
    // Packs ARGB into one int with each channel expected in 0–255, e.g. r=255, g=128, b=0, a=255
    // gives 0xFFFF8000.
    int color = (a << 24) | (r << 16) | (g << 8) | b;
    emitter.color(vertexIndex, color);
    return this;
}

    @Override
    public class_4588 method_22913(float u, float v) {
        emitter.uv(vertexIndex, u, v);
        return this;
    }

    public class_4588 method_22917(int u, int v) {
        return this;
    }

    public class_4588 method_22921(int u, int v) {
        // u fills the low 16 bits and v the high 16, so u=240, v=240 gives 0x00F000F0.
        emitter.lightmap(vertexIndex, u | (v << 16));
        return this;
    }

    public class_4588 method_22914(float x, float y, float z) {
        emitter.normal(vertexIndex, x, y, z);
        return this;
    }

    @Override
    public void method_1344() {
        vertexIndex++;
        // A quad is emitted once all four of its vertices are written
        if (vertexIndex == 4) {
            emitter.emit();
            vertexIndex = 0;
        }
    }

    public void method_22901(int r, int g, int b, int a) {

    }

    public void method_35666() {

    }
}
