/*
 * Plugin entry point. It sets the static instance, makes sure a config file exists, loads the
 * information lines and broadcast settings, and registers the serverInfo executor.
 */
package me.privavik.serverinfo;

import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    public static Core instance;

    private Reference reference;
    private ServerInfoManager serverInfoManager;

    public Reference getReference() { return reference; }

    public ServerInfoManager getServerInfoManager() { return serverInfoManager; }

    @Override
    public void onEnable() {

        // This must come first, because ServerInfoManager and ComServerInfo read Core.instance in
        // their field initializers.
        instance = this;
        saveDefaultConfig();

        reference = new Reference();

        serverInfoManager = new ServerInfoManager();
        serverInfoManager.loadInformation();

        // The delay is applied before starting, so the first timer uses the configured period.
        serverInfoManager.setAutoBroadcastDelay(getConfig().getInt("auto-broadcast.delay"));
        boolean auto = getConfig().getBoolean("auto-broadcast.enabled");
        if (auto) {
            serverInfoManager.startAutoBroadcast();
        }

        ComServerInfo comServerInfo = new ComServerInfo();
        getCommand("serverInfo").setExecutor(comServerInfo);
    }

    @Override
    public void onDisable() {
        instance = null;
    }
}
