/*
 * Drives the host with scripted commands through run. Each test then checks player XP, the XP
 * Flask contents, party experience, and the action-bar, chat, command and log lines produced by
 * wild, trainer, PvP and capture battles. Before each test the action-bar queue is switched off.
 * After each test Cobblemon's PvP experience flag is set back to true. The last test calls
 * TrainerBattlePokemonXpTracker directly, with a bare battle, and does not go through commands.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleSide;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BattleRewardsTest extends HostTest {
    /**
     * Disables the action-bar queue, since the assertions read every ACTION_BAR line straight
     * after run returns.
     */
    @BeforeEach
    void showMessagesAtOnce() {
        ConfigManager.getCommonConfig().messages.actionBar.queueEnabled = false;
    }

    /**
     * The config hangs off the static Cobblemon.INSTANCE, so a change made by one test would reach
     * the next. This resets the flag that the PvP test turns off.
     */
    @AfterEach
    void restoreCobblemonConfig() {
        Cobblemon.INSTANCE.getConfig().allowExperienceFromPvP = true;
    }

    @Test
    void wonWildBattlePaysThePlayerLessTheFlaskShare() {
        // The flask given first is read back from inventory slot 0. Of the wild-win reward, the
        // player is expected to keep 15 and the flask to store 4.
        run("give cobblemon_xp_overhaul:xp_flask", "pokemon pikachu 10", "battle wild pidgey:8 rattata:9");

        assertEquals(15, host.player.totalExperience);
        assertEquals(4, TrainerXpCoreService.getStoredXp(host.player.getInventory().getItem(0)));
        assertEquals("Battle XP +15 XP for winning a wild battle", last(ACTION_BAR));
    }

    @Test
    void trainerBattlePaysThePartyAtEachFaintAndThePlayerByTheTrainerProfile() {
        // Two party members fight a trainer with two Pokémon. The expected lines show one party
        // payout per fainted opponent, in faint order, and then the player's trainer-victory line
        // last.
        run("pokemon pikachu 10", "pokemon bulbasaur 5", "battle trainer geodude:10 onix:12");

        assertEquals(List.of(
                "Party XP 2 Pokémon gained 160 XP from defeating Geodude",
                "Party XP 2 Pokémon gained 204 XP from defeating Onix",
                "Battle XP +42 XP for beating a trainer"), lines(ACTION_BAR));
    }

    @Test
    void pvpWinPaysByThePvpProfile() {
        // One level-7 opponent under the PvP profile is expected to pay the player 14.
        run("pokemon pikachu 10", "battle pvp machop:7");

        assertEquals("Battle XP +14 XP for winning a PvP battle", last(ACTION_BAR));
    }

    @Test
    void expAllPaysNonParticipantsAtWildBattleEnd() {
        // Squirtle holds an Exp. Share. Only the first action-bar line is checked, and it counts 2
        // Pokémon at 95 XP.
        run("pokemon pikachu 10", "pokemon bulbasaur 5", "pokemon squirtle 5 item=cobblemon:exp_share", "battle wild pidgey:8");

        assertEquals("Party XP 2 Pokémon gained 95 XP from defeating Pidgey", lines(ACTION_BAR).getFirst());
    }

    /**
     * PokemonBattleMixin, applied by the host: Cobblemon's final awards stay out of a trainer battle
     * the mod paid at each faint, and away from Exp. Share holders in a wild battle, which the mod
     * pays instead (Exp. All to the one that sat out, full XP to the lead that fought).
     */
    @Test
    void finalAwardsPaidByTheModAreBlocked() {
        // Party order is Squirtle (Exp. Share), Pikachu, then Bulbasaur (Exp. Share), which is the
        // slot order experience() reads.
        run("pokemon squirtle 8 item=cobblemon:exp_share", "pokemon pikachu 10", "pokemon bulbasaur 5 item=cobblemon:exp_share",
                "battle trainer geodude:10 onix:12");
        assertEquals(List.of(755, 1114, 274), experience());

        run("battle wild pidgey:8");
        // The wild battle adds 77, 37 and 48 on top of the trainer-battle totals.
        assertEquals(List.of(832, 1151, 322), experience());
    }

    /**
     * Reads the experience of party slots 0 to 2, so it expects at least three party members.
     */
    private List<Integer> experience() {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(host.player);
        return List.of(party.get(0).getExperience(), party.get(1).getExperience(), party.get(2).getExperience());
    }

    /**
     * The conditions PokemonBattleMixin shares: no Exp. All in trainer battles, in PvP without
     * Cobblemon's PvP experience, or when no loser has fainted entirely.
     */
    @Test
    void expAllStaysOutOfTrainerBattlesPvpWithoutExperienceAndCaptures() {
        // Three encounters run in one test: a trainer battle, a PvP battle with Cobblemon's PvP
        // experience turned off, and an in-battle capture.
        run("pokemon pikachu 10", "pokemon bulbasaur 5", "battle trainer geodude:10");
        run("cobblemon allowExperienceFromPvP false", "battle pvp machop:7");
        run("capture eevee 12 in-battle");

        // Only the Geodude faint should produce a "from defeating" line, so neither the PvP battle
        // nor the capture adds a party payout.
        assertEquals(1, lines(ACTION_BAR).stream().filter(line -> line.contains("from defeating")).count());
        assertTrue(lines(ACTION_BAR).stream().noneMatch(line -> line.contains("wild battle")));
    }

    @Test
    void rewardBelowTheMinimumLevelIsRefusedAndExplained() {
        // The minimum is set to 10, and the only defeated Pokémon is a level-8 Pidgey, so no
        // reward applies.
        ConfigManager.getConfig().playerBattle().minimumLevelForRewards.enabled = true;
        ConfigManager.getConfig().playerBattle().minimumLevelForRewards.level = 10;
        run("pokemon pikachu 10", "battle wild pidgey:8", "/cxpo xp explain");

        assertEquals(0, host.player.totalExperience);
        assertEquals("Result: no XP, below the minimum level 10", last(COMMAND));
    }

    @Test
    void debugReportsReachTheLogAndThePlayerWhenEnabled() {
        ConfigManager.getCommonConfig().debug.enabled = true;
        ConfigManager.getCommonConfig().debug.sendToPlayer = true;
        // Stderr is captured so the test can check what the logger wrote. The finally block
        // restores it, so a failure cannot leave later tests writing into this buffer.
        PrintStream console = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            run("pokemon pikachu 10", "battle wild pidgey:8");
        } finally {
            System.setErr(console);
        }

        // No flask is in the inventory here, so the whole total of 9 goes to the player and the
        // flask share is 0.
        assertEquals("[XP DEBUG] Player XP: source=battle.wild outcome=AWARDED total=9 player=9 flask=0", last(CHAT));
        // The same chat line is expected in the captured log, after an INFO level and the mod id.
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("INFO cobblemon_xp_overhaul - " + last(CHAT)));
    }

    @Test
    void trackerPaysEachKnockoutOnceAndBlocksFinalAwardsUntilCleared() {
        BattleActor npc = new BattleActor(UUID.randomUUID(), ActorType.NPC, List.of());
        // Side 1 has no actors. The tracker only needs a battle with an NPC on the other side.
        PokemonBattle battle = new PokemonBattle(new BattleSide(), new BattleSide(npc));
        UUID defeated = UUID.randomUUID();
        UUID playerActor = UUID.randomUUID();

        assertFalse(TrainerBattlePokemonXpTracker.shouldBlockFinalAwards(battle));
        // The first mark for a (defeated, player actor) pair returns true. Repeating the same pair
        // returns false. A different actor UUID for the same defeated Pokémon counts as new.
        assertTrue(TrainerBattlePokemonXpTracker.markHandled(battle, defeated, playerActor));
        assertFalse(TrainerBattlePokemonXpTracker.markHandled(battle, defeated, playerActor));
        assertTrue(TrainerBattlePokemonXpTracker.markHandled(battle, defeated, UUID.randomUUID()));
        assertTrue(TrainerBattlePokemonXpTracker.shouldBlockFinalAwards(battle));

        // Clearing the battle drops both the block and the handled pairs, so the first pair can be
        // marked again.
        TrainerBattlePokemonXpTracker.clear(battle);
        assertFalse(TrainerBattlePokemonXpTracker.shouldBlockFinalAwards(battle));
        assertTrue(TrainerBattlePokemonXpTracker.markHandled(battle, defeated, playerActor));
    }
}
