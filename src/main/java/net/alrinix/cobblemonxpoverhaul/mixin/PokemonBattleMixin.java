/*
 * Intercepts each awardExperience call made inside PokemonBattle.end, and forwards it to the actor
 * only when neither skip rule applies. The first rule skips a player's Exp. Share award when
 * ExpAll is on. The second skips the award when TrainerBattlePokemonXpTracker reports the battle's
 * final awards as blocked. A tail injection on the same method then clears that tracker's entry
 * for the battle, so the tracker is read by the redirected calls before it is cleared.
 */
package net.alrinix.cobblemonxpoverhaul.mixin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerBattlePokemonXpTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents Cobblemon from applying deferred trainer battle rewards at battle end during plugin-managed trainer awards.
 */
@Mixin(PokemonBattle.class)
public abstract class PokemonBattleMixin {

    @Redirect(
            method = "end",
            at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/api/battles/model/actor/BattleActor;awardExperience(Lcom/cobblemon/mod/common/battles/pokemon/BattlePokemon;I)V", remap = false),
            remap = false
    )
    private void cobblemonXpOverhaul$skipDeferredTrainerAwards(BattleActor actor, BattlePokemon battlePokemon, int experience) {
        // The mixin class is not a PokemonBattle at compile time, so the double cast is needed to
        // reach the battle that this code is merged into.
        PokemonBattle battle = (PokemonBattle) (Object) this;
        if (shouldReplaceExpShareAwardWithExpAll(battle, actor, battlePokemon)) {
            return;
        }
        if (TrainerBattlePokemonXpTracker.shouldBlockFinalAwards(battle)) {
            return;
        }

        // Reached only when both checks pass, so Cobblemon's normal award is kept unchanged.
        actor.awardExperience(battlePokemon, experience);
    }

    @Inject(method = "end", at = @At("TAIL"), remap = false)
    private void cobblemonXpOverhaul$clearTrainerAwardTracker(CallbackInfo callbackInfo) {
        TrainerBattlePokemonXpTracker.clear((PokemonBattle) (Object) this);
    }

    /**
     * Returns true when Cobblemon's native Exp. Share award should be skipped because ExpAll is active.
     */
    private static boolean shouldReplaceExpShareAwardWithExpAll(PokemonBattle battle, BattleActor actor, BattlePokemon battlePokemon) {
        ServerConfig.PokemonCaptureConfig captureConfig = ConfigManager.getConfig().pokemonCapture();
        // Any false result lets the redirect go on to the tracker check, and PvN battles never
        // skip here.
        if (!captureConfig.enabled || !captureConfig.expAllEnabled || battle.isPvN()) {
            return false;
        }
        if (!(actor instanceof PlayerBattleActor)) {
            return false;
        }
        if (!battlePokemon.getEffectedPokemon().heldItem().is(CobblemonItemTags.EXPERIENCE_SHARE)) {
            return false;
        }
        // Returning false when Cobblemon disallows PvP experience leaves that case to Cobblemon's
        // own call.
        if (battle.isPvP() && !Cobblemon.INSTANCE.getConfig().getAllowExperienceFromPvP()) {
            return false;
        }

        // When Cobblemon awards experience even on a loss, the outcome is irrelevant and the
        // native award is always skipped.
        if (Cobblemon.INSTANCE.getConfig().getAwardExperienceOnBattleLoss()) {
            return true;
        }

        for (BattleActor opponent : actor.getSide().getOppositeSide().getActors()) {
            // An opposing actor counts as beaten when all its Pokemon are at 0 health or below,
            // for example health 0 and 0 gives true while 0 and 5 does not. allMatch on an empty
            // list is true, so an actor with no Pokemon also counts.
            if (opponent.getPokemonList().stream().allMatch(pokemon -> pokemon.getHealth() <= 0)) {
                return true;
            }
        }
        return false;
    }
}
