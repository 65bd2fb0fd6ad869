/*
 * Exercises the XP Flask with 500 stored trainer XP and a level-10 Pikachu. Uses that fill a level
 * and then partly fill the next are checked, followed by each refusal message. Also checked are a
 * sneak preview that changes nothing, the tooltip under a changed efficiency, a worn flask taking
 * priority, and the API preview matching a real apply.
 */
package net.alrinix.cobblemonxpoverhaul.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskApi;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskPreview;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskResult;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskStatus;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerXpCoreService;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class XpFlaskTest extends HostTest {
    @BeforeEach
    void giveFlaskAndPikachu() {
        // With the queue off, action-bar lines appear at once, so no ticks are needed between
        // uses.
        ConfigManager.getCommonConfig().messages.actionBar.queueEnabled = false;
        run("give cobblemon_xp_overhaul:xp_flask", "/cxpo flask set 500", "pokemon pikachu 10");
    }

    private ItemStack flask() {
        return host.player.getInventory().getItem(0);
    }

    private Pokemon pikachu() {
        return Cobblemon.INSTANCE.getStorage().getParty(host.player).get(0);
    }

    @Test
    void useFillsUpToTheNextLevelThenReportsRemainingThenEmpty() {
        // Level 10 to 11 needs 331 XP, and 500 - 331 leaves 169, so one trainer XP buys one
        // Pokémon XP at the default rate.
        run("use 0");
        assertEquals(11, pikachu().getLevel());
        assertEquals(169, TrainerXpCoreService.getStoredXp(flask()));

        // The remaining 169 is below the 397 needed at level 11, so all of it is spent, the level
        // stays, and 228 is left to go.
        run("use 0");
        assertEquals(0, TrainerXpCoreService.getStoredXp(flask()));
        assertNull(flask().get(DataComponents.CUSTOM_MODEL_DATA));

        // This sequence hits three refusals: the empty flask, the level-100 Mew that cannot level
        // further, and then the disabled feature.
        run("use 0", "pokemon mew 100", "/cxpo flask set 10", "use 1");
        ConfigManager.getConfig().trainerXpCore().enabled = false;
        run("use 0");
        assertEquals(List.of("Pikachu leveled up!", "228 XP left to the next level", "The XP Flask is empty.",
                "This Pokémon cannot level up any further.", "The XP Flask is turned off on this server."), lines(ACTION_BAR));
    }

    @Test
    void sneakUseShowsThePreviewAndChangesNothing() {
        run("use 0 sneak");

        // Sneaking prints the same grant, cost and remainder as a real use, but to chat, and
        // leaves flask and level unchanged.
        assertEquals(List.of("Pikachu: level 10 → 11", "Gives 331 Pokémon XP for 331 trainer XP, leaving 169"), lines(CHAT));
        assertEquals(500, TrainerXpCoreService.getStoredXp(flask()));
        assertEquals(10, pikachu().getLevel());
    }

    @Test
    void tooltipShowsStoredXpAsPokemonXpAndTheCaptureRatio() {
        // At efficiency 0.5, the 500 stored trainer XP is shown as 250 Pokémon XP.
        ConfigManager.getConfig().trainerXpCore().transferEfficiency = 0.5;
        List<Component> tooltip = new ArrayList<>();
        ModItems.XP_FLASK.appendHoverText(flask(), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);

        assertEquals(List.of("Stored: 250 Pokémon XP", "", "Fills with a share of the XP you earn from battles and captures",
                "Share kept in the flask: 25%", "Use on your Pokémon to give it the XP; sneak to preview"),
                tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void flaskWornInTheAccessoriesSlotComesFirst() {
        // The second flask is worn, so "/cxpo flask set 40" edits it, and 2 of the battle's 9 XP
        // lands in it, which gives 42. The inventory flask keeps 500.
        run("give cobblemon_xp_overhaul:xp_flask", "select 1", "equip", "/cxpo flask set 40", "battle wild pidgey:8");

        assertEquals(500, TrainerXpCoreService.getStoredXp(flask()));
        assertEquals(42, TrainerXpCoreService.getStoredXp(TrainerXpCoreService.findUsableXpFlask(host.player)));
        assertEquals(42, XpFlaskApi.preview(host.player, pikachu()).storedTrainerXp());
    }

    @Test
    void apiPreviewMatchesApply() {
        // The preview is taken before apply, since apply spends the flask and levels the Pokémon.
        XpFlaskPreview preview = XpFlaskApi.preview(host.player, pikachu());
        XpFlaskResult result = TrainerXpCoreService.apply(host.player, pikachu());

        assertEquals(XpFlaskStatus.SUCCESS, result.status());
        assertEquals(List.of(preview.pokemonXpToGrant(), preview.trainerXpCost(), preview.resultingLevel(), preview.storedTrainerXp()),
                List.of(result.grantedPokemonXp(), result.consumedTrainerXp(), result.resultingLevel(), result.storedBefore()));
        // A null Pokémon yields a preview that cannot be applied, rather than an exception.
        assertFalse(XpFlaskApi.preview(host.player, null).canApply());
    }
}
