/*
 * Declares the mod's entity types in a deferred register under the "woven" namespace and provides
 * a hook that attaches the register to the mod event bus. Through that hook, the carpet entity
 * type is built by its supplier when the register fires, not when this class loads.
 */
package com.cylelor.woven.entity;

import com.cylelor.woven.WovenMod;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Entity deferred-register, attached to an event bus through
     * {@link #register(IEventBus)}.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "woven");

    /**
     * The supplier runs only when the register fires; it builds the type for
     * SurfaceCarpetEntity::new in the MISC category and names it from the mod id helper.
     */
    public static final RegistryObject<EntityType<SurfaceCarpetEntity>> SURFACE_CARPET = ENTITIES.register("surface_carpet",
            () -> EntityType.Builder.<SurfaceCarpetEntity>m_20704_(SurfaceCarpetEntity::new, MobCategory.MISC)
                    .m_20699_(1F, 0.08F)
                    .m_20702_(32)
                    .m_20717_(20)
                    .m_20712_(WovenMod.id("surface_carpet").toString()));

    /**
     * Call once with the mod event bus during setup; SURFACE_CARPET.get() has no value until the
     * register has fired.
     */
    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }

    private ModEntities() {
    }
}
