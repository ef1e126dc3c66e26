// Stand-in for Minecraft 1.20.1 net.minecraft.locale.Language: en_us translations from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Language {
    private static final String FILE = "lang/en_us.json";
    private static volatile Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadDefault());
                lang = instance;
            }
        }
        return lang;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    /** Finds each assets/<namespace>/lang/en_us.json in the class path's folders and jars and merges them. */
    private static Map<String, String> loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String resource : findLangFiles(loader)) {
            try {
                Enumeration<URL> urls = loader.getResources(resource);
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            // Stores each value exactly as written; Minecraft rewrites %d and %f
                            // style format specifiers in values to %s while loading.
                            map.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Any unreadable or malformed file stops loading with an exception; Minecraft logs
                // the error and carries on.
                throw new IllegalStateException("Cannot read " + resource, e);
            }
        }
        return map;
    }

    /** Resource names "assets/<ns>/lang/en_us.json" of every namespace found under "assets". */
    private static Set<String> findLangFiles(ClassLoader loader) {
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        if (new File(ns, FILE).isFile()) names.add("assets/" + ns.getName() + "/" + FILE);
                    }
                } else {
                    URLConnection connection = root.openConnection();
                    if (connection instanceof JarURLConnection jar) {
                        jar.setUseCaches(false);
                        try (JarFile file = jar.getJarFile()) {
                            addFromJar(file, names);
                        }
                    }
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.endsWith(".jar") && new File(entry).isFile()) {
                    try (JarFile file = new JarFile(entry)) {
                        addFromJar(file, names);
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot list language files", e);
        }
        return names;
    }

    private static void addFromJar(JarFile jar, Set<String> names) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.startsWith("assets/") && name.endsWith("/" + FILE) && name.split("/").length == 4) names.add(name);
        }
    }
}
