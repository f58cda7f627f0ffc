/*
 * Drives the plug-in end to end through StandInServer with players Steve and Alex online, then
 * checks two things: the text every sender received, captured in one shared in-memory buffer, and
 * the config.yml written under plugins/ServerInfo. Each test must call start() before type, config
 * or awaitOutput, because server stays null until then and stopServer calls server.stop() after
 * every test. Broadcast tests poll the buffer, since timed messages come from the server's main
 * thread and not from a dispatched command.
 */
package me.privavik.serverinfo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plug-in in the stand-in server, as typed lines, and reads what the senders get and what
 * plugins/ServerInfo/config.yml holds.
 */
class ServerInfoTest {

    private static final Path ROOT = Path.of("target", "server");
    private static final Path CONFIG = ROOT.resolve("plugins/ServerInfo/config.yml");
    /**
     * The divider printed above and below the slot lines; the § codes in the output are what the &
     * codes in config.yml become.
     */
    private static final String BAR = "§7§m-----------------------------------";

    /**
     * Console and player lines all land here, both from this thread and from the server's main
     * thread; the PrintStream in start() flushes on every line, so text can be read at once.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void emptyServerFolder() throws IOException {
        if (Files.exists(ROOT)) {
            try (Stream<Path> paths = Files.walk(ROOT)) {
                // Reverse order deletes files before the folders holding them, because File.delete
                // fails on a folder that is not empty; any failure is ignored.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @AfterEach
    void stopServer() {
        // Disables the plug-in and shuts down the main thread, so a timer from one test cannot
        // print into the next.
        server.stop();
    }

    private void start() throws Exception {
        // The constructor returns only after onEnable has finished, so config() can be read
        // straight away.
        server = new StandInServer(ROOT.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8), "Steve", "Alex");
    }

    /** What the senders get for these lines. */
    private String type(String... lines) {
        // Clearing first makes the result hold only this call's lines; each dispatch waits for its
        // command, so the text is complete on return, though a broadcast may also fall in.
        output.reset();
        for (String line : lines) {
            server.dispatch(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private String config() throws IOException {
        return Files.readString(CONFIG);
    }

    /** Waits up to three seconds for a message. */
    private void awaitOutput(String expected) throws InterruptedException {
        // 60 polls of 50 ms give the three seconds.
        for (int i = 0; i < 60 && !output.toString(StandardCharsets.UTF_8).contains(expected); i++) {
            Thread.sleep(50);
        }
        assertTrue(output.toString(StandardCharsets.UTF_8).contains(expected), expected);
    }

    @Test
    void startWritesDefaultConfigAndShowsItsLines() throws Exception {
        start();
        assertTrue(config().contains("&6Welcome to the server!"));
        assertTrue(type("serverInfo").equals("CONSOLE: " + BAR + "\nCONSOLE: §6Welcome to the server!\n"
                + "CONSOLE: §7Type §e/serverInfo §7to see this again.\nCONSOLE: " + BAR + "\n"));
    }

    @Test
    void playerWithoutOpSeesTheLinesWhateverTheArguments() throws Exception {
        start();
        // A line of the form "NAME /command" runs as that player, who gets false from
        // hasPermission; the create arguments are ignored and the lines are shown.
        String shown = type("Steve /serverInfo create rules");
        assertTrue(shown.startsWith("Steve: " + BAR + "\nSteve: §6Welcome"));
        assertFalse(config().contains("rules"));
    }

    @Test
    void createSavesAndShowsNewSlot() throws Exception {
        start();
        assertTrue(type("serverInfo create rules").contains("Created an information slot with ID:§e rules"));
        assertTrue(config().contains("info: rules"));
        assertTrue(type("serverInfo").contains("CONSOLE: rules\n"));
        // The dot would split a config path into sections; this checks the slot still lists under
        // its full ID.
        assertTrue(type("serverInfo create game.rules", "serverInfo").contains("CONSOLE: game.rules\n"));
    }

    @Test
    void deleteRemovesSlotEvenTheLast() throws Exception {
        start();
        type("serverInfo delete welcome", "serverInfo delete help");
        assertFalse(config().contains("welcome"));
        // With both default slots gone, only the two dividers remain.
        assertTrue(type("serverInfo").equals("CONSOLE: " + BAR + "\nCONSOLE: " + BAR + "\n"));
    }

    @Test
    void infoReplacesSlotText() throws Exception {
        start();
        type("serverInfo info welcome &eBe nice");
        // The saved text keeps a trailing space after the last word, so YAML writes it quoted.
        assertTrue(config().contains("info: '&eBe nice '"));
        assertTrue(type("serverInfo").contains("CONSOLE: §eBe nice \n"));
    }

    @Test
    void errorsChangeNothing() throws Exception {
        start();
        assertTrue(type("serverInfo create welcome").contains("§cError §8»§c welcome already exists"));
        assertTrue(type("serverInfo delete rules").contains("rules doesn't exist"));
        assertTrue(type("serverInfo info rules &eBe nice").contains("rules doesn't exist"));
        assertTrue(type("serverInfo delay soon").contains("Time needs to be a positive number (seconds)"));
        // An unrecognised value for auto prints nothing and leaves enabled false.
        assertTrue(type("serverInfo auto maybe").isEmpty());
        assertFalse(config().contains("rules"));
        assertTrue(config().contains("enabled: false"));
        assertTrue(config().contains("delay: 5"));
    }

    @Test
    void tooFewArgumentsGiveTheSubcommands() throws Exception {
        start();
        // Too few arguments give the list of usages, which includes both the delay and the create
        // lines.
        assertTrue(type("serverInfo create").contains("§cUsage §8»§c /serverInfo delay <seconds>"));
        assertTrue(type("serverInfo info welcome").contains("§cUsage §8»§c /serverInfo create <ID>"));
    }

    @Test
    void autoStartsAndStopsTheBroadcast() throws Exception {
        start();
        type("serverInfo delay 1", "serverInfo auto true");
        assertTrue(config().contains("enabled: true"));
        awaitOutput("Alex: §6Welcome to the server!");
        type("serverInfo auto false");
        assertTrue(config().contains("enabled: false"));
        output.reset();
        // 1200 ms is longer than one 1-second period, so a timer still running would have printed.
        Thread.sleep(1200);
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("Steve:"));
    }

    @Test
    void delayIsSavedAndRestartsTheTimerOnlyWhileOn() throws Exception {
        start();
        // Turning auto on first starts the 5-second timer; the delay change that follows must
        // restart it at 1 second, and awaiting two broadcasts in turn shows it repeats.
        type("serverInfo auto true", "serverInfo delay 1");
        assertTrue(config().contains("delay: 1"));
        awaitOutput("Steve: §6Welcome to the server!");
        output.reset();
        awaitOutput("Steve: §6Welcome to the server!");
        type("serverInfo auto false");
        // Changing the delay while the broadcast is off must not start a timer.
        type("serverInfo delay 2");
        Thread.sleep(300);
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("Steve:"));
    }

    @Test
    void enabledBroadcastStartsWithTheServer() throws Exception {
        start();
        type("serverInfo auto true", "serverInfo delay 1");
        // Stopping and starting again reuses the same folder, because it is emptied only before
        // each test; the saved enabled: true must restart the broadcast.
        server.stop();
        output.reset();
        start();
        awaitOutput("Alex: §6Welcome to the server!");
        output.reset();
        awaitOutput("Steve: §6Welcome to the server!");
    }

    @Test
    void changesAreThereAtTheNextStart() throws Exception {
        start();
        type("serverInfo create rules", "serverInfo info rules &eBe nice", "serverInfo delete help");
        server.stop();
        start();
        // The new rules text follows welcome, and the deleted help line is absent after the
        // restart.
        assertTrue(type("serverInfo").equals("CONSOLE: " + BAR + "\nCONSOLE: §6Welcome to the server!\n"
                + "CONSOLE: §eBe nice \nCONSOLE: " + BAR + "\n"));
    }
}
