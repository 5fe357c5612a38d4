package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;

import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

/**
 * originalState and pattern may each be null.
 */
public record CarpetRenderData(@Nullable class_2680 originalState,
                                @Nullable CarpetPattern pattern,
                                boolean isBottom) {
}
