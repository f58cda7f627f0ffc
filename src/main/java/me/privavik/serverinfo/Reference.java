/*
 * Coloured chat prefixes; ARROW is declared first because the others concatenate it.
 */
package me.privavik.serverinfo;

public class Reference {

    public String ARROW = "§8»";
    public String ERROR = "§cError " + ARROW + "§c ";
    public String USAGE = "§cUsage " + ARROW + "§c ";
    public String INFO = "§aInfo " + ARROW + "§a ";
}
