package com.cobblemon.mod.common.api.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

// Stand-in for Cobblemon's item tags, the ones the mod reads.
public final class CobblemonItemTags {
    public static final TagKey<Item> LUCKY_EGG = new TagKey<>(ResourceLocation.fromNamespaceAndPath("cobblemon", "held/lucky_egg"));
    public static final TagKey<Item> EXPERIENCE_SHARE = new TagKey<>(ResourceLocation.fromNamespaceAndPath("cobblemon", "held/experience_share"));

    private CobblemonItemTags() {
    }
}
