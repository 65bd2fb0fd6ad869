package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stand-in for Minecraft's recipe manager.
public final class RecipeManager {
    /**
     * Minecraft's also indexes these by type and id.
     */
    private List<RecipeHolder<?>> recipes = List.of();

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> replacement) {
        List<RecipeHolder<?>> copy = new ArrayList<>();
        replacement.forEach(copy::add);
        recipes = List.copyOf(copy);
    }
}
