/*
 * Parses a UTF-8 INI file once, in the constructor, into a map from section name to a key/value
 * map, which getValue then reads. Pairs that appear before any header go into the section named
 * "".
 */
package ini.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an INI file: "[SECTION]" lines open a section, "key=value" lines fill it (both trimmed),
 * lines starting with ';' or '#' are comments. getValue gives null for a missing section or key.
 */
public class IniReader {

    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    public IniReader(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            Map<String, String> current = section("");
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // trim only removes characters up to U+0020, so a leading byte-order mark would
                // survive it and hide the first header or key.
                if (line.startsWith("\uFEFF")) line = line.substring(1);
                // A comment must start the line, so in "a=1 ;x" the ";x" stays in the value.
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    // Reopening a section seen earlier continues its map, because section()
                    // returns the existing one.
                    current = section(line.substring(1, line.length() - 1).trim());
                } else {
                    // Splits at the first '=', so "url=a=b" gives key "url" and value "a=b". eq >
                    // 0 drops lines with no '=' or an empty key. A repeated key overwrites the
                    // earlier value.
                    int eq = line.indexOf('=');
                    if (eq > 0) current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Returns the map already registered under name, or creates, registers and returns an empty
     * one.
     */
    private Map<String, String> section(String name) {
        Map<String, String> section = sections.get(name);
        if (section == null) {
            section = new HashMap<String, String>();
            sections.put(name, section);
        }
        return section;
    }

    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }
}
