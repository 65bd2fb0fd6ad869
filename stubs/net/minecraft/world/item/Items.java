package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's vanilla items, the ones the mod uses.
public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");

    private Items() {
    }

    private static Item register(String name) {
        // A plain Item here, while Minecraft's experience bottle, for one, is its own subclass.
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(name), new Item(new Item.Properties()));
    }
}
