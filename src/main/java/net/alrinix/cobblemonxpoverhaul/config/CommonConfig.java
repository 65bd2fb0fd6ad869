package net.alrinix.cobblemonxpoverhaul.config;

/**
 * Messages and debug output, saved as JSON beside the server config.
 */
public final class CommonConfig {
    public DebugConfig debug = new DebugConfig();
    public MessagesConfig messages = new MessagesConfig();

    public static final class DebugConfig {
        public boolean enabled = false;
        public boolean logToConsole = true;
        public boolean sendToPlayer = false;
    }

    public static final class MessagesConfig {
        public ActionBarConfig actionBar = new ActionBarConfig();
    }

    /**
     * Queued messages are shown at least queueSpacingTicks apart, e.g. 40 ticks is two seconds.
     */
    public static final class ActionBarConfig {
        public boolean showPlayerCapture = true;
        public boolean showPlayerBattle = true;
        public boolean showPokemonCapture = true;
        public boolean showPokemonBattle = true;
        public boolean showCategoryLabels = true;
        public boolean queueEnabled = true;
        public int queueSpacingTicks = 40;
    }
}
