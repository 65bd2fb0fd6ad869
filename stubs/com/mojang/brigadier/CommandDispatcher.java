package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Brigadier's dispatcher: walks the tree one word at a time. A node whose
// requirement fails is treated as absent, so forbidden input reads as unknown.
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        // Any run of whitespace splits tokens here. Brigadier wants exactly one space between
        // arguments.
        for (String token : input.trim().split("\\s+")) {
            node = null;
            for (ArgumentBuilder<S, ?> option : options) {
                // The first child that accepts wins, and a parse error throws at once. Brigadier
                // tries all children and prefers a matching literal.
                if (option.getRequirement().test(source) && option.accept(token, arguments)) {
                    node = option;
                    break;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error at '" + token + "'");
            }
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
