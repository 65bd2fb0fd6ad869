package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

// Stand-in for Minecraft's built-in registries: items only, defaulting to air.
public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(() -> Items.AIR);

    private BuiltInRegistries() {
    }
}
