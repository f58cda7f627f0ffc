// Stand-in for the Bukkit server API (see README): tasks run on the server's one main thread.
package org.bukkit.scheduler;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private static final long TICK_MILLIS = 50;

    /** A period of 0 runs every tick, a negative one runs once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        ScheduledExecutorService mainThread = StandInServer.mainThread();
        Future<?> future = period < 0
                ? mainThread.schedule(this, delay * TICK_MILLIS, MILLISECONDS)
                : mainThread.scheduleAtFixedRate(this, delay * TICK_MILLIS, Math.max(period, 1) * TICK_MILLIS, MILLISECONDS);
        return () -> future.cancel(false);
    }
}
