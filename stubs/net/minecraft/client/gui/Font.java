package net.minecraft.client.gui;

// Stand-in for Minecraft's font; nothing is drawn here.
public final class Font {
}
