package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's tag key; its members are bound in the registry.
public record TagKey<T>(ResourceLocation location) {
}
