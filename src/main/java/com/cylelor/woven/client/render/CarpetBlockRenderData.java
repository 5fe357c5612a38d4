package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

/**
 * All maps are keyed by the face the carpet is attached to. A face with no rotation entry renders
 * as NORTH.
 */
public record CarpetBlockRenderData(
        Map<Direction, CarpetPattern> patterns,
        Map<Direction, Direction> rotations,
        Map<Direction, PartInfo> partInfos,
        Map<Direction, MosaicPattern> mosaicPatterns,
        Map<Direction, List<PartInfo>> mosaicPartsList
) {}
