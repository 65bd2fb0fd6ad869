package net.alrinix.cobblemonxpoverhaul.recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;
import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

/**
 * Injects the generated XP Flask recipe into the server's recipe manager at server startup and
 * after each datapack reload.
 * <p>
 * The recipe maps:
 * <pre>
 *   Row 0:  A  B  A
 *   Row 1:  C  E  C
 *   Row 2:  L  B  L
 * </pre>
 * where A=Amethyst Shard, B=Bottle o' Enchanting, C=Exp. Candy L, E=Experience Share, L=Lapis Lazuli.
 */
public final class ModRecipeInjector {

    public static final ResourceLocation XP_FLASK_RECIPE_ID =
            CobblemonXPOverhaul.id("xp_flask");

    /**
     * Cobblemon items are looked up by id at runtime instead of through Cobblemon item constants.
     */
    private static final ResourceLocation COBBLEMON_EXP_CANDY_L =
            ResourceLocation.fromNamespaceAndPath("cobblemon", "exp_candy_l");

    private static final ResourceLocation COBBLEMON_EXP_SHARE =
            ResourceLocation.fromNamespaceAndPath("cobblemon", "exp_share");

    private ModRecipeInjector() {
    }

    /**
     * Adds the XP Flask crafting recipe to the server's recipe manager, replacing any existing one.
     * Called when the server has started and after each datapack reload.
     */
    public static void injectXpFlaskRecipe(MinecraftServer server) {
        if (server == null) {
            return;
        }

        Item expCandyLItem = BuiltInRegistries.ITEM.get(COBBLEMON_EXP_CANDY_L);
        Item expShareItem = BuiltInRegistries.ITEM.get(COBBLEMON_EXP_SHARE);

        // An unknown id resolves to the registry's default, air, not null, so air means the item
        // is missing.
        if (expCandyLItem == Items.AIR || expShareItem == Items.AIR) {
            CobblemonXPOverhaul.LOGGER.warn("Skipping XP Flask recipe injection because Cobblemon item ids were not found.");
            return;
        }

        RecipeManager recipeManager = server.getRecipeManager();
        // The recipe list is copied into a mutable list before editing.
        List<RecipeHolder<?>> recipes = new ArrayList<>(recipeManager.getRecipes());

        // Removing by id before adding keeps exactly one XP Flask recipe, even if this runs more
        // than once.
        recipes.removeIf(holder -> holder.id().equals(XP_FLASK_RECIPE_ID));
        recipes.add(createXpFlaskRecipe(expCandyLItem, expShareItem));

        // The manager is rebuilt from the full list, so every other recipe must stay in it.
        recipeManager.replaceRecipes(recipes);
    }

    private static RecipeHolder<ShapedRecipe> createXpFlaskRecipe(Item expCandyLItem, Item expShareItem) {
        Map<Character, Ingredient> key = new HashMap<>();
        key.put('A', Ingredient.of(Items.AMETHYST_SHARD));
        key.put('B', Ingredient.of(Items.EXPERIENCE_BOTTLE));
        key.put('C', Ingredient.of(expCandyLItem));
        key.put('E', Ingredient.of(expShareItem));
        key.put('L', Ingredient.of(Items.LAPIS_LAZULI));

        // The empty group puts the recipe in no recipe book group.
        ShapedRecipe recipe = new ShapedRecipe(
                "",
                CraftingBookCategory.MISC,
                ShapedRecipePattern.of(key, "ABA", "CEC", "LBL"),
                new ItemStack(ModItems.XP_FLASK)
        );

        return new RecipeHolder<>(XP_FLASK_RECIPE_ID, recipe);
    }
}
