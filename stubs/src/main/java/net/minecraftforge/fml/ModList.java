// Stand-in for Forge: the loaded mods, as declared by every META-INF/mods.toml its class loader sees.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;
    private final Set<String> modIds = new HashSet<>();

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    readMods(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /** Takes the modId of each [[mods]] table; those of [[dependencies…]] tables name other mods. */
    private void readMods(String toml) {
        boolean inMods = false;
        // Only a line that starts with modId and a double-quoted value counts, and a header ends
        // the mods table unless it is exactly [[mods]], unlike Forge's full TOML parsing.
        for (String line : toml.split("\\R")) {
            String trimmed = line.trim();
            Matcher matcher = MOD_ID.matcher(trimmed);
            if (trimmed.startsWith("[")) {
                inMods = trimmed.equals("[[mods]]");
            } else if (inMods && matcher.lookingAt()) {
                modIds.add(matcher.group(1));
            }
        }
    }

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
