package net.alrinix.cobblemonxpoverhaul.config;

/**
 * Gameplay settings, saved as JSON. Every field is an option; the defaults turn every reward on.
 */
public final class ServerConfig {
    public TrainerXpCoreConfig trainerXpCore = new TrainerXpCoreConfig();
    public PlayerBattleConfig playerBattle = new PlayerBattleConfig();
    public PlayerCaptureConfig playerCapture = new PlayerCaptureConfig();
    public PokemonCaptureConfig pokemonCapture = new PokemonCaptureConfig();
    public LuckyEggConfig luckyEgg = new LuckyEggConfig();

    public TrainerXpCoreConfig trainerXpCore() {
        return trainerXpCore;
    }

    public PlayerBattleConfig playerBattle() {
        return playerBattle;
    }

    public PlayerCaptureConfig playerCapture() {
        return playerCapture;
    }

    public PokemonCaptureConfig pokemonCapture() {
        return pokemonCapture;
    }

    /**
     * The flask: coreCaptureRatio is the share of each player reward diverted into it, and one
     * stored trainer XP gives transferMultiplier × transferEfficiency Pokémon XP.
     */
    public static final class TrainerXpCoreConfig {
        public boolean enabled = true;
        public double coreCaptureRatio = 0.25;
        public double transferMultiplier = 1.0;
        public double transferEfficiency = 1.0;
        public boolean showTrainerXpCoreMessages = true;
        public XpFlaskMessageMode messageMode = XpFlaskMessageMode.ACTION_BAR;
    }

    public enum XpFlaskMessageMode {
        DISABLED,
        CHAT,
        ACTION_BAR
    }

    public static final class PlayerBattleConfig {
        public boolean skipWildCaptureVictories = true;
        public BattleRewardProfile wild = new BattleRewardProfile(5, 0.5);
        public BattleRewardProfile trainer = new BattleRewardProfile(10, 1.0);
        public BattleRewardProfile pvp = new BattleRewardProfile(10, 0.5);
        public MinimumLevelConfig minimumLevelForRewards = new MinimumLevelConfig();
        public double luckyEggMultiplier = 1.5;
    }

    /**
     * Each defeated Pokémon pays baseXp + level × levelMultiplier, and the sum is multiplied by
     * globalMultiplier.
     */
    public static final class BattleRewardProfile {
        public boolean enabled = true;
        public int baseXp;
        public double levelMultiplier;
        public double globalMultiplier = 1.0;

        /**
         * Gson builds a profile through this, so a file that leaves a field out keeps the profile
         * on with a global multiplier of 1.
         */
        public BattleRewardProfile() {
        }

        public BattleRewardProfile(int baseXp, double levelMultiplier) {
            this.baseXp = baseXp;
            this.levelMultiplier = levelMultiplier;
        }
    }

    /**
     * When enabled, Pokémon below this level give the player no XP.
     */
    public static final class MinimumLevelConfig {
        public boolean enabled = false;
        public int level = 5;
    }

    public static final class PlayerCaptureConfig {
        public boolean enabled = true;
        public int baseXp = 5;
        public double levelMultiplier = 0.5;
        public double globalMultiplier = 1.0;
        public double luckyEggMultiplier = 1.5;
        public CaptureBonusConfig bonuses = new CaptureBonusConfig();
        public MinimumLevelConfig minimumLevelForRewards = new MinimumLevelConfig();
    }

    public static final class PokemonCaptureConfig {
        public boolean enabled = true;
        public int baseXp = 10;
        public double levelMultiplier = 1.0;
        public double globalMultiplier = 1.0;
        public double luckyEggMultiplier = 1.5;
        public double participantMultiplier = 1.0;
        public double expShareMultiplier = 0.5;
        public boolean expAllEnabled = true;
        public double expAllMultiplier = 0.5;
        public boolean expShareBonusWithExpAllEnabled = true;
        public CaptureBonusConfig bonuses = new CaptureBonusConfig();
    }

    /**
     * The repeated-species multiplier applies once repeatedSpeciesThreshold earlier captures of
     * the species exist.
     */
    public static final class CaptureBonusConfig {
        public boolean firstSpeciesBonusEnabled = true;
        public double firstSpeciesMultiplier = 2.0;
        public boolean repeatedSpeciesModifierEnabled = true;
        public int repeatedSpeciesThreshold = 5;
        public double repeatedSpeciesMultiplier = 0.5;
        public double shinyMultiplier = 2.0;
        public double alphaMultiplier = 1.5;
        public double legendaryMultiplier = 2.0;
        public double mythicalMultiplier = 2.0;
        public double ultraBeastMultiplier = 1.5;
        public double specialFormMultiplier = 1.25;
    }

    public static final class LuckyEggConfig {
        public boolean enabled = true;
        public boolean checkPlayerInventory = true;
        public boolean checkPartyHeldItemsForPlayerXp = true;
        public boolean checkPokemonHeldItems = true;
    }
}
