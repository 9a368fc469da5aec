// Stand-in for the Bukkit API: what a plugin's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * No key is checked here, unlike Bukkit, which throws InvalidDescriptionException when name,
     * version or main is missing.
     */
    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    /** The names of the commands it declares. */
    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        Map<String, Object> commands = (Map<String, Object>) yaml.get("commands");
        return commands == null ? Collections.<String>emptySet() : commands.keySet();
    }
}
