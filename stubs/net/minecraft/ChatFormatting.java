package net.minecraft;

// Stand-in for Minecraft's text formatting codes, the ones the mod uses.
public enum ChatFormatting {
    AQUA,
    GOLD,
    GRAY,
    GREEN,
    WHITE,
    YELLOW,
    BOLD,
    ITALIC
}
