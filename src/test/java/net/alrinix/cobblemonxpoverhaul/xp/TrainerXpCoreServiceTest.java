/*
 * Tests the XP Flask storage helpers and the flask-to-Pokémon transfer in TrainerXpCoreService.
 * Stored XP is expected as item custom data together with a custom model value. The cases cover
 * negatives clamped to zero, both components stripped at zero, and non-flask items left without
 * data. apply is checked against a Pokémon that takes only half of what it is offered, so the cost
 * must follow what was actually granted.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.pokemon.AddExperienceResult;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskResult;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TrainerXpCoreServiceTest extends HostTest {
    @Test
    void storedXpIsClampedAndZeroRemovesTheDataAndModel() {
        ItemStack flask = new ItemStack(ModItems.XP_FLASK);
        TrainerXpCoreService.setStoredXp(flask, 5);
        // Any positive amount is expected to set custom model data 1.
        assertEquals(new CustomModelData(1), flask.get(DataComponents.CUSTOM_MODEL_DATA));

        // A negative amount is stored as 0, which removes both the custom data and the model
        // component.
        TrainerXpCoreService.setStoredXp(flask, -3);
        assertEquals(0, TrainerXpCoreService.getStoredXp(flask));
        assertNull(flask.get(DataComponents.CUSTOM_DATA));
        assertNull(flask.get(DataComponents.CUSTOM_MODEL_DATA));

        ItemStack lapis = new ItemStack(Items.LAPIS_LAZULI);
        // Lapis lazuli is not the flask, so setStoredXp is expected to leave it with no custom
        // data.
        TrainerXpCoreService.setStoredXp(lapis, 5);
        assertNull(lapis.get(DataComponents.CUSTOM_DATA));
    }

    @Test
    void partialGrantCostsOnlyItsShare() {
        // At efficiency 0.5, a flask holding 100 trainer XP offers 50 Pokémon XP.
        ConfigManager.getConfig().trainerXpCore().transferEfficiency = 0.5;
        run("give cobblemon_xp_overhaul:xp_flask", "/cxpo flask set 100");
        // Passes on only half of each amount to the real experience path, so the Pokémon accepts
        // less than it is offered.
        Pokemon takesHalf = new Pokemon(new Species("Slowpoke"), 10) {
            @Override
            public AddExperienceResult addExperienceWithPlayer(ServerPlayer player, ExperienceSource source, int xp) {
                return super.addExperienceWithPlayer(player, source, xp / 2);
            }
        };

        XpFlaskResult result = TrainerXpCoreService.apply(host.player, takesHalf);
        // Of the 50 offered, 25 is accepted. 25 / 0.5 = 50 trainer XP is consumed, leaving 50 in
        // the flask rather than emptying it.
        assertEquals(25, result.grantedPokemonXp());
        assertEquals(50, result.consumedTrainerXp());
        assertEquals(50, TrainerXpCoreService.getStoredXp(host.player.getInventory().getItem(0)));
    }
}
