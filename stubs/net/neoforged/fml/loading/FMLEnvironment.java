package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

// Stand-in for FML's environment; the host sets the side before it constructs mods.
public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
