package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's server player. What its client would show is kept in messages, one
// line each ("[chat] ...", "[action bar] ...", "[command] ...", "[command error] ..."), and printed.
public class ServerPlayer extends LivingEntity {
    public final MinecraftServer server;
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    /**
     * Final and always the inventory menu here, while Minecraft's player points this at whatever
     * container is open.
     */
    public final AbstractContainerMenu containerMenu = inventoryMenu;
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public int experienceLevel;
    public int totalExperience;
    private int experienceInLevel;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private int permissionLevel;
    private boolean shiftKeyDown;

    /**
     * The UUID is the offline-mode one, taken from the name, so a player keeps it across servers.
     */
    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissionLevel = permissionLevel;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return name;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    /**
     * Always the overworld here, while Minecraft's player returns the level it is currently in.
     */
    public Level level() {
        return server.overworld();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Minecraft's player has no such setter, since its permission level comes from the server's
     * operator list.
     */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel);
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        show(overlay ? "[action bar] " : "[chat] ", message);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    public void show(String kind, Component message) {
        String line = kind + message.getString();
        messages.add(line);
        System.out.println(name + " " + line);
    }

    /**
     * Vanilla levelling: level 0 needs 7 points, each level up to 15 needs 2 more, then 5 more,
     * and from 30 on 9 more.
     */
    public void giveExperiencePoints(int points) {
        // Negative points only lower the counters here and never drop a level, while Minecraft's
        // player clamps the total at zero and can lose levels.
        totalExperience += points;
        experienceInLevel += points;
        while (experienceInLevel >= getXpNeededForNextLevel()) {
            experienceInLevel -= getXpNeededForNextLevel();
            experienceLevel++;
        }
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9
                : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5
                : 7 + experienceLevel * 2;
    }
}
