package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2350;

/**
 * All maps are keyed by the face the carpet is attached to. A face with no rotation entry renders
 * as field_11043.
 */
public record CarpetBlockRenderData(
        Map<class_2350, CarpetPattern> patterns,
        Map<class_2350, class_2350> rotations,
        Map<class_2350, PartInfo> partInfos,
        Map<class_2350, MosaicPattern> mosaicPatterns,
        Map<class_2350, List<PartInfo>> mosaicPartsList
) {}
