/*
 * Checks the start sequence from the splash through the logo and cover to the main menu, and the
 * start when the camera gives no picture.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The start, and the start with no camera picture. */
public class StartTest {

    @Test
    public void startShowsSplashLogoCoverThenMainMenu() throws Exception {
        Game.picture(82, 71);
        Game g = Game.start();
        // The splash mode is already set when start returns, before the game screen is current.
        assertEquals(GameScreen.MD_PFLOGO, g.gs.mode);
        Game.await("the splash", 1000, () -> g.current() == g.gs);
        g.awaitMode(GameScreen.MD_LOGO, 3000);
        Game.await("the logo to slide in", 6000, () -> g.gs.logoy <= 0);
        g.awaitMode(GameScreen.MD_COVER, 3000);
        g.awaitMenu(7000);
        assertEquals("New Game", g.vs.menu.getString(0));
        // New Game comes first, since no game is paused to continue.
        assertEquals(7, g.vs.menu.size());
    }

    @Test
    public void noPictureAsksToEnableCameraThenTriesAgain() throws Exception {
        Game.PICTURE.delete();
        Game g = Game.start();
        assertNotNull(g.gs.notCamera);
        assertSame(g.gs.notCamera, g.current());
        assertEquals("Camera", g.gs.notCamera.getTitle());

        Game.picture(82, 71);
        // Dismissing the alert takes a new snapshot, now of the picture just written.
        g.vs.commandAction(Alert.DISMISS_COMMAND, g.gs.notCamera);
        assertNotNull(g.gs.pngPhoto);
        g.awaitMenu(1000);
        assertFalse(g.menuHas("Continue"));
        assertTrue(g.menuHas("New Game"));
    }
}
