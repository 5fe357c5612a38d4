// Stand-in for the command library's com.mojang.brigadier.Message (only what the woven mod uses).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
