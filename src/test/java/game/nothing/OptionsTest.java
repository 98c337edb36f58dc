package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J10: an option changed on the city board's Options screen is saved and is still set when the game starts again. */
public class OptionsTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void changedOptionSurvivesARestart() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.rms = "file"; // records on file, so the next VM reads them
        Emulator.enterCity(server.getPort(), "alice");
        Emulator.key(Emulator.LEFT_SOFT); // city Menu: back to the city board
        Emulator.waitFor("the city board", () -> Game.currentScreen instanceof BoardScreen);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the board menu", () -> Game.listPanel.showing);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // Options
        Emulator.waitFor("the options", () -> Game.currentScreen instanceof OptionsScreen);

        int before = OptionsScreen.instance.optionValues[0];
        Emulator.key(PlayerMenu.RIGHT); // the first row, Name, flips
        Emulator.waitFor("the option changed", () -> OptionsScreen.instance.optionValues[0] == 1 - before);
        Emulator.key(Emulator.LEFT_SOFT); // Back saves
        Emulator.waitFor("the city board", () -> Game.currentScreen instanceof BoardScreen);

        // start the game again in a new VM and read the option it loaded
        Process p = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                OptionsTest.class.getName()).redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String loaded = null;
        for (String line; (line = r.readLine()) != null; ) {
            if (line.startsWith("name option ")) {
                loaded = line.substring(12);
            }
        }
        p.waitFor();
        assertEquals(String.valueOf(1 - before), loaded);
    }

    /** The restarted game: runs to the login menu and prints the loaded option. */
    public static void main(String[] args) throws Exception {
        Emulator.rms = "file";
        Emulator.start("127.0.0.1:1");
        Emulator.waitFor("the login menu", () -> Game.currentScreen != null && Game.currentScreen == MainMenuScreen.instance);
        System.out.println("name option " + OptionsScreen.instance.optionValues[0]);
        System.exit(0);
    }
}
