package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.interaction.PokemonEntityInteraction;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.CobblemonItem;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.wispforest.accessories.api.AccessoriesCapability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

// Stand-in for the game (Minecraft with NeoForge and Cobblemon): boots the mod as NeoForge does,
// then runs a server with one player and takes console lines. Each action only does what the game
// would do; every reward comes from the mod.
public final class ExampleHost {
    private static final List<String> TABS = List.of("minecraft:tools_and_utilities", "cobblemon:consumables", "cobblemon:held_items");
    public static ModContainer container;
    public static IEventBus modBus;

    public MinecraftServer server;
    public ServerPlayer player;
    private final String playerName;
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private final Screen modList = new Screen(Component.literal("Mods")) {
    };

    private ExampleHost(String playerName) {
        this.playerName = playerName;
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = start(Dist.CLIENT, "Player");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line.trim());
                host.run(line.trim());
            }
        }
        host.stopServer();
    }

    /**
     * Boots the mod on the first call of the process, then starts a server and joins an operator.
     */
    public static synchronized ExampleHost start(Dist dist, String playerName) {
        if (container == null) {
            boot(dist);
        }
        ExampleHost host = new ExampleHost(playerName);
        host.startServer();
        return host;
    }

    private static void boot(Dist dist) {
        HostMixinService.start();
        FMLEnvironment.dist = dist;
        Class<?> modClass = findModClass();
        String modId = modClass.getAnnotation(Mod.class).value();
        Language.load(modId);
        // Cobblemon loads first: its items and their tags.
        Item expShare = register("cobblemon:exp_share");
        Item luckyEgg = register("cobblemon:lucky_egg");
        register("cobblemon:exp_candy_l");
        BuiltInRegistries.ITEM.bind(CobblemonItemTags.EXPERIENCE_SHARE, expShare);
        BuiltInRegistries.ITEM.bind(CobblemonItemTags.LUCKY_EGG, luckyEgg);

        modBus = BusBuilder.builder().build();
        container = new ModContainer();
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct " + modClass, exception);
        }
        modBus.post(new RegisterEvent());
        for (String tab : TABS) {
            BuildCreativeModeTabContentsEvent event = modBus.post(new BuildCreativeModeTabContentsEvent(ResourceLocation.parse(tab)));
            System.out.println("Creative tab " + tab + ": " + event.getEntries());
        }
    }

    private static Item register(String id) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new CobblemonItem(new Item.Properties()));
    }

    /**
     * As FML does: the class annotated with @Mod in the folder that holds neoforge.mods.toml, read
     * from the class files, so that no other class (the mixin least of all) is loaded.
     */
    private static Class<?> findModClass() {
        try {
            Path root = Path.of(ExampleHost.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(annotation -> annotation.desc.equals(Type.getDescriptor(Mod.class)))) {
                        return Class.forName(Type.getObjectType(node.name).getClassName(), false, ExampleHost.class.getClassLoader());
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
        throw new IllegalStateException("No @Mod class found");
    }

    public void startServer() {
        server = new MinecraftServer();
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.ALL, new CommandBuildContext() {
        }));
        // Only ServerStartedEvent is posted here. The game also posts ServerAboutToStartEvent and
        // ServerStartingEvent before it.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("Server started; recipes: " + server.getRecipeManager().getRecipes().stream().map(holder -> holder.id().toString()).toList());
        player = new ServerPlayer(server, playerName, 4);
        server.getPlayerList().placeNewPlayer(player);
    }

    public void stopServer() {
        // ServerStoppedEvent fires here before the saved data is written, and ServerStoppingEvent
        // is never posted. NeoForge posts Stopping before the save and Stopped after it.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        server.overworld().getDataStorage().save();
        System.out.println("Server stopped");
    }

    /**
     * A datapack reload, as /reload does: recipes anew from the datapacks, then synced to every player.
     */
    private void reload() {
        server.reloadResources();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
        System.out.println("Datapacks reloaded; recipes: " + server.getRecipeManager().getRecipes().stream().map(holder -> holder.id().toString()).toList());
    }

    public void run(String line) {
        String[] words = line.split("\\s+");
        String[] rest = Arrays.copyOfRange(words, 1, words.length);
        try {
            switch (line.startsWith("/") ? "/" : words[0]) {
                case "/" -> dispatcher.execute(line.substring(1), player.createCommandSourceStack());
                case "give" -> give(rest);
                case "pokemon" -> party().add(pokemon(rest));
                case "battle" -> battle(rest);
                case "capture" -> capture(rest);
                case "select" -> player.getInventory().selected = Integer.parseInt(rest[0]);
                case "use" -> use(Integer.parseInt(rest[0]), rest.length > 1 && rest[1].equals("sneak"));
                case "equip" -> equip();
                case "tooltip" -> tooltip();
                case "tick" -> tick(rest.length > 0 ? Integer.parseInt(rest[0]) : 1);
                case "status" -> status();
                case "config" -> config(rest);
                case "cobblemon" -> cobblemonConfig(rest[0], rest[1]);
                case "op", "deop" -> player.setPermissionLevel(words[0].equals("op") ? 4 : 0);
                case "reload" -> reload();
                case "restart" -> {
                    stopServer();
                    startServer();
                }
                default -> System.out.println("Unknown action. Actions: /<command>, give <item> [count], "
                        + "pokemon <species> <level> [shiny] [alpha] [legendary|mythical|ultra_beast] [form=<name>] [item=<id>], "
                        + "battle wild|trainer|pvp <species>:<level>..., capture <species> <level> [options] [in-battle], "
                        + "select <slot>, use <party slot> [sneak], equip, tooltip, tick [n], status, "
                        + "config [press <n>|set <n> <value>], cobblemon <setting> <value>, op, deop, reload, restart, stop");
            }
        } catch (CommandSyntaxException exception) {
            player.show("[command error] ", Component.literal(exception.getMessage()));
        } catch (RuntimeException | ReflectiveOperationException exception) {
            System.out.println("Could not do that: " + exception);
        }
    }

    private PlayerPartyStore party() {
        return Cobblemon.INSTANCE.getStorage().getParty(player);
    }

    private void give(String[] args) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(args[0]));
        if (item == Items.AIR) {
            System.out.println("Unknown item " + args[0]);
            return;
        }
        player.getInventory().add(new ItemStack(item, args.length > 1 ? Integer.parseInt(args[1]) : 1));
    }

    /**
     * Words: species, level, then options such as shiny, alpha, legendary, form=galar, item=cobblemon:lucky_egg.
     */
    private static Pokemon pokemon(String[] words) {
        Pokemon pokemon = new Pokemon(new Species(words[0].substring(0, 1).toUpperCase() + words[0].substring(1)), Integer.parseInt(words[1]));
        for (String option : Arrays.copyOfRange(words, 2, words.length)) {
            switch (option.contains("=") ? option.substring(0, option.indexOf('=')) : option) {
                case "shiny" -> pokemon.setShiny(true);
                case "alpha" -> pokemon.setAlpha(true);
                case "form" -> pokemon.setForm(new FormData(option.substring(5)));
                case "item" -> pokemon.swapHeldItem(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(option.substring(5)))));
                default -> pokemon.getLabels().add(option);
            }
        }
        return pokemon;
    }

    private PokemonBattle startBattle(BattleActor opponent) {
        List<Pokemon> members = new ArrayList<>();
        party().forEach(members::add);
        PlayerBattleActor playerActor = new PlayerBattleActor(player, members);
        return new PokemonBattle(new BattleSide(playerActor), new BattleSide(opponent));
    }

    /**
     * The player's first Pokémon faces each opponent in turn and knocks it out; then the battle ends.
     */
    private void battle(String[] args) {
        List<Pokemon> opponents = Arrays.stream(args, 1, args.length).map(word -> pokemon(word.split(":"))).toList();
        BattleActor opponent = switch (args[0]) {
            case "wild" -> new BattleActor(UUID.randomUUID(), ActorType.WILD, opponents);
            case "trainer" -> new BattleActor(UUID.randomUUID(), ActorType.NPC, opponents);
            default -> {
                ServerPlayer rival = new ServerPlayer(server, "Rival", 0);
                server.getPlayerList().placeNewPlayer(rival);
                opponents.forEach(Cobblemon.INSTANCE.getStorage().getParty(rival)::add);
                yield new PlayerBattleActor(rival, opponents);
            }
        };
        PokemonBattle battle = startBattle(opponent);
        BattlePokemon lead = battle.getActor(player).getPokemonList().getFirst();
        lead.setSentOut(true);
        for (BattlePokemon foe : opponent.getPokemonList()) {
            foe.setSentOut(true);
            lead.getFacedOpponents().add(foe);
            foe.getFacedOpponents().add(lead);
            // Each foe faints by having its health set straight to 0, with no moves or damage as
            // in a game battle. The turn then advances once per foe.
            foe.setHealth(0);
            battle.nextTurn();
        }
        battle.end();
    }

    /**
     * With in-battle, the lead first faces the wild Pokémon; the capture then ends that battle.
     */
    private void capture(String[] args) {
        boolean inBattle = Arrays.asList(args).contains("in-battle");
        Pokemon caught = pokemon(Arrays.stream(args).filter(word -> !word.equals("in-battle")).toArray(String[]::new));
        PokemonBattle battle = null;
        if (inBattle) {
            BattleActor wild = new BattleActor(UUID.randomUUID(), ActorType.WILD, List.of(caught));
            battle = startBattle(wild);
            BattlePokemon lead = battle.getActor(player).getPokemonList().getFirst();
            lead.setSentOut(true);
            lead.getFacedOpponents().add(wild.getPokemonList().getFirst());
            wild.getPokemonList().getFirst().getFacedOpponents().add(lead);
        }
        party().add(caught);
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(caught, player));
        if (battle != null) {
            battle.markWildCapture();
            battle.end();
        }
    }

    private void use(int slot, boolean sneaking) {
        Pokemon target = party().get(slot);
        ItemStack held = player.getInventory().getSelected();
        if (target != null && held.getItem() instanceof PokemonEntityInteraction interaction
                && interaction.getAccepted().contains(PokemonEntityInteraction.Ownership.OWNER)) {
            player.setShiftKeyDown(sneaking);
            interaction.processInteraction(player, new PokemonEntity(target), held);
            player.setShiftKeyDown(false);
        } else {
            System.out.println("Nothing happens.");
        }
    }

    /**
     * Moves the held stack into the Accessories xp_flask slot.
     */
    private void equip() {
        AccessoriesCapability.getOptionally(player).orElseThrow().equip("xp_flask", player.getInventory().getSelected());
        player.getInventory().setItem(player.getInventory().selected, ItemStack.EMPTY);
    }

    private void tooltip() {
        ItemStack held = player.getInventory().getSelected();
        List<Component> lines = new ArrayList<>();
        held.getItem().appendHoverText(held, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        System.out.println(held.getItem());
        lines.forEach(line -> System.out.println("  " + line.getString()));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only ServerTickEvent.Post is posted here. The game also posts ServerTickEvent.Pre at
            // the start of each tick.
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    private void status() {
        System.out.println(playerName + ": level " + player.experienceLevel + ", " + player.totalExperience + " XP in all");
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (!player.getInventory().getItem(slot).isEmpty()) {
                System.out.println("  slot " + slot + ": " + player.getInventory().getItem(slot));
            }
        }
        int slot = 0;
        for (Pokemon pokemon : party()) {
            System.out.println("  party " + slot++ + ": " + pokemon.getDisplayName(false).getString() + " level " + pokemon.getLevel()
                    + " (" + pokemon.getExperience() + " XP, " + pokemon.getExperienceToNextLevel() + " to next)"
                    + (pokemon.heldItem().isEmpty() ? "" : " holding " + pokemon.heldItem().getItem()));
        }
    }

    /**
     * "config" opens the screen from the mod list; "press n" and "set n value" act on widget n.
     */
    private void config(String[] args) {
        Minecraft minecraft = Minecraft.getInstance();
        if (args.length == 0) {
            IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
            minecraft.setScreen(factory.createScreen(container, modList));
        } else if (args[0].equals("press")) {
            ((Button) minecraft.screen.children().get(Integer.parseInt(args[1]))).onPress();
        } else {
            ((EditBox) minecraft.screen.children().get(Integer.parseInt(args[1]))).setValue(args[2]);
        }
        System.out.println("Screen: " + minecraft.screen.getTitle().getString());
        List<AbstractWidget> widgets = minecraft.screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            System.out.println("  [" + i + "] " + widget.getMessage().getString() + (widget instanceof EditBox box ? " = " + box.getValue() : "")
                    + " at " + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight());
        }
    }

    private static void cobblemonConfig(String name, String value) throws ReflectiveOperationException {
        Field field = Cobblemon.INSTANCE.getConfig().getClass().getField(name);
        field.set(Cobblemon.INSTANCE.getConfig(), field.getType() == boolean.class ? (Object) Boolean.parseBoolean(value) : (Object) Double.parseDouble(value));
    }
}
