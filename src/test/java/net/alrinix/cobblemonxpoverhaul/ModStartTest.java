/*
 * Checks what mod startup leaves behind: the flask registered as the same item instance, both
 * config files written, a config screen extension, and a battle-then-capture run producing the
 * expected action-bar lines. It also checks that the flask appears in exactly one creative tab.
 * Finally, it checks that the flask recipe is injected once when the server starts and that a
 * reload does not add a second copy.
 */
package net.alrinix.cobblemonxpoverhaul;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.alrinix.cobblemonxpoverhaul.recipe.ModRecipeInjector;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModStartTest extends HostTest {
    @Test
    void bootRegistersFlaskConfigsHandlersAndConfigScreen() {
        assertSame(ModItems.XP_FLASK, BuiltInRegistries.ITEM.get(ModItems.XP_FLASK_ID));
        assertTrue(Files.exists(Path.of("config", "cobblemon_xp_overhaul-server.json")));
        assertTrue(Files.exists(Path.of("config", "cobblemon_xp_overhaul-common.json")));
        assertTrue(ExampleHost.container.getCustomExtension(IConfigScreenFactory.class).isPresent());

        // The wild total of 9 is 5 base plus 8 × 0.5 for the level-8 Pidgey. The 100 ticks are
        // enough for three queued lines, which come out at ticks 0, 40 and 80.
        run("pokemon pikachu 10", "battle wild pidgey:8", "capture eevee 5", "tick 100");
        assertEquals(List.of("Battle XP +9 XP for winning a wild battle", "Capture XP +15 XP for catching Eevee",
                "Party XP Pikachu gained 15 XP from catching Eevee"), lines(ACTION_BAR));
    }

    @Test
    void flaskLandsInCobblemonsConsumablesTabOnly() {
        for (String tab : List.of("cobblemon:consumables", "cobblemon:held_items", "minecraft:tools_and_utilities")) {
            // Each tab event is posted on the mod bus, and its collected entries show what the mod
            // added to that tab.
            BuildCreativeModeTabContentsEvent event = ExampleHost.modBus.post(new BuildCreativeModeTabContentsEvent(ResourceLocation.parse(tab)));
            assertEquals(tab.equals("cobblemon:consumables") ? List.of(ModItems.XP_FLASK) : List.of(), event.getEntries());
        }
    }

    @Test
    void flaskRecipeIsInjectedOnceWithItsPattern() {
        // The started event is posted by hand, because that event is what makes the injector add
        // the recipe to the host server.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(host.server));

        List<RecipeHolder<?>> flasks = host.server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.id().equals(ModRecipeInjector.XP_FLASK_RECIPE_ID)).toList();
        assertEquals(1, flasks.size());
        ShapedRecipe recipe = (ShapedRecipe) flasks.getFirst().value();
        assertEquals(List.of("ABA", "CEC", "LBL"), recipe.pattern().rows());
        // Only the 'E' key is checked item by item, pinning the center ingredient to Cobblemon's
        // Exp. Share.
        assertEquals(List.of(BuiltInRegistries.ITEM.get(ResourceLocation.parse("cobblemon:exp_share"))), recipe.pattern().key().get('E').items());
        assertSame(ModItems.XP_FLASK, recipe.result().getItem());

        // After the reload rebuilds the recipes, the count must still be 1, so the injection
        // neither disappears nor duplicates.
        run("reload");
        assertEquals(1, host.server.getRecipeManager().getRecipes().stream().filter(holder -> holder.id().equals(ModRecipeInjector.XP_FLASK_RECIPE_ID)).count());
    }
}
