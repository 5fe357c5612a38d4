// Stand-in for the data-fixer library's com.mojang.datafixers.types.Type (type only).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
