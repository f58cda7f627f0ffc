// Stand-in for the Bukkit server API (see README).
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
