/*
 * Builds the screen handler type for the weaving screen and registers it under woven:weaving. The
 * type's factory is the two-argument WeavingScreenHandler constructor, so handlers made through it
 * have no loom position.
 */
package com.cylelor.woven.screen;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_5321;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public class ModScreenHandlers {

    public static final class_5321<class_3917<?>> WEAVING_KEY =
            class_5321.method_29179(class_7923.field_41187.method_30517(), new class_2960("woven", "weaving"));

    public static final class_3917<WeavingScreenHandler> WEAVING_SCREEN_HANDLER =
            new class_3917<>(WeavingScreenHandler::new, class_7701.field_40183);

    public static void register() {
        class_2378.method_39197(class_7923.field_41187, WEAVING_KEY, WEAVING_SCREEN_HANDLER);
    }
}
