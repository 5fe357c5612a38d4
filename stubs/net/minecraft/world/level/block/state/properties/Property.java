// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.state.properties.Property (only what the woven mod uses).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** A named block-state property with a fixed, ordered set of values. Compared by identity. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** getName: the property's name, e.g. "facing". */
    public String getName() {
        return name;
    }

    /** getValueClass. */
    public Class<T> getValueClass() {
        return valueClass;
    }

    /** getPossibleValues, in the game's order. */
    public abstract Collection<T> getPossibleValues();

    /** getName(value): the value's text form, e.g. "north". */
    public abstract String getName(T value);
}
