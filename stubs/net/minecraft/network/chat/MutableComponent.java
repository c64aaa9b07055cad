// Stand-in for the game's MutableComponent: a Component that more text can be appended to.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;

public class MutableComponent implements Component {
    /** Each namespace's en_us.json, loaded on first use. */
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    private final Supplier<String> contents;
    private final StringBuilder appended = new StringBuilder();

    MutableComponent(Supplier<String> contents) {
        this.contents = contents;
    }

    public MutableComponent append(String text) {
        appended.append(text);
        return this;
    }

    @Override
    public String getString() {
        return contents.get() + appended;
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Only a plain %s is filled, in order of the arguments; unlike the game's translations, a
     * positional %1$s is left as it is, and the key is looked up only in the en_us.json of the
     * namespace before its first dot.
     */
    static synchronized String translate(String key, Object[] args) {
        int dot = key.indexOf('.');
        String text = LANGUAGES.computeIfAbsent(dot < 0 ? key : key.substring(0, dot), MutableComponent::load)
                .getOrDefault(key, key);
        for (Object arg : args) {
            String value = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            text = text.replaceFirst("%s", Matcher.quoteReplacement(value));
        }
        return text;
    }

    private static Map<String, String> load(String namespace) {
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return Map.of();
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
