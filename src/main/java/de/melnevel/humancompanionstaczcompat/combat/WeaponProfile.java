/*
 * Range band for a gun, derived from its type string: the goal stays between minimumRange and
 * preferredRange + 2, holds fire past maximumRange, and reselects away from explosive profiles.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import java.util.Locale;

public record WeaponProfile(
        double minimumRange,
        double preferredRange,
        double maximumRange,
        boolean explosive
) {
    /**
     * A null type becomes empty and case is ignored. Checks run in order and the first substring
     * match wins, so "smg" is tested before the "mg" it contains. Explosive guns keep at least 10
     * blocks: radius 3 gives (10, 24, 48) and radius 20 gives (25, 33, 48).
     */
    public static WeaponProfile fromType(String rawType, boolean explosive, float explosionRadius) {
        String type = rawType == null ? "" : rawType.toLowerCase(Locale.ROOT);
        if (explosive || containsAny(type, "rpg", "launcher", "rocket", "grenade")) {
            double safe = Math.max(10.0D, explosionRadius + 5.0D);
            return new WeaponProfile(
                    safe,
                    Math.max(24.0D, safe + 8.0D),
                    48.0D,
                    true
            );
        }
        if (containsAny(type, "sniper", "marksman", "dmr")) {
            return new WeaponProfile(12.0D, 28.0D, 48.0D, false);
        }
        if (containsAny(type, "shotgun")) {
            return new WeaponProfile(4.0D, 8.0D, 16.0D, false);
        }
        if (containsAny(type, "pistol", "revolver")) {
            return new WeaponProfile(5.0D, 12.0D, 24.0D, false);
        }
        if (containsAny(type, "smg", "machine_pistol")) {
            return new WeaponProfile(5.0D, 13.0D, 26.0D, false);
        }
        if (containsAny(type, "mg", "machine_gun", "lmg")) {
            return new WeaponProfile(8.0D, 20.0D, 38.0D, false);
        }
        // Any other type, including an empty one, gets this general profile.
        return new WeaponProfile(7.0D, 18.0D, 36.0D, false);
    }

    private static boolean containsAny(String value, String... candidates) {
        for (String candidate : candidates) {
            if (value.contains(candidate)) {
                return true;
            }
        }
        return false;
    }
}
