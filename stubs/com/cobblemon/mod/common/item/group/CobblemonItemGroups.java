package com.cobblemon.mod.common.item.group;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Cobblemon's creative tabs; a tab key is its id here.
public final class CobblemonItemGroups {
    private static final ResourceLocation CONSUMABLES_KEY = ResourceLocation.fromNamespaceAndPath("cobblemon", "consumables");

    private CobblemonItemGroups() {
    }

    public static ResourceLocation getCONSUMABLES_KEY() {
        return CONSUMABLES_KEY;
    }
}
