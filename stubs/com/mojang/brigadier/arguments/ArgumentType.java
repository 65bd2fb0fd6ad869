package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

// Stand-in for Brigadier's argument type; a token is one space-separated word.
public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
