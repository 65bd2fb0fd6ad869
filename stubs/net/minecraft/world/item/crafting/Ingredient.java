package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;

// Stand-in for Minecraft's recipe ingredient: any of the given items.
public record Ingredient(List<Item> items) {
    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }
}
