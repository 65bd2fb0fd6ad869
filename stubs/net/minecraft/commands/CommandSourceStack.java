package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Stand-in for Minecraft's command source: a player with a permission level; replies go to the player.
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * This never throws, while Minecraft's throws when the source is not a player.
     */
    public ServerPlayer getPlayerOrException() {
        return player;
    }

    public MinecraftServer getServer() {
        return player.server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        player.show("[command] ", message.get());
    }

    public void sendFailure(Component message) {
        player.show("[command error] ", message);
    }
}
