package net.alrinix.cobblemonxpoverhaul.util;

/**
 * Which player battle reward profile pays: against wild Pokémon, NPC trainers or other players.
 */
public enum BattleRewardType {
    WILD,
    TRAINER,
    PVP
}
