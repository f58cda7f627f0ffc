/*
 * Holds the information lines read from the config and shows them to a sender, either on request
 * or through a repeating Bukkit task that sends them to every online player. After a config edit,
 * loadInformation must be called to refresh the cached list. The delay must be set before
 * startAutoBroadcast for the timer to use it.
 */
package me.privavik.serverinfo;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ServerInfoManager {

    private Core core = Core.instance;
    private List<String> information = new ArrayList<>();
    private boolean autoBroadcast = false;
    private int autoBroadcastDelay = 5;
    /**
     * Handle of the current timer, null until the first start.
     */
    private BukkitTask bukkitTask = null;

    /**
     * Rebuilds the list from every key under information, nested ones from IDs with a dot too; keys
     * without an info string are skipped. The section must exist.
     */
    public void loadInformation() {
        information.clear();
        FileConfiguration configuration = core.getConfig();
        for (String keys : configuration.getConfigurationSection("information").getKeys(true)) {
            // With deep keys, both 'rules' and 'rules.info' are visited. The second looks up
            // 'information.rules.info.info', finds nothing and is skipped.
            String info = configuration.getString("information." + keys + ".info");
            if (info == null) {
                continue;
            }
            info = info.replaceAll("&", "§");
            information.add(info);
        }
    }

    public void sendInformation(CommandSender sender) {
        sender.sendMessage("§7§m-----------------------------------");
        for (String line : information) {
            sender.sendMessage(line);
        }
        sender.sendMessage("§7§m-----------------------------------");
    }

    public void startAutoBroadcast() {
        // Cancelling any earlier timer first keeps restarts from stacking tasks.
        endAutoBroadcast();
        // The task runs at once, then every delay × 20 ticks, so a delay of 5 seconds gives 100
        // ticks.
        bukkitTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    sendInformation(p);
                }
            }
        }.runTaskTimer(core, 0, autoBroadcastDelay * 20);
    }

    public void endAutoBroadcast() {
        if (bukkitTask != null) {
            bukkitTask.cancel();
        }
    }

    public void setAutoBroadcast(boolean autoBroadcast) {
        this.autoBroadcast = autoBroadcast;
    }

    public void setAutoBroadcastDelay(int autoBroadcastDelay) {
        this.autoBroadcastDelay = autoBroadcastDelay;
    }
}
