package net.alrinix.cobblemonxpoverhaul.client;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.alrinix.cobblemonxpoverhaul.config.CommonConfig;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists every option of both configs, one row each: a toggle for booleans, a cycle for enums, a
 * number box with its label beside it for numbers, and a heading for each section. As many rows as
 * fit the window make a page; < and > turn the pages. The rows edit copies; Save writes and applies
 * them, Cancel drops them.
 */
public final class CobblemonXPOverhaulConfigScreen extends Screen {
    private static final String OPTION_KEY = "config.cobblemon_xp_overhaul.option.";
    private static final Gson GSON = new Gson();

    private final Screen parent;
    private final ServerConfig serverConfig = GSON.fromJson(GSON.toJson(ConfigManager.getConfig()), ServerConfig.class);
    private final CommonConfig commonConfig = GSON.fromJson(GSON.toJson(ConfigManager.getCommonConfig()), CommonConfig.class);
    /**
     * Number boxes are read on save; a box that holds no number leaves its option unchanged.
     */
    private final List<Runnable> numberBoxes = new ArrayList<>();
    private int rows;
    private int page;
    private int rowsPerPage;

    private CobblemonXPOverhaulConfigScreen(Screen parent) {
        super(Component.translatable("config.cobblemon_xp_overhaul.title"));
        this.parent = parent;
    }

    public static Screen create(Screen parent) {
        return new CobblemonXPOverhaulConfigScreen(parent);
    }

    @Override
    protected void init() {
        numberBoxes.clear();
        rows = 0;
        // Rows start at y 24, 24 apart, and end above the buttons at height - 28.
        rowsPerPage = Math.max(1, (height - 56) / 24);
        addOptions(serverConfig);
        addOptions(commonConfig);
        int pages = (rows + rowsPerPage - 1) / rowsPerPage;
        addRenderableWidget(Button.builder(Component.literal("<"), button -> turnPage(pages - 1, pages))
                .bounds(width / 2 - 130, height - 28, 20, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("config.cobblemon_xp_overhaul.save"), button -> save())
                .bounds(width / 2 - 106, height - 28, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("config.cobblemon_xp_overhaul.cancel"), button -> onClose())
                .bounds(width / 2 + 6, height - 28, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> turnPage(1, pages))
                .bounds(width / 2 + 110, height - 28, 20, 20).build());
    }

    /**
     * The boxes of the page left are read first, so its edits stay; the last page turns to the first.
     */
    private void turnPage(int step, int pages) {
        numberBoxes.forEach(Runnable::run);
        page = (page + step) % pages;
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private void save() {
        numberBoxes.forEach(Runnable::run);
        ConfigManager.save(serverConfig, commonConfig);
        onClose();
    }

    /**
     * The label key is the field name in snake case: luckyEggMultiplier gives
     * config.cobblemon_xp_overhaul.option.lucky_egg_multiplier.
     */
    private void addOptions(Object section) {
        for (Field field : section.getClass().getFields()) {
            Object value = read(field, section);
            Component label = Component.translatable(OPTION_KEY + field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT));
            int row = rows++ - page * rowsPerPage;
            int y = 24 + 24 * row;
            if (row < 0 || row >= rowsPerPage) {
                // A row off this page is only counted; a section's rows are still gone through.
                if (!(value instanceof Boolean || value instanceof Enum<?> || value instanceof Number)) {
                    addOptions(value);
                }
            } else if (value instanceof Boolean || value instanceof Enum<?>) {
                addRenderableWidget(Button.builder(optionText(label, value), button -> {
                    Object next = value instanceof Boolean ? !(Boolean) read(field, section) : nextConstant((Enum<?>) read(field, section));
                    write(field, section, next);
                    button.setMessage(optionText(label, next));
                }).bounds(width / 2 - 100, y, 200, 20).build());
            } else if (value instanceof Number) {
                addRenderableWidget(new StringWidget(width / 2 - 155, y, 200, 20, label, font));
                EditBox box = addRenderableWidget(new EditBox(font, width / 2 + 50, y, 105, 20, label));
                box.setValue(String.valueOf(value));
                numberBoxes.add(() -> {
                    try {
                        String text = box.getValue().trim();
                        double number = Double.parseDouble(text);
                        // NaN and Infinity are no numbers for a config (Gson refuses to write them).
                        if (Double.isFinite(number)) {
                            write(field, section, field.getType() == int.class ? (Object) Integer.parseInt(text) : (Object) number);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                });
            } else {
                addRenderableWidget(new StringWidget(width / 2 - 100, y, 200, 20, label, font));
                addOptions(value);
            }
        }
    }

    private static Component optionText(Component label, Object value) {
        return Component.empty().append(label).append(Component.literal(": " + value));
    }

    private static Enum<?> nextConstant(Enum<?> value) {
        Enum<?>[] constants = value.getDeclaringClass().getEnumConstants();
        return constants[(value.ordinal() + 1) % constants.length];
    }

    private static Object read(Field field, Object section) {
        try {
            return field.get(section);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void write(Field field, Object section, Object value) {
        try {
            field.set(section, value);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
