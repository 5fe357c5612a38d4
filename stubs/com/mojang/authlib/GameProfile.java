// Stand-in for the account library's com.mojang.authlib.GameProfile (only what the woven mod uses).
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
