package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's shaped pattern: rows of symbols and what each symbol stands for.
public record ShapedRecipePattern(List<String> rows, Map<Character, Ingredient> key) {
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        return new ShapedRecipePattern(List.of(rows), Map.copyOf(key));
    }
}
