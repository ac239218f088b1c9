/*
 * Acts out a NeoForge start-up and a short server session for the mod, printing each step. main
 * runs in a fixed order. The config folder and loaded-mod list are set first, because the mod's
 * constructor and the mixin plugin read them. The mod is then built on its own mod bus, its
 * @EventBusSubscriber classes go on the global bus, and the mixin plugin is asked about every
 * mixin twice. Last, configs load, mod-bus events are posted, and one server and one player carry
 * the boss-bar tracking and the three other demos.
 */
package com.chad.tensurabugfixes.example;

import com.chad.tensurabugfixes.TensuraBugFixes;
import com.chad.tensurabugfixes.registryguard.RegistryGuard;
import com.chad.tensurabugfixes.skillfixes.bossbars.GenericBossBars;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Plays the loader's and the server's part for the mod, as NeoForge would, and prints what the mod does.
 * Arguments name the loaded mods (default: tensura trnightmare mysticism tensuramoreskills architectury lootr).
 */
public final class ExampleHost {
    /**
     * JVM type descriptor of the annotation, the form ASM stores in AnnotationNode.desc, so the
     * scan compares it as a plain string.
     */
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** An orc lord, the Tensura boss that extraBossBars lists by default. */
    public static final class OrcLord extends Mob {
        public OrcLord(EntityType<OrcLord> type, Level level) { super(type, level); }
    }

    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        Path config = Path.of("run", "config").toAbsolutePath();
        // Any argument replaces the whole default list: running with just tensura leaves
        // trnightmare, mysticism and the rest unloaded.
        List<String> mods = args.length > 0 ? List.of(args)
                : List.of("tensura", "trnightmare", "mysticism", "tensuramoreskills", "architectury", "lootr");
        step("1. Loader: config folder " + config + ", loaded mods " + mods);
        // Set before the mod is built so its constructor and the mixin plugin find this folder and
        // mod list.
        FMLPaths.CONFIGDIR.set(config);
        ModList.setLoaded(mods);

        step("2. Loader: constructing the mod with the mod bus and its container");
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(TensuraBugFixes.MODID, modBus);
        new TensuraBugFixes(modBus, container);
        container.getConfigs().forEach(c -> say("registered config " + c.getFileName()));
        // The path is built here, not read back: relativizing
        // config/tensura_bugfixes/mod_fixes.toml against config prints
        // tensura_bugfixes/mod_fixes.toml.
        say("wrote " + config.relativize(config.resolve("tensura_bugfixes/mod_fixes.toml")));

        step("3. Loader: registering the mod's @EventBusSubscriber classes");
        for (Class<?> subscriber : subscribers()) {
            // Subscribers go on the global game bus; the mod bus built above carries the load-time
            // events posted in step 5.
            NeoForge.EVENT_BUS.register(subscriber);
            say("registered " + subscriber.getSimpleName());
        }

        step("4. Mixin: asking the config plugin about every mixin");
        // The first pass runs in this class's own loader with the switches as configured; the
        // second repeats it in a fresh loader with one mod off, so the two passes share no plugin
        // state.
        applyMixins(ExampleHost.class.getClassLoader(), "default switches");
        applyMixinsWithModOff("trnightmare");

        step("5. Loader: loading the configs, adding packs, completing the load");
        // Configs load before the folder is walked so the listing shows what is there after the
        // load; Files.walk throws if tensura_bugfixes does not exist by then.
        container.loadConfigs();
        try (Stream<Path> files = Files.walk(config.resolve("tensura_bugfixes"))) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> say("config file " + config.relativize(f)));
        }
        // The posted event is read back, so packs added by the mod's listeners can be listed off
        // it.
        AddPackFindersEvent packs = modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA));
        packs.getPacks().forEach(p -> say("pack added: " + p.id() + " (" + p.title().getString() + ")"));
        FMLLoadCompleteEvent complete = modBus.post(new FMLLoadCompleteEvent());
        complete.runQueuedWork();
        JsonObject guard = JsonParser.parseString(RegistryGuard.summaryJson()).getAsJsonObject();
        say("registry guard self-check: " + guard.get("checked") + " registrations checked, " + guard.get("missing") + " missing");

        step("6. Server: start, a player logs in, an orc lord is tracked, ticks, logout, stop");
        EntityType<OrcLord> orcLord = EntityType.register("tensura:orc_lord", OrcLord.class);
        MinecraftServer server = new MinecraftServer();
        server.start();
        // nameUUIDFromBytes derives a name-based UUID, so the player gets the same id on every
        // run.
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.nameUUIDFromBytes("Rimuru".getBytes()), "Rimuru");
        say(player.getScoreboardName() + " logged in at " + player.blockPosition());
        PossessionExample.run(server, player);
        OrcLord boss = new OrcLord(orcLord, server.overworld());
        boss.setPos(20, 64, 20);
        server.overworld().addFreshEntity(boss);
        // Tracking is posted by hand, as the server would when the boss comes into view; the
        // boss-bar listeners registered in step 3 receive it.
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, boss));
        say("tracking the orc lord: " + GenericBossBars.debugSummary());
        // The hit is credited to the player as both direct and causing entity; the ten ticks after
        // it let tick handlers run before the next summary.
        boss.hurt(new DamageSource(DamageTypes.GENERIC_KILL, player, player), 5.0f);
        for (int i = 0; i < 10; i++) server.tickServer();
        say("after 10 ticks and a hit: " + GenericBossBars.debugSummary());
        UltimateSweepDemo.run(server, player);
        HandlerDemo.run(server, player);
        // Summaries after logout and after stop show what boss-bar state is left after each.
        server.getPlayerList().remove(player);
        say(player.getScoreboardName() + " logged out: " + GenericBossBars.debugSummary());
        server.stop();
        say("server stopped: " + GenericBossBars.debugSummary());
    }

    /** The mod's classes carrying @EventBusSubscriber, found by reading the class files as FML does. */
    private static List<Class<?>> subscribers() throws Exception {
        // The code source is a classes folder or the mod jar; a jar is opened as a zip file system
        // so both are walked the same way.
        URI location = TensuraBugFixes.class.getProtectionDomain().getCodeSource().getLocation().toURI();
        Path root = Path.of(location);
        FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(jar == null ? root : jar.getPath("/"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                // SKIP_CODE parses only the class header and annotations, which is all the check
                // needs.
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                // ASM leaves visibleAnnotations null for a class with none, hence the empty-list
                // fallback.
                List<AnnotationNode> annotations = node.visibleAnnotations == null ? List.of() : node.visibleAnnotations;
                if (annotations.stream().anyMatch(a -> a.desc.equals(SUBSCRIBER))) {
                    // node.name is in internal form, such as com/chad/X, so slashes become dots;
                    // forName also initializes the class.
                    found.add(Class.forName(node.name.replace('/', '.')));
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return found;
    }

    /**
     * Mixin's part: the config plugin is created, loaded and asked about every listed mixin, in
     * {@code loader} (the game's class loader, or a fresh one standing for a restart).
     */
    private static void applyMixins(ClassLoader loader, String label) throws Exception {
        JsonObject mixinConfig;
        try (InputStream in = loader.getResourceAsStream("tensura_bugfixes.mixins.json")) {
            mixinConfig = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = mixinConfig.get("package").getAsString();
        // The plugin is loaded and initialized in the given loader, so its static state, including
        // the switches it reads, belongs to that loader alone.
        Object plugin = Class.forName(mixinConfig.get("plugin").getAsString(), true, loader)
                .getDeclaredConstructor().newInstance();
        // onLoad gets the mixin package first, as Mixin calls it, before any shouldApplyMixin
        // query.
        plugin.getClass().getMethod("onLoad", String.class).invoke(plugin, pkg);
        Method shouldApply = plugin.getClass().getMethod("shouldApplyMixin", String.class, String.class);
        int applied = 0;
        List<String> off = new ArrayList<>();
        for (String side : List.of("mixins", "client")) {
            for (JsonElement name : mixinConfig.getAsJsonArray(side)) {
                // The target class is passed as an empty string; each mixin is named by the
                // package plus its list entry.
                if ((Boolean) shouldApply.invoke(plugin, "", pkg + "." + name.getAsString())) applied++;
                else off.add(name.getAsString());
            }
        }
        // With 12 listed and 2 rejected this prints "10 mixins apply, 2 switched off: [A, B]";
        // with none rejected the list is left off.
        say(label + ": " + applied + " mixins apply, " + off.size() + " switched off" + (off.isEmpty() ? "" : ": " + off));
    }

    /** The switches are read once per start, so switching a mod off is shown on a fresh start of the mod's classes. */
    private static void applyMixinsWithModOff(String modid) throws Exception {
        // A throwaway config folder holds a mod_fixes.toml whose [mods] table sets only the given
        // mod to false, such as trnightmare = false.
        Path config = Files.createTempDirectory("switched-off");
        Files.createDirectories(config.resolve("tensura_bugfixes"));
        Files.writeString(config.resolve("tensura_bugfixes/mod_fixes.toml"), "[mods]\n" + modid + " = false\n");
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(Path.of(entry).toUri().toURL());
        }
        // The plugin logs each mixin it switches off; here the list below says it once.
        System.setProperty("org.slf4j.simpleLogger.log.TensuraBugFixes/Modules", "warn");
        // With the platform loader as parent, application classes are not shared with the running
        // game, so the mod's classes and statics start fresh as on a restart.
        try (URLClassLoader restart = new URLClassLoader(classPath.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            Class<?> paths = Class.forName(FMLPaths.class.getName(), true, restart);
            // FMLPaths in the fresh loader is a separate class from the one set in main, so its
            // CONFIGDIR is set by reflection: the field's value is fetched, then its set(Path) is
            // invoked.
            paths.getMethod("set", Path.class).invoke(paths.getField("CONFIGDIR").get(null), config);
            applyMixins(restart, "with " + modid + " switched off in mod_fixes.toml");
        }
    }

    private static void step(String text) {
        System.out.println();
        System.out.println("== " + text);
    }

    private static void say(String text) {
        System.out.println("   " + text);
    }

}
