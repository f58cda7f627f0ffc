// Stand-in for the Bukkit server API (see README): the server calls the plug-in makes.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.running.players.values();
    }
}
