/*
 * Handles the serverInfo command. With no arguments, or from a sender lacking serverInfo.op, it
 * shows the loaded information lines. Operators get subcommands that edit the plugin config. Each
 * editing branch writes to Core's FileConfiguration and saves it. It then calls the shared
 * ServerInfoManager so the cached lines or the broadcast timer match the saved values. Core and
 * its manager are captured when the executor is built, so Core must be enabled before
 * construction.
 */
package me.privavik.serverinfo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class ComServerInfo implements CommandExecutor {

    /**
     * These are read once at construction. Core.onEnable sets instance and creates the Reference
     * and the manager before it builds this executor, so all three fields are non-null.
     */
    private Core core = Core.instance;
    private Reference reference = core.getReference();
    private ServerInfoManager serverInfoManager = core.getServerInfoManager();

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("serverInfo")) {
            // A bare /serverInfo shows the information to anyone.
            if (args.length == 0) {
                serverInfoManager.sendInformation(commandSender);
            } else {
                // Without the op permission, any arguments are ignored and the sender just sees
                // the information.
                if (!commandSender.hasPermission("serverInfo.op")) {
                    serverInfoManager.sendInformation(commandSender);
                } else {
                    // See list of commands for OPs
                    if (args.length < 2) {
                        // A single argument such as '/serverInfo create' is too short for every
                        // subcommand, so the usage list is shown instead.
                        sendListOfCommands(commandSender);
                        return true;
                    }
                    // Create new information page
                    if (args[0].equalsIgnoreCase("create")) {
                        if (args.length < 2) {
                            sendListOfCommands(commandSender);
                            return true;
                        }

                        FileConfiguration configuration = core.getConfig();
                        String ID = args[1];

                        // IDs are used as config path segments, so an ID like 'a.b' lands under a
                        // nested section.
                        if (configuration.contains("information." + ID)) {
                            commandSender.sendMessage(reference.ERROR + ID + " already exists");
                        } else {
                            // The new slot's info starts as the ID itself, so it appears in the
                            // list until the info subcommand replaces it.
                            configuration.set("information." + ID + ".info", ID);
                            core.saveConfig();
                            commandSender.sendMessage(reference.INFO + "Created an information slot with ID:§e " + ID);
                            // Reloading rebuilds the manager's cached list from the saved config,
                            // so the change shows at once.
                            serverInfoManager.loadInformation();
                        }
                        return true;
                    }
                    // Delete information page
                    if (args[0].equalsIgnoreCase("delete")) {
                        if (args.length < 2) {
                            sendListOfCommands(commandSender);
                            return true;
                        }

                        FileConfiguration configuration = core.getConfig();
                        String ID = args[1];

                        if (!configuration.contains("information." + ID)) {
                            commandSender.sendMessage(reference.ERROR + ID + " doesn't exist");
                        } else {
                            // Setting the ID path to null removes the whole section, info
                            // included.
                            configuration.set("information." + ID, null);
                            core.saveConfig();
                            commandSender.sendMessage(reference.INFO + "Deleted an information slot with ID:§e " + ID);
                            serverInfoManager.loadInformation();
                        }
                        return true;
                    }
                    // Add information to information slot
                    if (args[0].equalsIgnoreCase("info")) {
                        if (args.length < 3) {
                            sendListOfCommands(commandSender);
                            return true;
                        }

                        FileConfiguration configuration = core.getConfig();
                        String ID = args[1];
                        StringBuilder stringBuilder = new StringBuilder();

                        // Words from the third argument on are joined with a space after each. For
                        // example, '/serverInfo info rules Be &ekind' stores 'Be &ekind ' with a
                        // trailing space, and the & code becomes a colour when the list is
                        // reloaded.
                        for (int i = 2; i < args.length; i++) {
                            stringBuilder.append(args[i]).append(" ");
                        }
                        String info = stringBuilder.toString();

                        if (!configuration.contains("information." + ID)) {
                            commandSender.sendMessage(reference.ERROR + ID + " doesn't exist");
                        } else {
                            configuration.set("information." + ID + ".info", info);
                            core.saveConfig();
                            commandSender.sendMessage(reference.INFO + "Updated the information of ID:§e " + ID);
                            commandSender.sendMessage(reference.INFO + "New information is§e " + info);
                            serverInfoManager.loadInformation();
                        }
                        return true;
                    }
                    if (args[0].equalsIgnoreCase("auto")) {
                        if (args.length < 2) {
                            sendListOfCommands(commandSender);
                            return true;
                        }

                        FileConfiguration configuration = core.getConfig();
                        String which = args[1];

                        // A value other than true or false changes nothing and sends no reply,
                        // though the config is still saved.
                        if (which.equalsIgnoreCase("true")) {
                            configuration.set("auto-broadcast.enabled", true);
                            commandSender.sendMessage(reference.INFO + "Set the auto-broadcast to§e true");
                            // startAutoBroadcast ends any running timer first, so repeating 'auto
                            // true' still leaves a single task.
                            serverInfoManager.setAutoBroadcast(true);
                            serverInfoManager.startAutoBroadcast();
                        } else if (which.equalsIgnoreCase("false")) {
                            configuration.set("auto-broadcast.enabled", false);
                            commandSender.sendMessage(reference.INFO + "Set the auto-broadcast to§c false");
                            serverInfoManager.setAutoBroadcast(false);
                            serverInfoManager.endAutoBroadcast();
                        }

                        core.saveConfig();
                        return true;
                    }
                    if (args[0].equalsIgnoreCase("delay")) {
                        if (args.length < 2) {
                            sendListOfCommands(commandSender);
                            return true;
                        }

                        FileConfiguration configuration = core.getConfig();
                        String timeS = args[1];
                        int delay;

                        // Only whole seconds above zero are accepted. Inputs such as '0', '-5',
                        // 'abc' or a number beyond int range all get the error.
                        if (isNumeric(timeS) && Integer.parseInt(timeS) > 0) {
                            delay = Integer.parseInt(timeS);
                        } else {
                            commandSender.sendMessage(reference.ERROR + "Time needs to be a positive number (seconds)");
                            return true;
                        }

                        configuration.set("auto-broadcast.delay", delay);
                        commandSender.sendMessage(reference.INFO + "Set the auto-broadcast delay to§e " + delay);
                        // The manager converts seconds to ticks when the timer starts, so 30
                        // becomes 600 ticks.
                        serverInfoManager.setAutoBroadcastDelay(delay);
                        // Restarts the timer so the new period applies at once, only while
                        // auto-broadcast is on.
                        if (configuration.getBoolean("auto-broadcast.enabled")) {
                            serverInfoManager.startAutoBroadcast();
                        }
                        core.saveConfig();
                        return true;
                    }
                }
            }
        }

        // This is reached for other command names, or for an unknown subcommand with two or more
        // arguments. Returning false lets Bukkit show the command's usage.
        return false;
    }

    /**
     * Lists the operator subcommands between struck-through grey rules.
     */
    private void sendListOfCommands(CommandSender commandSender) {
        commandSender.sendMessage("§7§m-----------------------------------");
        commandSender.sendMessage(reference.USAGE + "/serverInfo create <ID>");
        commandSender.sendMessage(reference.USAGE + "/serverInfo delete <ID>");
        commandSender.sendMessage(reference.USAGE + "/serverInfo info <ID> <Link/UserName>");
        commandSender.sendMessage(reference.USAGE + "/serverInfo auto <true/false>");
        commandSender.sendMessage(reference.USAGE + "/serverInfo delay <seconds>");
        commandSender.sendMessage("§7§m-----------------------------------");
    }

    /**
     * Returns true when the text parses as an int, so a leading sign is accepted, while blank text
     * or a number past int range returns false.
     */
    private boolean isNumeric(String text) {
        try {
            Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
