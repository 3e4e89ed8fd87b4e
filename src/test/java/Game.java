import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test harness: starts the game in MicroEmulator's Headless mode, as the emulator starts it, writes
 * the stand-in camera's picture and drives the game through its own handlers.
 */
public class Game {
    static final File PICTURE = new File("target/camera-test.png");
    public VirtualShooter vs;
    public GameScreen gs;

    /** Writes the camera picture: plain grey, with a 21-pixel red square centred at (x, y). */
    public static void picture(int x, int y) {
        BufferedImage im = new BufferedImage(GameScreen.videoW, GameScreen.videoH, BufferedImage.TYPE_INT_RGB);
        for (int j = 0; j < GameScreen.videoH; j++) {
            for (int i = 0; i < GameScreen.videoW; i++) {
                im.setRGB(i, j, Math.abs(i - x) <= 10 && Math.abs(j - y) <= 10 ? 0xE02020 : 0x909090);
            }
        }
        try {
            ImageIO.write(im, "png", PICTURE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts a new emulator with the game and an empty record store; the camera gives the picture
     * last written, if any. The game of an earlier start is forgotten, not ended, so that it saves
     * nothing into the new store.
     */
    public static Game start() {
        MIDletBridge.clear();
        System.setProperty("camera.frame", PICTURE.getPath());
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "VirtualShooter"});
        return new Game();
    }

    /** The game started in the same emulator again, so with the same record store. */
    public Game restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return new Game();
    }

    private Game() {
        vs = (VirtualShooter) MIDletBridge.getCurrentMIDlet();
        gs = vs.gs;
    }

    public static void await(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    public void awaitMode(int mode, long ms) throws InterruptedException {
        await("mode " + mode + " (now " + gs.mode + ")", ms, () -> gs.mode == mode);
    }

    public Displayable current() {
        return Display.getDisplay(vs).getCurrent();
    }

    /** Waits for the main menu, as the start, About and HI-SCORES reach it. */
    public Game awaitMenu(long ms) throws InterruptedException {
        await("the main menu", ms, () -> gs.mode == GameScreen.MD_PAUSE && vs.menu != null && current() == vs.menu);
        return this;
    }

    public boolean menuHas(String item) {
        for (int i = 0; i < vs.menu.size(); i++) {
            if (vs.menu.getString(i).equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** Chooses a main menu entry by its text or by the English text that translates to it. */
    public void select(String item) {
        for (int i = 0; i < vs.menu.size(); i++) {
            if (vs.menu.getString(i).equals(item) || vs.menu.getString(i).equals(vs.st.get(item))) {
                vs.menu.setSelectedIndex(i, true);
                vs.commandAction(List.SELECT_COMMAND, vs.menu);
                return;
            }
        }
        throw new AssertionError("no menu entry " + item);
    }

    /** The commands a screen offers (package-private in MicroEmulator's Displayable). */
    @SuppressWarnings("unchecked")
    public static Vector<Command> commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<Command>) m.invoke(d);
    }

    public void key(int code) {
        gs.keyPressed(code);
        gs.keyReleased(code);
    }

    public void hold(int code, int ms) throws InterruptedException {
        gs.keyPressed(code);
        Thread.sleep(ms);
        gs.keyReleased(code);
    }

    public void fire() {
        key(Canvas.KEY_NUM5);
    }

    /**
     * New Game from the main menu: the game kind (0 vs Computer, 1 vs Humans), for vs Humans the
     * number of players, and the names; ends on "Adjust a Target?".
     */
    public void newGame(int kind, String... names) {
        select("New Game");
        vs.chGameKind.setSelectedIndex(kind, true);
        vs.commandAction(vs.cmdOk, vs.gameKind);
        if (kind == 1) {
            vs.numPlayers.setSelectedIndex(names.length - 2, true);
            vs.commandAction(vs.cmdOk, vs.players);
        }
        for (int i = 0; i < names.length; i++) {
            vs.playerNames[i].setString(names[i]);
        }
        vs.commandAction(vs.cmdOk, vs.plNames);
    }

    /** Yes to "Adjust a Target?", FIRE on the picture, FIRE on the frame at its centre. */
    public void calibrate() throws InterruptedException {
        vs.commandAction(vs.cmdYes, vs.confirmation);
        fire();
        fire();
        awaitMode(GameScreen.MD_GAME, 1000);
    }

    /** A new game against the computer, calibrated on the picture's spot, then paused. */
    public static Game paused() throws Exception {
        picture(82, 71);
        Game g = start().awaitMenu(20000);
        g.newGame(0, "Ann");
        g.calibrate();
        g.key(-7);
        return g.awaitMenu(1000);
    }

    /** Sets the shells in Options (0 gives 3) and returns to the menu. */
    public void shells(int index) {
        select("Options");
        vs.shells.setSelectedIndex(index, true);
        vs.commandAction(vs.cmdBack, vs.options);
    }

    /** FIRE at each of the people's turns until the shells are out and the finish shows. */
    public void playToFinish(Runnable beforeShot) throws InterruptedException {
        while (gs.mode != GameScreen.MD_FINISH) {
            await("a turn or the finish", 15000, () -> gs.mode == GameScreen.MD_FINISH
                    || gs.mode == GameScreen.MD_GAME && !(gs.opponentKind == 1 && gs.activePlayer == 1));
            if (gs.mode == GameScreen.MD_GAME) {
                beforeShot.run();
                fire();
                await("the shot", 2000, () -> gs.mode != GameScreen.MD_GAME);
            }
        }
    }
}
