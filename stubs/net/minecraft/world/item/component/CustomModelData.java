package net.minecraft.world.item.component;

// Stand-in for Minecraft's custom model data component.
public record CustomModelData(int value) {
}
