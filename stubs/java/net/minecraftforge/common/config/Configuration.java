/* Stand-in for Forge's Configuration (stubs/, not shipped): reads and writes Forge's .cfg format.
 * The file holds "# comment" lines, "category {" ... "}" blocks and typed entries such as
 * B:strictValidation=false; the "# ..." lines right above an entry are its comment. Categories and
 * keys are written sorted by name, so a file written by save() reads back and saves identically,
 * and everything read from the file (other callers' keys included) is written back. */
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

public class Configuration {

    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();
    private boolean changed;

    /** Loads the file when it exists. */
    public Configuration(File file) {
        this.file = file;
        load();
    }

    /** (Re)reads the file; a missing file gives an empty configuration. Lines that fit no form are skipped. */
    public void load() {
        categories.clear();
        changed = false;
        if (!file.isFile()) return;
        java.util.List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        Map<String, Property> category = null;
        String comment = null;
        for (String raw : lines) {
            String line = raw.trim();
            // Forge skips comment lines on load; this keeps them, so entries that no caller asks
            // for still keep their comments when saved.
            if (line.startsWith("#")) {
                String text = line.substring(1);
                if (text.startsWith(" ")) text = text.substring(1);
                comment = comment == null ? text : comment + "\n" + text;
                continue;
            }
            // Only top-level categories are read; Forge also nests categories and reads list
            // entries written between < and >, which this loop drops or misreads.
            if (category == null && line.endsWith("{")) {
                category = category(line.substring(0, line.length() - 1).trim());
            } else if (category != null && line.equals("}")) {
                category = null;
            } else if (category != null && line.indexOf('=') > 0) {
                boolean typed = line.length() > 2 && line.charAt(1) == ':';
                String entry = typed ? line.substring(2) : line;
                int eq = entry.indexOf('=');
                String key = entry.substring(0, eq).trim();
                Property property = new Property(key, typed ? line.charAt(0) : 'S', entry.substring(eq + 1));
                property.comment = comment;
                category.put(key, property);
            }
            comment = null;
        }
    }

    private Map<String, Property> category(String name) {
        Map<String, Property> category = categories.get(name);
        if (category == null) {
            category = new TreeMap<String, Property>();
            categories.put(name, category);
        }
        return category;
    }

    /** The boolean entry: the stored one (raw text kept), or a new one holding the default. */
    public Property get(String category, String key, boolean defaultValue, String comment) {
        return get(category, key, 'B', String.valueOf(defaultValue), comment);
    }

    /** The int entry: the stored one (raw text kept, the range is not enforced), or a new one holding the default. */
    public Property get(String category, String key, int defaultValue, String comment, int minValue, int maxValue) {
        return get(category, key, 'I', String.valueOf(defaultValue), comment);
    }

    /** A key missing from the file is added with its default and marks the configuration changed; the comment is always the caller's. */
    private Property get(String category, String key, char type, String defaultValue, String comment) {
        Map<String, Property> entries = category(category);
        Property property = entries.get(key);
        if (property == null) {
            property = new Property(key, type, defaultValue);
            entries.put(key, property);
            changed = true;
        }
        // Stored as given; Forge appends the default, and for ints the range, in brackets to the
        // comment.
        property.comment = comment;
        return property;
    }

    /** True when get(...) added entries since the last load or save. */
    public boolean hasChanged() {
        return changed;
    }

    /** Writes every category and entry, creating the parent directories. */
    public void save() {
        StringBuilder out = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            out.append('\n').append(category.getKey()).append(" {\n");
            boolean first = true;
            for (Property property : category.getValue().values()) {
                if (!first) out.append('\n');
                first = false;
                if (property.comment != null) {
                    for (String line : property.comment.split("\n", -1)) out.append("    # ").append(line).append('\n');
                }
                out.append("    ").append(property.type).append(':').append(property.name)
                        .append('=').append(property.value).append('\n');
            }
            out.append("}\n");
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
        changed = false;
    }
}
