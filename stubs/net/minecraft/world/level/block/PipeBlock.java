// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.PipeBlock (only what the woven mod uses).
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Only its six per-direction boolean properties are used. */
public class PipeBlock {
    /** NORTH */
    public static final BooleanProperty f_55148_ = BooleanProperty.create("north");
    /** EAST */
    public static final BooleanProperty f_55149_ = BooleanProperty.create("east");
    /** SOUTH */
    public static final BooleanProperty f_55150_ = BooleanProperty.create("south");
    /** WEST */
    public static final BooleanProperty f_55151_ = BooleanProperty.create("west");
    /** UP */
    public static final BooleanProperty f_55152_ = BooleanProperty.create("up");
    /** DOWN */
    public static final BooleanProperty f_55153_ = BooleanProperty.create("down");
    /** PROPERTY_BY_DIRECTION */
    public static final Map<Direction, BooleanProperty> f_55154_;

    static {
        Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, f_55148_);
        map.put(Direction.EAST, f_55149_);
        map.put(Direction.SOUTH, f_55150_);
        map.put(Direction.WEST, f_55151_);
        map.put(Direction.UP, f_55152_);
        map.put(Direction.DOWN, f_55153_);
        f_55154_ = Collections.unmodifiableMap(map);
    }
}
