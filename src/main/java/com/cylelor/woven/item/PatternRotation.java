package com.cylelor.woven.item;

import com.cylelor.woven.data.CarpetPattern;

import net.minecraft.core.Direction;

/** Rotates a copy of a pattern from a face's rotation into North orientation. */
final class PatternRotation {
    private PatternRotation() {}

    static CarpetPattern rotateToNorth(CarpetPattern pattern, Direction rotation) {
        CarpetPattern copy = pattern.copy();
        // Quarter turns back to North are EAST 1, SOUTH 2 and WEST 3; NORTH and vertical
        // directions give none.
        int turns = switch (rotation) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        for (int i = 0; i < turns; i++) copy.rotate90();
        return copy;
    }
}
