// Stand-in for the command library's com.mojang.brigadier.exceptions.CommandSyntaxException (only what the woven mod uses).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A parse error with its message. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString());
    }
}
