/*
 * Compares the classes compiled under the mixin package with two shipped resources.
 * tensura_bugfixes.mixins.json must name that package and BugFixMixinPlugin, list the common
 * mixins under "mixins" and list those under client. under "client". bugfix-modules.json must give
 * every mixin an owner list, and each owner must be a name returned by ModFixes.supported().
 */
package com.chad.tensurabugfixes.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The shipped mixin config and module manifest cover every compiled class under mixin/, and nothing else. */
class MixinManifestTest {

    private static JsonObject resource(String name) throws Exception {
        // try-with-resources closes the stream; if the resource is missing, the null stream makes
        // the reader constructor throw and the test fails.
        try (var in = MixinManifestTest.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Set<String> names(JsonObject config, String list) {
        // A TreeSet sorts the names and merges duplicates, so the comparison ignores the order of
        // the JSON array.
        Set<String> out = new TreeSet<>();
        config.getAsJsonArray(list).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The compiled mixin classes (nested classes aside), named relative to the mixin package. */
    private static Set<String> mixinClasses(String prefix) throws Exception {
        // Path.of on the resource URI expects the compiled classes as plain files on disk.
        Path mixins = Path.of(MixinManifestTest.class.getResource("/com/chad/tensurabugfixes/mixin").toURI());
        try (Stream<Path> files = Files.walk(mixins)) {
            Set<String> out = new TreeSet<>();
            // Names containing $ are nested or anonymous classes, which are left out.
            files.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("$"))
                    .forEach(p -> out.add(mixins.relativize(p).toString().replace(".class", "").replace('/', '.')));
            // && binds tighter than ||: with a prefix, names outside it are dropped; with an empty
            // prefix, names under client. are dropped. So "" keeps entity.Foo and drops
            // client.Bar, while "client." keeps only client.Bar.
            out.removeIf(n -> !n.startsWith(prefix) && prefix.length() > 0 || prefix.isEmpty() && n.startsWith("client."));
            return out;
        }
    }

    @Test
    void mixinConfigListsEveryMixinClassOnItsSide() throws Exception {
        JsonObject config = resource("/tensura_bugfixes.mixins.json");
        assertEquals("com.chad.tensurabugfixes.mixin", config.get("package").getAsString());
        assertEquals(BugFixMixinPlugin.class.getName(), config.get("plugin").getAsString());
        assertEquals(mixinClasses(""), names(config, "mixins"));
        // Client entries are compared with their client. prefix still on, so the config lists them
        // with that prefix.
        assertEquals(mixinClasses("client."), names(config, "client"));
    }

    @Test
    void everyMixinHasOwnersThatAreModules() throws Exception {
        JsonObject manifest = resource("/bugfix-modules.json");
        Set<String> all = new TreeSet<>(mixinClasses(""));
        all.addAll(mixinClasses("client."));
        // The common and client mixins together must match the manifest's keys exactly, so an
        // extra or missing entry fails.
        assertEquals(all, manifest.getAsJsonObject("mixins").keySet());
        Set<String> modules = new HashSet<>(ModFixes.supported());
        for (String mixin : all) {
            List<JsonElement> owners = manifest.getAsJsonObject("mixins").getAsJsonArray(mixin).asList();
            // The mixin and owner are in the message, so a failure shows which pairing is wrong.
            owners.forEach(o -> assertTrue(modules.contains(o.getAsString()), mixin + " -> " + o));
        }
    }
}
