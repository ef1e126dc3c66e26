// Stand-in for Forge 1.20.1 net.minecraftforge.registries.ForgeRegistryTagManager: tags bound in code plus tag JSON files on the class path.
package net.minecraftforge.registries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

class ForgeRegistryTagManager<V> implements ITagManager<V> {
    private final ForgeRegistry<V> owner;
    private final String folder;
    private final Map<ResourceLocation, List<V>> bound = new HashMap<>();
    /** Entries read from the tag files ("ns:id" or "#ns:tag"), loaded once per tag. */
    private final Map<ResourceLocation, List<String>> fileEntries = new HashMap<>();

    ForgeRegistryTagManager(ForgeRegistry<V> owner, String folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public ITag<V> getTag(TagKey<V> key) {
        return new Tag(key);
    }

    @Override
    public synchronized void bind(TagKey<V> key, V value) {
        bound.computeIfAbsent(key.location(), k -> new ArrayList<>()).add(value);
    }

    /** The tag's values now: code binds first, then file entries (nested tags resolved, unknown ids skipped). */
    private synchronized Set<V> resolve(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<V> values = new LinkedHashSet<>();
        if (!visiting.add(tag)) return values;
        values.addAll(bound.getOrDefault(tag, List.of()));
        for (String entry : entriesFromFiles(tag)) {
            if (entry.startsWith("#")) {
                values.addAll(resolve(new ResourceLocation(entry.substring(1)), visiting));
            } else {
                V value = owner.getValue(new ResourceLocation(entry));
                // Unknown ids are skipped silently, even when the entry is required. Vanilla tag
                // loading instead refuses the whole tag when a required reference is missing.
                if (value != null) values.add(value);
            }
        }
        visiting.remove(tag);
        return values;
    }

    /** Merges every data/<ns>/tags/<folder>/<path>.json on the class path; "replace": true drops earlier entries. */
    private List<String> entriesFromFiles(ResourceLocation tag) {
        return fileEntries.computeIfAbsent(tag, t -> {
            // Tags are read straight from class path resources on first use and cached for good.
            // In the game they come from the loaded data packs and change on each reload.
            String name = "data/" + t.getNamespace() + "/tags/" + folder + "/" + t.getPath() + ".json";
            List<String> entries = new ArrayList<>();
            try {
                Enumeration<URL> urls = ForgeRegistryTagManager.class.getClassLoader().getResources(name);
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                        for (JsonElement value : json.getAsJsonArray("values")) {
                            entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read tag file " + name, e);
            }
            return entries;
        });
    }

    private final class Tag implements ITag<V> {
        private final TagKey<V> key;

        Tag(TagKey<V> key) {
            this.key = key;
        }

        private Set<V> values() {
            return resolve(key.location(), new HashSet<>());
        }

        @Override
        public boolean contains(V value) {
            return values().contains(value);
        }

        @Override
        public Iterator<V> iterator() {
            return values().iterator();
        }

        @Override
        public String toString() {
            return "Tag[" + key.location() + "=" + values() + "]";
        }
    }
}
