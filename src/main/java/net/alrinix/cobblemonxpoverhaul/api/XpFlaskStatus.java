package net.alrinix.cobblemonxpoverhaul.api;

import java.util.Locale;

/**
 * Why a flask use did or did not go through; each status has its own message key.
 */
public enum XpFlaskStatus {
    SUCCESS,
    FEATURE_DISABLED,
    INVALID_PLAYER,
    INVALID_POKEMON,
    NO_FLASK,
    CANNOT_LEVEL_FURTHER,
    EMPTY_FLASK,
    APPLICATION_FAILED;

    /**
     * For example NO_FLASK gives "message.cobblemon_xp_overhaul.xp_flask.status.no_flask".
     */
    public String translationKey() {
        return "message.cobblemon_xp_overhaul.xp_flask.status." + name().toLowerCase(Locale.ROOT);
    }
}
