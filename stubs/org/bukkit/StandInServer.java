// Stand-in for a Bukkit server's host part (see README): loads the plug-in from its plugin.yml,
// enables it, runs typed commands and its timers on one main thread, and disables it at the end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    static StandInServer running;

    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final PrintStream out;
    private final CommandSender console;
    private final JavaPlugin plugin;

    /** Players named as arguments are online; each line of standard input is a typed command. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.dispatch(line);
        }
        server.stop();
    }

    /** Starts a server in root, where the plug-in's folder is plugins/NAME, and enables the plug-in. */
    @SuppressWarnings("unchecked")
    public StandInServer(File root, PrintStream out, String... playerNames) throws Exception {
        running = this;
        this.out = out;
        console = new Sender("CONSOLE", true);
        for (String name : playerNames) {
            players.put(name, new OnlinePlayer(name));
        }
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Object> declared = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        for (String name : declared.keySet()) {
            commands.put(name.toLowerCase(), new PluginCommand(name));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + description.get("name")), commands);
        onMainThread(plugin::onEnable);
    }

    public static ScheduledExecutorService mainThread() {
        return running.mainThread;
    }

    /** "NAME /command args" is online player NAME's command; any other line is typed on the console. */
    public void dispatch(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.split(" ");
        CommandSender sender = console;
        if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
            sender = players.get(words[0]);
            words = Arrays.copyOfRange(words, 1, words.length);
            words[0] = words[0].substring(1);
        }
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        CommandSender from = sender;
        String label = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        onMainThread(() -> command.execute(from, label, args));
    }

    /** Disables the plug-in and ends its timers. */
    public void stop() {
        onMainThread(plugin::onDisable);
        mainThread.shutdownNow();
    }

    /** Waits for the task; one that throws is printed and the server goes on. */
    private void onMainThread(Runnable task) {
        try {
            mainThread.submit(task).get();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace(out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What a sender gets is printed as "NAME: message"; the console has every permission. */
    private class Sender implements CommandSender {

        private final String name;
        private final boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            out.println(name + ": " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return op;
        }
    }

    private class OnlinePlayer extends Sender implements Player {

        OnlinePlayer(String name) {
            super(name, false);
        }
    }
}
