// Stand-in for Minecraft's client I18n (stubs/, not shipped): reads assets/<domain>/lang/en_us.lang of each domain
// on the classpath (key=value lines); an unknown key formats as itself.
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;

/**
 * Loads every domain's en_us.lang once, on the first lookup, whatever language is chosen, unlike
 * Minecraft, which reads the selected language; a text whose format arguments don't fit throws
 * here, where Minecraft returns a format error string.
 */
public class I18n {
    private static Map<String, String> translations;

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<String, String>();
            for (String domain : Loader.instance().domains()) load(domain);
        }
        return translations;
    }

    private static void load(String domain) {
        try {
            Enumeration<URL> files = I18n.class.getClassLoader().getResources("assets/" + domain + "/lang/en_us.lang");
            while (files.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int eq = line.indexOf('=');
                        if (!line.startsWith("#") && eq > 0) translations.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the lang files of " + domain, e);
        }
    }

    /** format(String, Object...) */
    public static String func_135052_a(String key, Object... args) {
        String text = translations().get(key);
        return text == null ? key : String.format(text, args);
    }

    /** hasKey(String) */
    public static boolean func_188566_a(String key) { return translations().containsKey(key); }
}
