package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's shaped crafting recipe.
public record ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result) {
}
