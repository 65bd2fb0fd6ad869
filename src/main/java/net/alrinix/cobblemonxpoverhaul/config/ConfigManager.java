package net.alrinix.cobblemonxpoverhaul.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;

/**
 * Holds the configs in force. Both live as JSON under config/: a missing file is written with the
 * defaults, and a file that cannot be read leaves the defaults in force and is not overwritten.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path SERVER_FILE = Path.of("config", CobblemonXPOverhaul.MOD_ID + "-server.json");
    private static final Path COMMON_FILE = Path.of("config", CobblemonXPOverhaul.MOD_ID + "-common.json");

    private static ServerConfig config = new ServerConfig();
    private static CommonConfig commonConfig = new CommonConfig();

    private ConfigManager() {
    }

    public static ServerConfig getConfig() {
        return config;
    }

    public static CommonConfig getCommonConfig() {
        return commonConfig;
    }

    /**
     * Reads both files again. created is set when either file had to be written, fallbackUsed
     * when either could not be read.
     */
    public static synchronized ReloadResult reload() {
        boolean created = Files.notExists(SERVER_FILE) || Files.notExists(COMMON_FILE);
        ServerConfig server = read(SERVER_FILE, ServerConfig.class);
        CommonConfig common = read(COMMON_FILE, CommonConfig.class);
        config = server == null ? new ServerConfig() : server;
        commonConfig = common == null ? new CommonConfig() : common;
        return new ReloadResult(created, server == null || common == null);
    }

    /**
     * Writes both configs and puts them in force, as the config screen's save does.
     */
    public static synchronized void save(ServerConfig server, CommonConfig common) {
        write(SERVER_FILE, server);
        write(COMMON_FILE, common);
        config = server;
        commonConfig = common;
    }

    /**
     * Returns null when the file exists but cannot be parsed; an empty file counts as broken too.
     */
    private static <T> T read(Path file, Class<T> type) {
        try {
            if (Files.notExists(file)) {
                T defaults = GSON.fromJson("{}", type);
                write(file, defaults);
                return defaults;
            }
            return GSON.fromJson(Files.readString(file), type);
        } catch (IOException | JsonParseException exception) {
            CobblemonXPOverhaul.LOGGER.warn("Could not read " + file + ", using defaults.", exception);
            return null;
        }
    }

    private static void write(Path file, Object value) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(value));
        } catch (IOException exception) {
            CobblemonXPOverhaul.LOGGER.warn("Could not write " + file, exception);
        }
    }

    public record ReloadResult(boolean created, boolean fallbackUsed) {
    }
}
