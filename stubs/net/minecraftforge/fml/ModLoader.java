// Stand-in for Forge 1.19.2's mod loading (the host's main class; only what the woven mod needs).
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads one mod as the game does: a mod bus, the @Mod class constructed with it, the mod's
 * @Mod.EventBusSubscriber classes registered on their buses, the registry events, common setup and,
 * on a client, client setup and the client registration events. Keeps what was registered.
 */
public class ModLoader {
    /** The registries in the order their registry events fire. */
    private static final List<IForgeRegistry<?>> REGISTRIES = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
            ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.ENTITY_TYPES);

    private static ModLoader loaded;

    private final Class<?> modClass;
    private final String modId;
    private final IEventBus modEventBus = new EventBus();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private boolean client;
    private RegisterKeyMappingsEvent keyMappingsEvent;
    private RegisterColorHandlersEvent.Block blockColorsEvent;
    private EntityRenderersEvent.RegisterRenderers renderersEvent;

    private ModLoader(Class<?> modClass) {
        this.modClass = modClass;
        this.modId = modClass.getAnnotation(Mod.class).value();
    }

    /** Loads the mod (a fresh load each call). */
    public static ModLoader load(Class<?> modClass, boolean client) {
        ModLoader loader = new ModLoader(modClass);
        loader.loadCommon(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        if (client) {
            loader.loadClient();
        }
        return loader;
    }

    /**
     * The one load of this JVM, made on first use; a client request after a common load adds the
     * client part (client-only subscribers, client setup, client registration events).
     */
    public static synchronized ModLoader loaded(Class<?> modClass, boolean client) {
        if (loaded == null) {
            loaded = load(modClass, client);
        } else if (client && !loaded.client) {
            loaded.register(dists -> dists.contains(Dist.CLIENT) && !dists.contains(Dist.DEDICATED_SERVER));
            loaded.loadClient();
        }
        return loaded;
    }

    private void loadCommon(Dist dist) {
        FMLJavaModLoadingContext.set(modEventBus);
        construct(modClass);
        register(dists -> dists.contains(dist));
        for (IForgeRegistry<?> registry : REGISTRIES) {
            modEventBus.post(new RegisterEvent(registry));
        }
        postSetup(new FMLCommonSetupEvent());
    }

    private void loadClient() {
        client = true;
        postSetup(new FMLClientSetupEvent());
        keyMappingsEvent = new RegisterKeyMappingsEvent();
        modEventBus.post(keyMappingsEvent);
        blockColorsEvent = new RegisterColorHandlersEvent.Block();
        modEventBus.post(blockColorsEvent);
        renderersEvent = new EntityRenderersEvent.RegisterRenderers();
        modEventBus.post(renderersEvent);
    }

    private void postSetup(ParallelDispatchEvent event) {
        modEventBus.post(event);
        event.runEnqueuedWork();
    }

    /** Registers the mod's subscriber classes whose sides pass the test on the bus they name. */
    private void register(Predicate<List<Dist>> sides) {
        for (Class<?> cls : scan()) {
            Mod.EventBusSubscriber subscriber = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || subscribers.contains(cls)
                    || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    || !sides.test(Arrays.asList(subscriber.value()))) {
                continue;
            }
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(cls);
            subscribers.add(cls);
        }
    }

    /** The classes under the mod class's package in its code source (a directory or a jar), not initialised. */
    private List<Class<?>> scan() {
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> files = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root.resolve(prefix))) {
                    walk.forEach(p -> files.add(root.relativize(p).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().map(JarEntry::getName).forEach(files::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot read the classes of " + modClass.getName(), e);
        }
        List<Class<?>> classes = new ArrayList<>();
        files.stream().filter(f -> f.startsWith(prefix) && f.endsWith(".class") && !f.contains("-")).sorted()
                .forEach(f -> {
                    String name = f.substring(0, f.length() - ".class".length()).replace('/', '.');
                    try {
                        classes.add(Class.forName(name, false, modClass.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // The game reads annotations from the bytes; a class that cannot load here has none it could use.
                    }
                });
        return classes;
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("the mod's constructor failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        }
    }

    /** The client's key mapping event (null on a common load). */
    public RegisterKeyMappingsEvent getKeyMappingsEvent() {
        return keyMappingsEvent;
    }

    /** The client's block colour event (null on a common load). */
    public RegisterColorHandlersEvent.Block getBlockColorsEvent() {
        return blockColorsEvent;
    }

    /** The client's renderer registration event (null on a common load). */
    public EntityRenderersEvent.RegisterRenderers getRenderersEvent() {
        return renderersEvent;
    }

    /** Args: the @Mod class name, optionally --client. Loads the mod and prints what it registered. */
    public static void main(String[] args) throws ClassNotFoundException {
        boolean client = Arrays.asList(args).contains("--client");
        ModLoader loader = load(Class.forName(args[0]), client);
        loader.print();
    }

    private void print() {
        System.out.println("Mod " + modId + " (" + modClass.getName() + "), " + (client ? "client" : "server"));
        for (IForgeRegistry<?> registry : REGISTRIES) {
            System.out.println(registry.getRegistryName() + ":");
            printEntries(registry);
        }
        System.out.println("network channels:");
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            System.out.println("  " + channel.getName() + " (protocol " + channel.getProtocolVersion() + ")");
            for (SimpleChannel.MessageBuilder<?> message : channel.getMessages()) {
                System.out.println("    #" + message.id + " " + message.type.getName() + " " + message.direction);
            }
        }
        System.out.println("creative tabs:");
        for (CreativeModeTab tab : CreativeModeTab.TABS) {
            NonNullList<ItemStack> items = NonNullList.m_122779_();
            tab.m_6151_(items);
            System.out.println("  " + tab + " (icon " + itemId(tab.m_40787_()) + "): "
                    + items.stream().map(ModLoader::itemId).toList());
        }
        if (!client) {
            return;
        }
        System.out.println("screen factories:");
        MenuScreens.registrations().forEach((type, factory) -> {
            ResourceLocation key = ForgeRegistries.MENU_TYPES.getKey(type);
            if (key != null && key.toString().startsWith(modId + ":")) {
                System.out.println("  " + key + " -> " + describe(factory));
            }
        });
        System.out.println("key mappings:");
        for (KeyMapping key : keyMappingsEvent.getKeyMappings()) {
            System.out.println("  " + key.m_90860_() + " " + key.getKey() + " " + key.m_90858_());
        }
        System.out.println("block colour handlers:");
        blockColorsEvent.getBlockColors().forEach((block, color) -> System.out.println(
                "  " + ForgeRegistries.BLOCKS.getKey(block) + " -> " + describe(color)));
        System.out.println("block entity renderers:");
        renderersEvent.getBlockEntityRenderers().forEach((type, provider) -> System.out.println(
                "  " + ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type) + " -> " + describe(provider)));
        System.out.println("entity renderers:");
        renderersEvent.getEntityRenderers().forEach((type, provider) -> System.out.println(
                "  " + ForgeRegistries.ENTITY_TYPES.getKey(type) + " -> " + describe(provider)));
    }

    private <V> void printEntries(IForgeRegistry<V> registry) {
        for (ResourceLocation key : registry.getKeys()) {
            if (key.toString().startsWith(modId + ":")) {
                System.out.println("  " + key + "  " + registry.getValue(key).getClass().getName());
            }
        }
    }

    /** A class name, or "lambda in <class>" for a lambda or method reference. */
    private static String describe(Object o) {
        String name = o.getClass().getName();
        int lambda = name.indexOf("$$Lambda");
        return lambda < 0 ? name : "lambda in " + name.substring(0, lambda);
    }

    private static String itemId(ItemStack stack) {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }
}
