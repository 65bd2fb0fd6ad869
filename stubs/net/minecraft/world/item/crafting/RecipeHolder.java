package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's recipe with its id.
public record RecipeHolder<T>(ResourceLocation id, T value) {
}
