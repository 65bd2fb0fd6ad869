package net.alrinix.cobblemonxpoverhaul.xp;

/**
 * Why a party Pokémon shares in a capture: it fought, it holds an Exp. Share, or Exp. All.
 */
public enum CaptureRecipientType {
    PARTICIPANT,
    EXP_SHARE,
    EXP_ALL
}
