/*
 * Common entry point that only owns the shared logger the client classes write to, and logs one
 * line at startup.
 */
package com.lannovel;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LannoVelMod implements ModInitializer {
    public static final String MOD_ID = "lannovel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("LannoVel loaded.");
    }
}
