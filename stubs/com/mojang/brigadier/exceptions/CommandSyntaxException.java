// Stand-in for the command library's com.mojang.brigadier.exceptions.CommandSyntaxException (only what the woven mod uses).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A parse error with its message. */
public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    public Message getRawMessage() {
        return message;
    }
}
