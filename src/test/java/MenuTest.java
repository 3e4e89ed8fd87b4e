/*
 * Drives the main menu entries through the game's own command handler and checks the screen each
 * leads to and the state it leaves: Help and Back, Options applied on Back, switching language,
 * About's logo sequence, and Exit saving the settings that the next start reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The main menu's entries. */
public class MenuTest {

    @Test
    public void helpShowsTextAndBackReturnsToMenu() throws Exception {
        Game g = Game.start().awaitMenu(20000);
        g.select("Help");
        Game.await("help", 1000, () -> g.current() == g.vs.help);
        assertEquals("Help", g.vs.help.getTitle());
        assertTrue(((StringItem) g.vs.help.get(0)).getText().contains("Target selection"));
        g.vs.commandAction(g.vs.cmdBack, g.vs.help);
        g.awaitMenu(1000);
    }

    @Test
    public void optionsBackAppliesThemAndDropsContinue() throws Exception {
        Game g = Game.paused();
        // Continue is offered while a game is paused.
        assertTrue(g.menuHas("Continue"));

        g.select("Options");
        Game.await("options", 1000, () -> g.current() == g.vs.options);
        // The flags are sound, then vibration, as the asserts below show.
        g.vs.soundVibration.setSelectedFlags(new boolean[] {false, true});
        g.vs.difficult.setSelectedIndex(1, true);
        // Index 1 means five shells.
        g.vs.shells.setSelectedIndex(1, true);
        g.vs.commandAction(g.vs.cmdBack, g.vs.options);
        g.awaitMenu(1000);
        assertFalse(g.gs.sound);
        assertTrue(g.gs.vibration);
        assertEquals(1, g.gs.difficult);
        assertEquals(5, g.gs.shellsBeg);
        // Leaving Options drops the paused game, so Continue is gone.
        assertFalse(g.menuHas("Continue"));
    }

    @Test
    public void languageEntrySwitchesMenusAndForms() throws Exception {
        Game g = Game.start().awaitMenu(20000);
        // This entry switches the locale to ru, as the exit test shows; the same menu then offers
        // English instead.
        g.select("\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
        g.awaitMenu(1000);
        assertEquals("\u0412\u0438\u0440\u0442\u0443\u0430\u043b\u044c\u043d\u044b\u0439 \u0422\u0438\u0440", g.vs.menu.getTitle());
        assertTrue(g.menuHas("\u041d\u043e\u0432\u0430\u044f \u0418\u0433\u0440\u0430"));
        assertTrue(g.menuHas("English"));
        // select also matches the translation of the English name, so "Help" still finds its
        // entry.
        g.select("Help");
        assertEquals("\u041f\u043e\u043c\u043e\u0449\u044c", g.vs.help.getTitle());
        g.vs.commandAction(g.vs.cmdBack, g.vs.help);
        g.select("Options");
        assertEquals("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", g.vs.options.getTitle());
        assertEquals("\u041f\u0430\u0442\u0440\u043e\u043d\u044b", g.vs.shells.getLabel());
        g.vs.commandAction(g.vs.cmdBack, g.vs.options);

        g.awaitMenu(1000).select("English");
        g.awaitMenu(1000);
        assertEquals("Virtual Shooter", g.vs.menu.getTitle());
        g.select("New Game");
        // Forms built after the switch back carry English texts again.
        assertEquals("Game Kind", g.vs.gameKind.getTitle());
        assertEquals("vs Humans", g.vs.chGameKind.getString(1));
    }

    @Test
    public void aboutShowsLogoAndCoverThenMenu() throws Exception {
        Game g = Game.start().awaitMenu(20000);
        g.select("About");
        // About sets the logo mode at once, before the game screen becomes current.
        assertEquals(GameScreen.MD_LOGO, g.gs.mode);
        Game.await("the game screen", 1000, () -> g.current() == g.gs);
        g.awaitMode(GameScreen.MD_COVER, 8000);
        g.awaitMenu(7000);
    }

    @Test
    public void exitSavesSettingsAndNextStartRestoresThem() throws Exception {
        Game.picture(82, 71);
        Game g = Game.start().awaitMenu(20000);
        // A fresh in-memory store gives these defaults.
        assertEquals("en", g.vs.st.locale);
        assertTrue(g.gs.sound);
        assertEquals(10, g.gs.shellsBeg);
        // Opponent kind 1 is play against the computer; vs Humans sets 2.
        assertEquals(1, g.gs.opponentKind);

        g.select("\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
        g.awaitMenu(1000).select("Options");
        g.vs.soundVibration.setSelectedFlags(new boolean[] {false, true});
        // Index 0 means three shells.
        g.vs.shells.setSelectedIndex(0, true);
        g.vs.commandAction(g.vs.cmdBack, g.vs.options);
        g.newGame(1, "Ann", "Bob");
        g.calibrate();
        g.key(-7);
        g.awaitMenu(1000).select("Exit");

        // Restart keeps the record store, so this reads what Exit saved; the values are checked
        // before the menu shows.
        Game next = g.restart();
        // assertSame needs the restored locale to be the very constant "ru", not merely an equal
        // string read from the record.
        assertSame("ru", next.vs.st.locale);
        assertFalse(next.gs.sound);
        assertTrue(next.gs.vibration);
        assertEquals(3, next.gs.shellsBeg);
        assertEquals(2, next.gs.opponentKind);
        next.awaitMenu(20000);
        assertEquals("\u0412\u0438\u0440\u0442\u0443\u0430\u043b\u044c\u043d\u044b\u0439 \u0422\u0438\u0440", next.vs.menu.getTitle());
    }
}
