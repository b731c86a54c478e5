/*
 * Forge mod entry class registered under MOD_ID. Constructing it only logs one line, and its
 * shared LOGGER also carries the combat goal's self-test output.
 */
package de.melnevel.humancompanionstaczcompat;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(HumanCompanionsTaczCompat.MOD_ID)
public final class HumanCompanionsTaczCompat {
    public static final String MOD_ID = "humancompanions_tacz_compat";
    public static final Logger LOGGER = LogUtils.getLogger();

    public HumanCompanionsTaczCompat() {
        LOGGER.info("Human Companions: TaCZ Compat initialized");
    }
}
