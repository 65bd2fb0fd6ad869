package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

// Stand-in for Minecraft's server: one level, its recipes and its players.
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private RecipeManager recipeManager = new RecipeManager();
    private final PlayerList playerList = new PlayerList(this);

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * A datapack reload: the recipe manager is built anew from the datapacks, which hold none here.
     */
    public void reloadResources() {
        recipeManager = new RecipeManager();
    }
}
