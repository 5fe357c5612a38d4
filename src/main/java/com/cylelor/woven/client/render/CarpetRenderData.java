/*
 * Immutable record holding a nullable original block state and a nullable carpet pattern, together
 * with a bottom flag.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;

import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public record CarpetRenderData(@Nullable BlockState originalState,
                                @Nullable CarpetPattern pattern,
                                boolean isBottom) {
}
