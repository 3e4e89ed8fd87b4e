/*
 * Runs the game's MIDlet lifecycle and the menu, options and setup screens around the GameScreen
 * gs, which does the actual play. Commands from every lcdui screen arrive in the two commandAction
 * methods. They dispatch on the source screen or item and on menuMode, then build the next screen
 * and make it current. The fields menuMode, optionsFrom, newGame and mode0 carry navigation state
 * between these calls, and chosen settings are written straight into gs fields. The constructor
 * loads settings through restore(), and destroyApp() writes them back through save(). A new game
 * runs gameKind(), players(), playerNames() and confirmAdjustment(), then either calibrates the
 * camera or starts a gallery game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * One instance listens for three kinds of input: commands on displayables, commands on
 * button-style items, and selection changes in the player-count choice group.
 */
public class VirtualShooter extends MIDlet implements CommandListener, ItemCommandListener, ItemStateListener {
    public List menu;
    public Form help, options, confirmation, gameKind, players, plNames;
    public TextBox plName;
    public ChoiceGroup shells, teamSelect, soundVibration, difficult, numPlayers, chGameKind;
    /**
     * Holds OF_MENU, OF_DUEL or OF_TEAM. It is set before setOptions() runs, and it decides which
     * controls the options form gets, which of them commitOptions() reads, and where Back returns.
     */
    public int optionsFrom;
    /**
     * Screen builders create new Command objects each time, and the handlers compare by reference,
     * so each field matches only the instance made by the most recent builder.
     */
    public Command cmdOk, cmdBack, cmdStart, cmdYes, cmdNo, cmdCamera;
    public StringItem start, siYes, siNo;
    public TextField startingtime, roundtime;
    /**
     * Four slots cover the largest player count offered. playerNames() fills only the first
     * gs.numPlayers of them.
     */
    public TextField[] playerNames = new TextField[4];
    public GameScreen gs;
    public GameTask gt;
    public Strings st = new Strings();
    public RMSGameScores hiScores;
    public RecordStore rStore;
    /**
     * menuMode selects which list setMenu() builds and how a command from the shared list is read.
     * mode0 keeps the gs mode from before the menu paused it, so Continue and startApp() can bring
     * it back.
     */
    public int menuMode, mode0;
    public StringItem camera;
    public static final int MM_MAIN = 0, MM_NEWGAME = 1, MM_OPTIONS = 2, MM_NAME = 3;
    public static final int OF_MENU = 1, OF_DUEL = 2, OF_TEAM = 3;
    /**
     * When true, the main menu is built without Continue. setOptions() and dismissing the camera
     * alert set it.
     */
    public boolean newGame;

    /**
     * gs must exist before restore() runs, because restore() and initialOptions() write its
     * fields. gt is created after the settings are loaded.
     */
    public VirtualShooter() {
	gs = new GameScreen(this);
	hiScores = new RMSGameScores();
	restore();
	gt = new GameTask(this);
    }

    /**
     * Specific screen and command pairs are tested first. Anything left falls to the menuMode
     * switch, which reads the shared list or the options form.
     */
    public void commandAction(Command c, Displayable s) {
	if (s == help) {
	    if (c == cmdBack) { menuMode=MM_MAIN; setMenu(); }
	} 
	else if (s == plName && c == cmdOk) {
	    // A score is kept only when a name was typed and the final score is positive. In either
	    // case control returns to gs showing the hi-scores.
	    if (plName.getString().length() > 0 && gs.finalScores > 0) hiScores.addScore(gs.finalScores,plName.getString() );
	     menuMode = MM_MAIN; gs.drawHiScores(); Display.getDisplay(this).setCurrent(gs); 
	}
        else if (s == players && c == cmdOk) {
	    // Choice index 0, 1 or 2 becomes 2, 3 or 4 players.
	    gs.numPlayers = numPlayers.getSelectedIndex()+2;
	    playerNames();
	}
        else if (s == plNames && c == cmdOk) {
	    for (int i=0;i<gs.numPlayers;i++) gs.playerNames[i]=playerNames[i].getString();
	    // Against the computer (opponentKind 1) only one name was entered. The second slot gets
	    // the localized opponent name, and the count is forced to 2.
	    if (gs.opponentKind == 1) {
		gs.playerNames[1] = st.get("Smith");
		gs.numPlayers = 2;
	    }
	    confirmAdjustment();
	}
        else if (c == cmdYes && s == confirmation) {
	    // Yes recalibrates the camera before play. No, which confirmAdjustment() offers only once
	    // the camera is calibrated, starts a shooting-gallery game at once.
	    gs.calibrateCamera();
	    Display.getDisplay(this).setCurrent(gs);
	}
        else if (c == cmdNo && s == confirmation) {
	    gs.gameKind = GameScreen.GK_GALLERY;
	    Display.getDisplay(this).setCurrent(gs); gs.start();
	}
        else if (s == gameKind && c == cmdOk) { gs.opponentKind = chGameKind.getSelectedIndex()+1; players(); }
        else if (s == gs.notCamera && c == Alert.DISMISS_COMMAND) { gs.initCamera(); newGame = true; menuMode=MM_MAIN; setMenu(); }
	else {
	    switch(menuMode) {
	    case MM_MAIN:
		// When Continue is missing, index 0 is New Game. For example, picking Help at index 1
		// becomes n = 2, which matches the case numbers of the full list.
		int n = menu.getSelectedIndex();
		// "Continue" is not listed for a new game, so shift the index
		if (newGame) n++;
		switch(n) {
		// Continue restores the gs mode that setMenu() saved in mode0 and shows the game again.
		case 0: if (!newGame) { gs.mode = mode0; Display.getDisplay(this).setCurrent(gs);  } else gameKind(); break;
		case 1: gameKind(); break;
		case 2: help(); break;
		case 3: optionsFrom = OF_MENU; menuMode=MM_OPTIONS; setMenu(); break;
		// Switches between the two locales and rebuilds the list so every label appears in the new
		// language.
		case 4: if (st.locale == "ru") st.locale = "en"; else st.locale = "ru"; setMenu(); break;
		case 5: gs.drawHiScores(); break;
		case 6: gs.startLogo(); Display.getDisplay(this).setCurrent(gs); break;
		case 7: quit(); break;
		}
		break;

	    case MM_NEWGAME:
		// Commands here come from the new-game list: Back returns to the main menu, and a
		// selection picks the game kind.
		if (c == cmdBack) { menuMode=MM_MAIN; setMenu(); }
		else if (c == List.SELECT_COMMAND) {
		    switch (menu.getSelectedIndex()) {
		    case 0:
			gs.gameKind = GameScreen.GK_GALLERY; 
			Display.getDisplay(this).setCurrent(gs); 
			gs.start();
			break;
		    // Duel and Team Play pass through the options form first. Its Start!!! button then
		    // starts the game through commandAction(Command, Item).
		    case 1: optionsFrom = OF_DUEL; menuMode=MM_OPTIONS; setMenu(); break;
		    case 2: optionsFrom = OF_TEAM; menuMode=MM_OPTIONS; setMenu(); break;
		    }
		}
		break;

	    case MM_OPTIONS:
		// Values are committed only on Back here or on Start!!!. Back returns to the main menu
		// when options were opened from it, and otherwise to the new-game list.
		if (s == options && c == cmdBack) {
		    commitOptions(); 
		    if (optionsFrom==OF_MENU) menuMode=MM_MAIN; else menuMode = MM_NEWGAME; setMenu();
		}

	    }

	}
    }

    /**
     * Copies the options form into gs. Sound and vibration exist on the form only when it was
     * opened from the main menu, and the team choice only for team play. Start time is entered in
     * seconds and round time in minutes: "10" gives 10000 ms, and "20" gives 1,200,000 ms. Empty
     * or non-numeric text throws inside the try, so the earlier value stays.
     */
    public void commitOptions() {
	if (optionsFrom==OF_MENU) {
	    boolean[] ss = new boolean[2];
	    soundVibration.getSelectedFlags(ss);
	    gs.sound = ss[0];
	    gs.vibration = ss[1];
	} 

	if (optionsFrom==OF_TEAM) gs.myTeam = teamSelect.getSelectedIndex()+1;
	try { gs.starttime = Integer.parseInt(startingtime.getString())*1000; } catch(Exception e) { }
	try { gs.roundtime = Integer.parseInt(roundtime.getString())*60*1000; } catch(Exception e) { }

	gs.difficult = difficult.getSelectedIndex();
	int n = shells.getSelectedIndex();
	// Maps shell choice index 0, 1, 2 to 3, 5, 10 rounds, the same entries setOptions() lists.
	if (n==0) gs.shellsBeg = 3;
	else if (n==1) gs.shellsBeg = 5;
	else gs.shellsBeg = 10;
    }

    /**
     * Builds a fresh help form in the current language, with l as its title and r as its body.
     * Back on it returns to the main menu through commandAction.
     */
    public void help() {
	String l = "", r = "";
	if (st.locale == "ru") {
	    l = "\u041f\u043e\u043c\u043e\u0449\u044c";
	    r =
		"\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435:\n" +
		"\n" +
		"\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u043c\u0438\u0448\u0435\u043d\u0438:\n" +
		"< > - v, 4, 6, 2, 8 - \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0440\u0430\u043c\u043a\u0438,\n" +
		"1, 3, 7, 9 - \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u0440\u0430\u0437\u043c\u0435\u0440\u0430 \u0440\u0430\u043c\u043a\u0438,\n" +
		"ok, 5, \u043b\u0435\u0432\u0430\u044f \u043c\u044f\u0433\u043a\u0430\u044f \u043a\u043b\u0430\u0432\u0438\u0448\u0430 - \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435.\n" +
		"\n" +
		"\u0421\u0442\u0440\u0435\u043b\u044c\u0431\u0430:\n" +
		"\u041f\u0440\u0438\u0446\u0435\u043b\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u0438\u0442\u0441\u044f \u043f\u0440\u0438 \u043f\u043e\u043c\u043e\u0449\u0438 \u043a\u0430\u043c\u0435\u0440\u044b,\n" +
		"ok, 5, \u043b\u0435\u0432\u0430\u044f \u043c\u044f\u0433\u043a\u0430\u044f \u043a\u043b\u0430\u0432\u0438\u0448\u0430 - \u0432\u044b\u0441\u0442\u0440\u0435\u043b.\n" +
		"\u043f\u0440\u0430\u0432\u0430\u044f \u043c\u044f\u0433\u043a\u0430\u044f \u043a\u043b\u0430\u0432\u0438\u0448\u0430 - \u043c\u0435\u043d\u044e.\n\n" +

		"\u041f\u043e\u043c\u043e\u0449\u044c:\n" +
		"\n" +
		"\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043a\u0430\u043c\u0435\u0440\u0435 \u0434\u043b\u044f \u0441\u0435\u0441\u0441\u0438\u0438.\n" +
		"\u0412 \u043f\u0440\u043e\u0446\u0435\u0441\u0441\u0435 \u0438\u0433\u0440\u044b \u043f\u0440\u0438\u0446\u0435\u043b\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u0438\u0442\u0441\u044f \u043f\u0440\u0438 \u043f\u043e\u043c\u043e\u0449\u0438 \u043a\u0430\u043c\u0435\u0440\u044b, \u0430 \u0432\u044b\u0441\u0442\u0440\u0435\u043b - \u043b\u0435\u0432\u0430\u044f \u043c\u044f\u0433\u043a\u0430\u044f \u043a\u043b\u0430\u0432\u0438\u0448\u0430, ok \u0438\u043b\u0438 5.\n" +
		"\u041f\u043e\u0441\u043b\u0435 \u0432\u044b\u0441\u0442\u0440\u0435\u043b\u0430 \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0435\u0442\u0441\u044f \u043c\u0438\u0448\u0435\u043d\u044c \u0441 \u0432\u044b\u0431\u0438\u0442\u044b\u043c\u0438 \u0432\u0430\u043c\u0438 \u043e\u0447\u043a\u0430\u043c\u0438.\n" +
		"\u0412\u044b\u0437\u043e\u0432 \u043c\u0435\u043d\u044e \u043e\u0441\u0443\u0449\u0435\u0441\u0442\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u043f\u0440\u0430\u0432\u043e\u0439 \u043c\u044f\u0433\u043a\u043e\u0439 \u043a\u043b\u0430\u0432\u0438\u0448\u0435\u0439.\n" +
		"\u0412 \u043d\u0430\u0447\u0430\u043b\u0435 \u0438\u0433\u0440\u044b \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0432\u044b\u0434\u0435\u043b\u0438\u0442\u044c \u043d\u0435\u0431\u043e\u043b\u044c\u0448\u043e\u0439 \u043a\u043e\u043d\u0442\u0440\u0430\u0441\u0442\u043d\u044b\u0439 \u043e\u0431\u044a\u0435\u043a\u0442, \u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u0431\u0443\u0434\u0435\u0442 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c\u0441\u044f \u0432 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0435 \u043c\u0438\u0448\u0435\u043d\u0438.\n" +
		"\u0416\u0435\u043b\u0430\u0442\u0435\u043b\u044c\u043d\u043e, \u0447\u0442\u043e\u0431\u044b \u0446\u0432\u0435\u0442 \u044d\u0442\u043e\u0433\u043e \u043e\u0431\u044a\u0435\u043a\u0442\u0430 \u043e\u0442\u043b\u0438\u0447\u0430\u043b\u0441\u044f \u043e\u0442 \u043e\u043a\u0440\u0443\u0436\u0435\u043d\u0438\u044f. " +
		"\u0421\u043d\u044f\u0432 \u0431\u0443\u0434\u0443\u0449\u0443\u044e \u043c\u0438\u0448\u0435\u043d\u044c \u043d\u0430 \u043a\u0430\u043c\u0435\u0440\u0443, \u0432\u044b\u0434\u0435\u043b\u0438\u0442\u0435 \u0435\u0435 \u0440\u0430\u043c\u043a\u043e\u0439 \u043a\u0443\u0440\u0441\u043e\u0440\u0430. " +
		"\u0420\u0430\u043c\u043a\u0430 \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0430\u0435\u0442\u0441\u044f \u0441\u0442\u0440\u0435\u043b\u043a\u0430\u043c\u0438 \u0438\u043b\u0438 \u043a\u043b\u0430\u0432\u0438\u0448\u0430\u043c\u0438 (2, 4, 6, 8), " +
		"\u0430 \u0435\u0435 \u0440\u0430\u0437\u043c\u0435\u0440 \u043c\u0435\u043d\u044f\u0435\u0442\u0441\u044f \u0434\u0438\u0430\u0433\u043e\u043d\u0430\u043b\u044c\u043d\u044b\u043c\u0438 \u043a\u043b\u0430\u0432\u0438\u0448\u0430\u043c\u0438 (1, 3, 7, 9). " +
		"\u041a\u043e\u0433\u0434\u0430 \u043c\u0438\u0448\u0435\u043d\u044c \u0431\u0443\u0434\u0435\u0442 \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0430, \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u0435\u0432\u0443\u044e \u043c\u044f\u0433\u043a\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443, ok \u0438\u043b\u0438 5.";

	}
	else {
	    l = "Help";
	    r =
		"Management:\n" +
		"\n" +
		"Target selection:\n" +
		"< > ^ v, 4, 6, 2, 8 - move the frame,\n" +
		"1, 3, 7, 9 - change the size of frame,\n" +
		"ok, 5, left soft key - for selection.\n" +
		"Shooting:\n" +
		"For aiming use the camera,\n" +
		"ok, 5, left soft key - then shoot.\n" +
		"Right soft key - menu.\n\n" +

		"Help:\n" +
		"\n" +
		"For the session please enable photo camera.\n" +
		"During a game aim the camera and shoot - the left soft key, ok or 5.\n" +
		"After a shot the target with targeted points is displayed.\n" +
		"Use the right soft key to launch the Menu.\n" +
		"In the beginning of the game it is necessary to locate a small contrast\n" +
		"object which will be used as a target.\n" +
		"It is desirable, that the color of this object should be different from the color of environment.\n" +
		"With the mobile photo camera make a picture of the future target, and with the cursor locate it within the frame.\n" +
		"Use arrows, or keys (2, 4, 6, 8) to move the frame,\n" +
		"then use keys (1, 3, 7, 9) to change the size of frame.\n" +
		"When the target is located, press the left soft key, OK, or 5.";
	}

	help = new Form(l);
	help.append(r);
	cmdBack = new Command(st.get("Back"), Command.BACK, 1);
	help.addCommand(cmdBack);
	help.setCommandListener(this);
	Display.getDisplay(this).setCurrent(help);
    }

    /**
     * Pauses gs, hides the camera view and shows the screen for the current menuMode. List screens
     * share the menu field, so commandAction tells them apart by menuMode.
     */
    public void setMenu() {
	// remember the game mode unless a menu or the hi-scores screen is already shown
	if (gs.mode != GameScreen.MD_PAUSE && gs.mode != GameScreen.MD_HISCORES) mode0 = gs.mode;
	gs.mode = GameScreen.MD_PAUSE;
	gs.clean=false;
	gs.vcCamera.setVisible(false);
	switch (menuMode) {
	case MM_MAIN:
	    menu = new List(st.get("Virtual Shooter"), Choice.IMPLICIT);
	    if (!newGame) menu.append(st.get("Continue"), null);
	    menu.append(st.get("New Game"), null);
	    menu.append(st.get("Help"), null);
	    menu.append(st.get("Options"), null);
	    // This entry names the language that selecting it switches to, which is the opposite of
	    // the current locale.
	    if (st.locale == "ru") menu.append("English", null); else menu.append("\u0420\u0443\u0441\u0441\u043a\u0438\u0439", null);
	    menu.append(st.get("HI-SCORES"), null);
	    menu.append(st.get("About"), null);
	    menu.append(st.get("Exit"), null);
	    break;

	case MM_NEWGAME:
	    menu = new List(st.get("New Game"), Choice.IMPLICIT);
	    menu.append(st.get("Shooting Gallery"), null);
	    menu.append(st.get("Duel"), null); 
	    menu.append(st.get("Team Play"), null);
	    cmdBack = new Command(st.get("Back"), Command.BACK, 1);
	    menu.addCommand(cmdBack);
	    break;

	// Shows a name box limited to 10 characters for a hi-score entry. Its Ok command is handled by
	// the plName branch of commandAction.
	case MM_NAME:
	    gs.vcCamera.setVisible(false);
	    plName = new TextBox(st.get("Enter Name:"), "", 10, TextField.ANY);
	    cmdOk = new Command("Ok", Command.OK, 1);
	    plName.addCommand(cmdOk);
	    plName.setCommandListener(this);
	    Display.getDisplay(this).setCurrent(plName);
	    break;

	case MM_OPTIONS:
	    setOptions(); break;
	}

	// The options and name screens set their own listener and display, so only the list screens
	// are wired and shown here.
	if (!(menuMode == MM_OPTIONS || menuMode == MM_NAME)) {
	    menu.setCommandListener(this);
	    Display.getDisplay(this).setCurrent(menu);
	}
	gs.gc();
    }

    public void setOptions() {
	// Opening options at all sets newGame, so the next main menu is built without Continue.
	newGame = true;
	options = new Form(st.get("Options"));
	soundVibration = new ChoiceGroup(null, Choice.MULTIPLE);
	if (optionsFrom == OF_MENU) {
	    soundVibration.append(st.get("Sound"), null);
	    soundVibration.append(st.get("Vibration"), null);
	    soundVibration.setSelectedIndex(0, gs.sound);
	    soundVibration.setSelectedIndex(1, gs.vibration);
	    options.append(soundVibration);
	}
	else {
	    // When options are opened for Duel or Team Play, a Start!!! button takes the place of the
	    // sound and vibration choices. Its default command reaches commandAction(Command, Item).
	    start = new StringItem(st.get("Start!!!"), null, StringItem.BUTTON);
	    cmdStart = new Command(st.get("Start!!!"), Command.ITEM, 1);
	    start.setDefaultCommand(cmdStart);
	    start.setItemCommandListener(this);
	    options.append(start);
	}

	if (optionsFrom==OF_TEAM) {
	    teamSelect = new ChoiceGroup(st.get("I am from"), Choice.EXCLUSIVE);
	    teamSelect.append(st.get("1st command"), null);
	    teamSelect.append(st.get("2nd command"), null);
	    // myTeam is 1-based while the choice index is 0-based.
	    if (gs.myTeam>0) teamSelect.setSelectedIndex(gs.myTeam-1, true);
	    options.append(teamSelect);
	}

	difficult = new ChoiceGroup(st.get("Difficulty"), Choice.POPUP);
	difficult.append(st.get("Soldier"), null);
	difficult.append(st.get("Lieutenant"), null);
	difficult.append(st.get("Major"), null);
	// gs.difficult must lie between 0 and 2 to be a valid index for the three entries.
	// commitOptions() stores the index directly, so it stays in that range.
	difficult.setSelectedIndex(gs.difficult, true);
	options.append(difficult);

	shells = new ChoiceGroup(st.get("Shells"), Choice.POPUP);
	shells.append("3", null);
	shells.append("5", null);
	shells.append("10", null);
	// Selects the smallest entry not below the stored count. For example, 4 selects "5", and 7
	// selects "10".
	if (gs.shellsBeg <= 3) shells.setSelectedIndex(0, true);
	else if (gs.shellsBeg <= 5) shells.setSelectedIndex(1, true);
	else shells.setSelectedIndex(2, true);
	options.append(shells);

	cmdBack = new Command(st.get("Back"), Command.BACK, 1);
	options.addCommand(cmdBack);
	options.setCommandListener(this);
	Display.getDisplay(this).setCurrent(options);
    }

    /**
     * Handles commands from items: the camera button, the Start!!! button and the Yes/No string
     * items. Each branch mirrors a displayable-level path in the other commandAction.
     */
    public void commandAction(Command c, Item s) {
	if (c == cmdCamera && s == camera) {
	    gs.calibrateCamera();
	    Display.getDisplay(this).setCurrent(gs);
	}
	else if (c == cmdStart && s == start) {
	    commitOptions();
	    // Any optionsFrom other than OF_DUEL starts a team game. OF_MENU never reaches here,
	    // because only the duel and team forms have the button.
	    if (optionsFrom == OF_DUEL) gs.gameKind = GameScreen.GK_DUEL; else gs.gameKind = GameScreen.GK_TEAM;
	    Display.getDisplay(this).setCurrent(gs); gs.start(); 
	}
        else if (c == cmdYes && s == siYes) { gs.calibrateCamera(); Display.getDisplay(this).setCurrent(gs); }
        else if (c == cmdNo && s == siNo) { gs.gameKind = GameScreen.GK_GALLERY; Display.getDisplay(this).setCurrent(gs); gs.start(); }
    }

    /**
     * Settings are saved by destroyApp() before the platform is told the MIDlet is gone. Any
     * failure is swallowed, so the exit may not happen.
     */
    public void quit() {
	try {
	    destroyApp(false);
	    notifyDestroyed();
	} 
	catch (Exception e) {}
    }

    protected void startApp() throws MIDletStateChangeException {
	// On first start nothing is current, so gs shows the logo. On resume, the screen that was
	// current is shown again, and if that screen is gs its mode is restored from mode0.
	Displayable d = Display.getDisplay(this).getCurrent();
	if (d == null) {
	    gs.pfLogo();
	    Display.getDisplay(this).setCurrent(gs);
	} else {
	    Display.getDisplay(this).setCurrent(d);
	    if (d == gs) gs.mode = mode0;
	}	
    }

    protected void pauseApp() {
    }

    /**
     * Saves the settings whether or not the destroy is unconditional.
     */
    protected void destroyApp(boolean b) throws MIDletStateChangeException {
	save();
    }

    public void restore() {
	try {
	    rStore = RecordStore.openRecordStore("vshooter", true);
	    if(rStore.getNumRecords() > 0) {
		// Only the first record returned is read. save() keeps the store at a single record, so
		// that record is the latest settings.
		RecordEnumeration re = rStore.enumerateRecords(null, null, true);
		byte [] ab = re.nextRecord();
		ByteArrayInputStream bais = new ByteArrayInputStream(ab);
		DataInputStream dis = new DataInputStream(bais);
		// Fields are read in the order save() writes them; an older or shorter record throws and
		// falls through to the defaults, after the store is closed.
		if (dis.readInt()==1) st.locale = "ru"; else st.locale = "en";
		gs.sound=dis.readBoolean();
		gs.vibration=dis.readBoolean();
		gs.shellsBeg=dis.readInt();
		gs.opponentKind=dis.readInt();
	    }
	    rStore.closeRecordStore();
	    // A shellsBeg of 0 after the read counts as no usable saved settings, and all defaults are
	    // applied.
	    if (gs.shellsBeg == 0) initialOptions();
	} 
	catch(Exception e) {
	    // If opening the store failed, rStore may be null or stale. The inner catch absorbs the
	    // failed close so that defaults still get applied.
	    try { rStore.closeRecordStore(); } catch (Exception e2) {}
	    initialOptions();
	}  
    }

    public void initialOptions() {
	// Takes the locale from the device property when one is reported, and falls back to "en" when
	// it is missing.
	st.locale = System.getProperty("microedition.locale");
	// The first two letters are lower-cased, so "ru-RU" becomes "ru" and "en-US" becomes "en". Any
	// result other than "ru" is then set to "en".
	if (st.locale != null)  st.locale = st.locale.substring(0, 2).toLowerCase(); else st.locale = "en";
	if (st.locale.compareTo("ru") != 0) st.locale = "en"; else st.locale = "ru";

	gs.sound = true;
	gs.vibration = true;
	gs.myTeam = 1;
	// Times are in milliseconds: 10 s to start, and 20 × 60000 = 1,200,000 ms per round. These
	// units match what commitOptions() produces.
	gs.starttime = 10000;
	gs.roundtime = 20*60000;
	gs.shellsBeg = 10;
	gs.blackY = 94;
	gs.whiteY = 149;
	gs.whiteS = 48;

	gs.target1square = 25;
	gs.target2square = 50;
	gs.difficult = 0;
	gs.opponentKind = 1;
    }

    /**
     * Only locale, sound, vibration, shell count and opponent kind are persisted. Team, times and
     * difficulty come from initialOptions() on each launch.
     */
    public void save() {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);
	byte [] ab;

	// Record layout: int locale (1 for "ru", anything else for "en"), boolean sound, boolean
	// vibration, int shellsBeg, int opponentKind. restore() reads the fields in this same order, so
	// any change must be made in both places.
	try {
	    int n=0;
	    if (st.locale == "ru") n=1;
	    dos.writeInt(n);
	    dos.writeBoolean(gs.sound);
	    dos.writeBoolean(gs.vibration);
	    dos.writeInt(gs.shellsBeg);
	    dos.writeInt(gs.opponentKind);
	    ab = baos.toByteArray();
	    rStore = RecordStore.openRecordStore("vshooter", true);

	    // keep only one settings record: recreate the store if it already has one
	    if(rStore.getNumRecords() > 0) {
		rStore.closeRecordStore();
		// The store is deleted and reopened, which keeps exactly one record. That is the record
		// restore() reads back.
		RecordStore.deleteRecordStore("vshooter");
		rStore = RecordStore.openRecordStore("vshooter", true);
	    }

	    rStore.addRecord(ab, 0, ab.length);
	    rStore.closeRecordStore();
	} 
	catch (Exception ex) { }
    }

    /**
     * Starting the new-game flow resets the round counter to 1 and asks whether to play against
     * the computer or against humans.
     */
    public void gameKind() {
	gs.round = 1;
	gameKind = new Form(st.get("Game Kind"));
	gameKind.append(chGameKind = new ChoiceGroup("", Choice.EXCLUSIVE));
	chGameKind.append(st.get("vs Computer"), null);
	chGameKind.append(st.get("vs Humans"), null);
	// opponentKind is 1-based. Values below 1 are raised to 1 so that the choice index is never
	// negative.
	if (gs.opponentKind < 1) gs.opponentKind = 1;
	// Choice index 0 is vs Computer and index 1 is vs Humans. The choice made here becomes
	// opponentKind as index + 1.
	chGameKind.setSelectedIndex(gs.opponentKind-1, true);
	cmdOk = new Command("Ok", Command.OK, 1);
	gameKind.addCommand(cmdOk); 
	gameKind.setCommandListener(this);
	Display.getDisplay(this).setCurrent(gameKind);
    }

    public void players() {
	// Only the "vs Humans" kind (opponentKind == 2) asks for a player count. Otherwise a single name
	// is requested.
	if (gs.opponentKind != 2) { gs.numPlayers=1; playerNames(); }
	else {
	    players = new Form(st.get("Players"));
	    numPlayers = new ChoiceGroup(st.get("Pl. Quantity"), Choice.EXCLUSIVE);
	    numPlayers.append("2", null);
	    numPlayers.append("3", null);
	    numPlayers.append("4", null);
	    // the first entry stands for two players
	    if (gs.numPlayers > 1) numPlayers.setSelectedIndex(gs.numPlayers-2, true);
	    players.append(numPlayers); 
	    cmdOk = new Command("Ok", Command.OK, 1);
	    players.addCommand(cmdOk); 
	    players.setCommandListener(this);
	    Display.getDisplay(this).setCurrent(players);
	}
    }

    /**
     * Builds one text field per player, each holding up to 8 characters and prefilled from
     * gs.playerNames. Labels count players from 1, such as "Name of " + 2 + " player".
     */
    public void playerNames() {
	plNames = new Form(st.get("Players' Names"));
	for (int i=0;i<gs.numPlayers;i++) {
	    playerNames[i] = new TextField(st.get("Name of ")+(i+1)+st.get(" player"), gs.playerNames[i], 8, TextField.ANY);
	    plNames.append(playerNames[i]);
	}
	cmdOk = new Command("Ok", Command.OK, 1);
	plNames.addCommand(cmdOk); 
	plNames.setCommandListener(this);
	Display.getDisplay(this).setCurrent(plNames);
    }

    public void itemStateChanged(Item s) {
	// When the player count changes, the current name fields are copied into gs.playerNames first,
	// then the count is updated and the players form is rebuilt.
	if (s == numPlayers) {
	    for (int i=0;i<gs.numPlayers;i++) gs.playerNames[i]=playerNames[i].getString();
	    gs.numPlayers = numPlayers.getSelectedIndex()+2;
	    players();
	}
    }

    /**
     * Asks whether to adjust a target before play. No is offered only when the camera is already
     * calibrated, so an uncalibrated camera leaves Yes as the only way forward.
     */
    public void confirmAdjustment() {
	confirmation = new Form(st.get("Adjustment"));
	StringBuffer sb = new StringBuffer();
	sb.append(st.get("Adjust a Target?"));
	sb.append("\n");
	confirmation.append(sb.toString());
	cmdYes = new Command(st.get("Yes"), Command.OK, 1); cmdNo = new Command(st.get("No"), Command.CANCEL, 2); confirmation.addCommand(cmdYes);
	if (gs.cameraCalibrated) confirmation.addCommand(cmdNo); 
	confirmation.setCommandListener(this);
	Display.getDisplay(this).setCurrent(confirmation);
    }

}
