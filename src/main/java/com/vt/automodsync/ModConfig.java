package com.vt.automodsync;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Must stay above COMMON_SPEC: static fields initialise in order, and build() takes the values
     * defined before it.
     */
    public static final Common COMMON = new Common(BUILDER);
    public static final ForgeConfigSpec COMMON_SPEC = BUILDER.build();

    public static class Common {
        // Port of the HTTP server that serves the server's mods; the client asks the same port
        public final ForgeConfigSpec.IntValue serverPort;

        Common(ForgeConfigSpec.Builder builder) {
            serverPort = builder.defineInRange("serverPort", 25566, 1, 65535);
        }
    }
}
