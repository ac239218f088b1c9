// Stand-in for Minecraft's TranslatableContents, written for this mod's calls: a key with its arguments,
// looked up in assets/<first key segment>/lang/en_us.json on the class path.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

public final class TranslatableContents {
    private static final Map<String, JsonObject> LANGUAGES = new ConcurrentHashMap<>();

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    public Object[] getArgs() { return args.clone(); }

    /** The English line with its %s arguments filled in, or the key itself when no line exists. */
    public String resolve() {
        // The file comes from the key's first segment; Minecraft looks every key up in one table
        // merged from all namespaces.
        String namespace = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
        JsonObject language = LANGUAGES.computeIfAbsent(namespace, TranslatableContents::read);
        if (!language.has(key)) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        return String.format(language.get(key).getAsString(), shown);
    }

    private static JsonObject read(String namespace) {
        try (InputStream in = TranslatableContents.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            return new JsonObject();
        }
    }
}
