import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public class GameScreen extends Canvas {

    // Used image data buffers
    public Image logo;
    public Image scr;
    public Image back, blade, cam, resultImg;
    public Image flame, toolbar, off, on;
    public Image targetImg;
    public Image sight, hole, apple, milk;

    boolean computershot;
    
    // Modes of application
    public static final int MD_GAME = 1;
    public static final int MD_PHOTO = 2;
    public static final int MD_GUNSHOT = 3;
    public static final int MD_BLADE = 4;
    public static final int MD_DELAY = 5;
    public static final int MD_PAUSE = 6;
    public static final int MD_LOGO = 8;
    public static final int MD_COVER = 9;
    public static final int MD_CALIBEX1 = 10;
    public static final int MD_CALIBEX2 = 11;
    public static final int MD_CALIBSH1 = 12;
    public static final int MD_CALIBPH1 = 13;
    public static final int MD_CALIBPH2 = 14;
    public static final int MD_CALIBSH2 = 15;
    public static final int MD_HISCORES = 16;
    public static final int MD_SELPH = 17;
    public static final int MD_FINISH = 18;
    public static final int MD_RESULTS = 19;
    public static final int MD_MILK = 20;
    public static final int MD_APPLE = 21;
    public static final int MD_REWARD = 22;
    public static final int MD_PFLOGO = 23;
    public int mode;       // Mode of game
    public int gameKind;   // Kind of game
    public int opponentKind;
    
    // Game levels
    public int difficult;
    public int round;

    // Constants for games
    public static final int GK_GALLERY = 1;
    public static final int GK_DUEL = 2;
    public static final int GK_TEAM = 3;

    // Common variables
    public boolean clean;
    public int computerSpread;
    public int percent;
    public int tarR;

    public String test = "";

    // Flags for calibration
    public boolean cameraCalibrated;

    // Movement variables
    public static final int dx = 1, dy = 1;
    public boolean kbdUp, kbdDown, kbdLeft, kbdRight;
    public boolean kbdWUp, kbdWDown, kbdHUp, kbdHDown;

    // Device screen dimensions
    public int scrW, scrH;
    public int toolbarY = 154;
    public int logoy;

    // Reward play
    public Player rewardsSnd;
    boolean reward;

    // Sound play
    public Player shotSnd, appleSnd, milkSnd, plCamera;
    public RecordControl rcCamera;
    public boolean sound = true;
    public boolean vibration = true;

    // Timer
    public int time, roundtime, time0;
    public int starttime;
    public int finalScores;

    // Counter of shells
    public int shells, shells0, shellsBeg;

    // Score of the active player
    public int targets, targets0;

    // Screen graphics object for drawing stuff
    public Graphics scrGr;

    public boolean needrepaint = false;

    // Class for random data generation
    public Random rnd;

    // Graphic characteristics (sizes and coordinates)
    public static final int targetx = 82;
    public static final int targety = 71;
    /**
     * targetx, targety and targetR are the target center and radius in result-image pixels; hole
     * offsets are scaled onto them by targetR / tarR.
     */
    public static final int targetR = 42;
    public static final int videoW = 164;
    public static final int videoH = 142;

    // Fonts
    public Font fn, fns;

    // Photo of camera and shotcut for it
    public Image imPhoto;
    public VideoControl vcCamera;
    public byte pngPhoto[] = null;

    public VirtualShooter vs;

    // Team of the player
    public int myTeam;
    public String snapshotrequest = null;

    // State of a shot
    public boolean starting;
    public boolean targetready;

    // Actual dimensions of photo
    public int photoW, photoH;

    // Errors for recognition
    public static final int sqrerror = 15;
    public static final int wsaterror = 10;
    public static final int bcolerror = 16 * 4;
    public static final int wcolerror = 16 * 2;
    public static final int errors = 2;

    // Dimensions of viewing zone
    public static final int viewingArea2 = 16 * 2;

    // Sight coordinates
    public int sightX, sightY;
    public int sightSX = 87, sightSY = 76;

    public static final int cc = 3;
    public static final int cb = 16 * 2 + 1;
    public static final int ct = 17;
    public static final int rb = 16 * 2 + 8;
    public static final int rt = 16 + 8;
    public static final int lb = 16 * 2 + 4;
    public static final int lt = 16 + 4;

    // Current dimensions of cursor window
    public int curw, curh;

    public Graphics camGr;
    // Buffer of colors
    public int rgbPhoto[];

    // Bounds for differential determination of colors
    public int whiteSquare, target1square, target2square;
    public int whiteS, whiteY, blackSquare, blackY, blackSquareTmp;

    public int holex, holey;

    public static final int clGreen = 0xC6FFA4;
    public static final int clGold = 0xF2DB6D;
    public static final int clRed = 0xF05656;

    public int target, scores;

    public Alert notCamera;

    public int[] cursorColors = new int[3];
    public int cursorx, cursory, cursorw, cursorh;
    public static final int cursorMax = 32;
    public static final int cursorMin = 8;
    public int activePlayer;

    public int numPlayers;
    public String[] playerNames = new String[]{"", "", "", ""};
    public String[] winners = new String[10];
    public String[] winscores = new String[10];

    // Round features
    public Image[] fly = new Image[3];
    public String resultStr;

    /**
     * Indexed [player][hole][0 for x, 1 for y]: four players with ten holes each.
     */
    public short holexy[][][] = new short[4][10][2];
    public int holenum[] = new int[4];
    public int[] plScores = new int[4];
    public String[] plResultStr = new String[4];

    // Integer square root by Newton iteration
    public static int Sqrt(int sq) {
        // Newton step n = (n + sq / n) / 2, starting from (1 + sq) / 2 because the shift binds
        // looser than the addition. The loop runs all 32 rounds unless n exceeds sq. A perfect
        // square settles (100: 50, 26, 14, 10, 10...). A value one below a square alternates (8:
        // 3, 2, 3...) and may end on the ceiling, so a last step takes the floor, 2. Negative
        // input prints a message and returns 0.
        if (sq > 0) {
            int l, n = 1 + sq >> 1;
            for (int i = 0; i < 32 && sq >= n; i++) {
                l = (sq / n);
                n = n + l;
                n = n >> 1;

            }
            if (n > sq / n) {
                n--;
            }
            return n;
        } else {
            if (sq == 0) {
                return 0;
            }

        }
        System.out.println("Negative square root!");
        return 0;
    }


    // Class constructor
    public GameScreen(VirtualShooter vo) {
        vs = vo;
        this.setFullScreenMode(true);

        scrW = this.getWidth();
        scrH = this.getHeight();

        // Fixed coordinates below (toolbar at 154, counters at 182, a 176 by 208 cover) need a
        // buffer at least 208 high, so shorter screens get a taller off-screen image.
        if (scrH < 208) {
            scrH = 208;
        }

        try {

            scr = Image.createImage(scrW, scrH);
            scrGr = scr.getGraphics();

        } catch (Exception e) {
        }

        // allocate() draws into scrGr, so it must run after the buffer is created.
        allocate();

        kbdUp = false;
        kbdDown = false;
        kbdLeft = false;
        kbdRight = false;
        kbdWUp = false;
        kbdWDown = false;
        kbdHUp = false;
        kbdHDown = false;

        cameraCalibrated = false;
        numPlayers = 1;
        difficult = 0;
        opponentKind = 1;
    }

    public GameScreen() {
    }

    // Memory allocations
    public void allocate() {

        try {

            scrGr.setColor(0);
            scrGr.fillRect(0, 0, scrW, scrH);

            cam = Image.createImage(scrW, scrH);
            camGr = cam.getGraphics();

            // Load images
            sight = Image.createImage("/images/sight.png");
            back = Image.createImage("/images/back.png");
            blade = Image.createImage("/images/blade.png");
            flame = Image.createImage("/images/flame.png");
            toolbar = Image.createImage("/images/toolbar.png");
            targetImg = Image.createImage("/images/target.png");
            hole = Image.createImage("/images/hole.png");
            on = Image.createImage("/images/on.png");
            off = Image.createImage("/images/off.png");
            for (int i = 0; i < 3; ++i) {
                fly[i] = Image.createImage("/images/fly" + i + ".png");
            }
            milk = Image.createImage("/images/milk.png");
            apple = Image.createImage("/images/apple.png");

            rnd = new Random(System.currentTimeMillis());

            // Create player for playing sound of shot
            shotSnd = Manager.createPlayer(this.getClass().getResourceAsStream("/gunshot.mid"), "audio/midi");
            // Prefetch failures are swallowed so that a missing sound does not stop the remaining
            // resources from loading. shotSnd() prefetches again before each start.
            try {
                shotSnd.prefetch();
            } catch (Exception e) {
            }
            // Create player for playing sound of apple
            appleSnd = Manager.createPlayer(this.getClass().getResourceAsStream("/apple.mid"), "audio/midi");
            try {
                appleSnd.prefetch();
            } catch (Exception e) {
            }

            fn = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
            fns = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            scrGr.setFont(fn);

            // Sized to the screen's pixel count. Every getRGB into it writes photoW * photoH ints,
            // so a snapshot must not have more pixels than the screen.
            rgbPhoto = new int[scrW * scrH];

            imPhoto = Image.createImage(videoW, videoH);
            resultImg = Image.createImage(videoW, videoH);
            resultGr = resultImg.getGraphics();
            resultGr.setColor(0);
            resultGr.setFont(fns);

            photoW = videoW;
            photoH = videoH;

        } catch (Exception e) {
            System.out.println("e: " + e.toString());
        }

        // Initialization of camera in free run mode
        initCamera();
    }

    public void appleSnd() {
        if (sound) {
            try {
                appleSnd.prefetch();
                appleSnd.start();
            } catch (Exception e) {
            }
        }
    }

    public void blastVbr() {
        if (vibration) {
            try {
                Display.getDisplay(vs).vibrate(1000);
            } catch (Exception e) {
            }
        }

    }

    public void calibrateCamera() {
        vs.newGame = true;
        cursorx = sightX;
        cursory = sightY;
        cursorw = 20;
        cursorh = 20;
        // Clearing clean makes the next draw() switch the preview on again.
        clean = false;
        vs.gt.oldtime = System.currentTimeMillis();
        mode = MD_CALIBSH1;
        draw();
    }

    // Main method for drawing during the game
    public void draw() {

        // Fill background
        scrGr.drawImage(back, 0, 0, Graphics.LEFT | Graphics.TOP);

        // Draw photo
        if (mode == MD_GAME || mode == MD_CALIBSH1 || mode == MD_CALIBSH2) {
            // The preview is switched on and the area above the toolbar repainted only once. clean
            // stays set until another method clears it, so later calls leave the live video alone.
            if (!clean) {
                vcCamera.setVisible(true);

                clean = true;
                needrepaint = true;
                repaint(0, 0, scrW, toolbarY);
                serviceRepaints();
            }
        } else if (mode == MD_GUNSHOT) {
            scrGr.drawImage(back, 0, 0, Graphics.LEFT | Graphics.TOP);
            scrGr.drawImage(fly[vs.gt.flycnt], sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            needrepaint = true;
            repaint();
            serviceRepaints();
        } else if (mode == MD_BLADE)
        {
            scrGr.drawImage(resultImg, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            needrepaint = true;
            repaint();
            serviceRepaints();
        } else if (mode == MD_MILK) {
            scrGr.drawImage(milk, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            needrepaint = true;
            repaint();
            serviceRepaints();
        } else if (mode == MD_APPLE) {
            scrGr.drawImage(apple, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            needrepaint = true;
            repaint();
            serviceRepaints();
        } else if (mode == MD_DELAY) {
        } else if (mode == MD_CALIBEX1 || mode == MD_CALIBEX2) {

            vcCamera.setVisible(false);
            scrGr.drawImage(logo, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            needrepaint = true;
            repaint();
            serviceRepaints();
        } else if (mode == MD_CALIBPH1 || mode == MD_CALIBPH2) {

            vcCamera.setVisible(false);
            scrGr.drawImage(imPhoto, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            repaint();
            serviceRepaints();
        } else if (mode == MD_SELPH) {
            scrGr.drawImage(imPhoto, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            scrGr.setColor(clGreen);
            // Maps photo coordinates to the screen, with the photo centered in the 164 by 142
            // frame at (6, 6). A 160-wide photo shifts by 6 + 2, so cursorx 80 with curw 20 puts
            // the left edge at 78.
            scrGr.drawRect(6 + ((videoW - photoW) >> 1) + cursorx - (curw >> 1),
                    6 + ((videoH - photoH) >> 1) + cursory - (curh >> 1),
                    curw, curh);
            needrepaint = true;
            repaint();
            serviceRepaints();
        } else if (mode == MD_FINISH) {
            resultImg = getResult();
            scrGr.drawImage(resultImg, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);
            needrepaint = true;
            repaint();
            serviceRepaints();
        }

        // Draw buttons bar
        drawBar();

    }
    public Graphics resultGr;

    public void drawApple() {
        appleSnd(); //prefetch and start!

        vs.gt.oldtime = System.currentTimeMillis();
        mode = MD_APPLE;
        draw();
    }

    public void drawBar() {

        // Nothing is drawn unless needrepaint is set. The calibration and selection branches leave
        // it set, so the bar is redrawn on every draw() in those modes; only the toolbar branch
        // clears it.
        if (needrepaint) {
            if (mode == MD_CALIBEX1 || mode == MD_CALIBEX2) {
                scrGr.setColor(0);
                scrGr.fillRect(0, toolbarY, scrW, scrH - toolbarY);
                scrGr.setColor(clGreen);
                if (mode == MD_CALIBEX1) {
                    scrGr.drawString(vs.st.get("Place target"), 87, 158, Graphics.TOP | Graphics.HCENTER);
                } else {
                    scrGr.drawString(vs.st.get("Place target #2"), 87, 158, Graphics.TOP | Graphics.HCENTER);
                }
                scrGr.drawString(vs.st.get("as shown"), 87, 158 + fn.getHeight(), Graphics.TOP | Graphics.HCENTER);
                repaint(0, toolbarY, scrW, scrH - toolbarY);
                serviceRepaints();
            } else if (mode == MD_CALIBSH1 || mode == MD_CALIBPH1 || mode == MD_CALIBSH2 || mode == MD_CALIBPH2) {
                scrGr.setColor(0);
                scrGr.fillRect(0, toolbarY, scrW, scrH - toolbarY);
                scrGr.setColor(clGreen);
                if (mode == MD_CALIBSH1 || mode == MD_CALIBPH1) {
                    scrGr.drawString(vs.st.get("Shoot to target"), 87, 158, Graphics.TOP | Graphics.HCENTER);
                } else {
                    scrGr.drawString(vs.st.get("Place target #2"), 87, 158, Graphics.TOP | Graphics.HCENTER);
                }
                repaint(0, toolbarY, scrW, scrH - toolbarY);
                serviceRepaints();
            } else if (mode == MD_SELPH) {
                scrGr.setColor(0);
                scrGr.fillRect(0, toolbarY, scrW, scrH - toolbarY);
                scrGr.setColor(clGreen);
                scrGr.drawString(vs.st.get("< Select target >"), 87, 158, Graphics.TOP | Graphics.HCENTER);
                repaint(0, toolbarY, scrW, scrH - toolbarY);
                serviceRepaints();
            } else {
                scrGr.drawImage(toolbar, 0, toolbarY, Graphics.LEFT | Graphics.TOP);

                if (mode == MD_GUNSHOT) {
                    scrGr.drawImage(flame, 176 - 54, toolbarY, Graphics.LEFT | Graphics.TOP);
                }
                if (mode == MD_GAME && shells > 0) {
                    scrGr.drawImage(on, 2, 155, Graphics.LEFT | Graphics.TOP);
                } else {
                    scrGr.drawImage(off, 2, 155, Graphics.LEFT | Graphics.TOP);
                }
                
                scrGr.setColor(clGold);
                scrGr.drawString(String.valueOf(shells),  26, 182, Graphics.LEFT | Graphics.TOP);
                scrGr.setColor(clRed);
                scrGr.drawString(String.valueOf(targets),  87, 182, Graphics.LEFT | Graphics.TOP);
                if (shells0 != shells || targets0 != targets) {
                    needrepaint = true;
                }

                if (mode == MD_GAME || mode == MD_GUNSHOT || mode == MD_BLADE) {
                    String name = playerNames[activePlayer];
                    // Players are numbered on screen, from 1, only when there are several.
                    if (numPlayers > 1) {
                        name = (activePlayer + 1) + "." + name;
                    }
                    scrGr.setColor(clGreen);
                    scrGr.drawString(name, 87, 158, Graphics.TOP | Graphics.HCENTER);
                } else if (mode == MD_FINISH) {
                    String t = playerNames[activePlayer];
                    if (numPlayers > 1) {
                        t = "< " + (activePlayer + 1) + "." + playerNames[activePlayer] + " >";
                    } else {
                        t = vs.st.get("Press Ok");
                    }
                    scrGr.setColor(clGreen);
                    scrGr.drawString(t, 87, 158, Graphics.TOP | Graphics.HCENTER);
                } else if (mode == MD_MILK) {
                    String t = vs.st.get("Missed!");
                    scrGr.setColor(clGreen);
                    scrGr.drawString(t, 87, 158, Graphics.TOP | Graphics.HCENTER);
                } else if (mode == MD_APPLE) {
                    String t = vs.st.get("Bullseye!");
                    scrGr.setColor(clGreen);
                    scrGr.drawString(t, 87, 158, Graphics.TOP | Graphics.HCENTER);
                }

                repaint(0, toolbarY, scrW, scrH - toolbarY);
                serviceRepaints();
                needrepaint = false;
            }
        }
    }

    public void drawCover() {

        logo = null;
        try {

            logo = Image.createImage("/images/cover.png");

        } catch (Exception e) {
        }
        scrGr.setColor(0xffffff);
        scrGr.fillRect(0, 0, scrW, scrH);
        // Centers the 176 by 208 cover on any screen size.
        scrGr.drawImage(logo, (scrW - 176) >> 1, (scrH - 208) >> 1, Graphics.LEFT | Graphics.TOP);


        // Clear
        logo = null;
        // The cover is needed only while drawing into the buffer, so it is released and collected
        // at once.
        gc();
        repaint();
        serviceRepaints();

        vs.gt.oldtime = System.currentTimeMillis();
        mode = MD_COVER;

    }

    public void drawHiScores() {

        vcCamera.setVisible(false);
        clean = false;
        try {

            logo = Image.createImage("/images/cover.png");

        } catch (Exception e) {
        }

        scrGr.drawImage(logo, 0, 0, Graphics.LEFT | Graphics.TOP);

        // Clear
        logo = null;
        gc();

        vs.hiScores.printScores(winners, winscores);

        int y = 10;
        int ystep = 14;
        int textx = 24;
        int scorex = textx + 128;

        drawString(scrGr, vs.st.get("HI-SCORES"), scrW >> 1, y, Graphics.TOP | Graphics.HCENTER, 0, 0xffffff);
        for (int i = 0; i < winners.length; ++i) {
            drawString(scrGr, winners[i], textx, y + ystep * (i + 2), Graphics.TOP | Graphics.LEFT, 0, 0xffffff);
            drawString(scrGr, winscores[i], scorex, y + ystep * (i + 2), Graphics.RIGHT | Graphics.TOP, 0, 0xffffff);
        }

        vs.gt.oldtime = System.currentTimeMillis();
        mode = MD_HISCORES;
        repaint();
        serviceRepaints();

        Display.getDisplay(vs).setCurrent(this);
    }

    public void drawMilk() {
        milkSnd();

        vs.gt.oldtime = System.currentTimeMillis();
        mode = MD_MILK;
        draw();
    }

    public void drawReward() {
        scrGr.setColor(0);
        scrGr.fillRect(0, 0, scrW, scrH);

        logo = null;
        gc();
        // difficult is raised before the file name is built, so leaving level 0 loads reward2.png.
        // keyPressed() calls this only while difficult is below 2, so it peaks at 2 with
        // reward3.png.
        difficult++;
        try {

            logo = Image.createImage("/images/reward" + (difficult + 1) + ".png");

        } catch (Exception e) {
        }
        scrGr.drawImage(logo, sightSX, sightSY, Graphics.VCENTER | Graphics.HCENTER);

        // Clear
        logo = null;
        gc();

        // Draw round
        scrGr.setColor(clGreen);

                scrGr.drawString(vs.st.get("Round ") + round, 87, 158, Graphics.TOP | Graphics.HCENTER);

        vs.gt.oldtime = System.currentTimeMillis();

        mode = MD_REWARD;

        repaint();
        serviceRepaints();

        rewardsSnd();

    }

    /**
     * Draws str in the shadow color at five one-pixel offsets and then once in color on top,
     * giving an outline. A null str draws nothing.
     */
    public void drawString(Graphics g, String str, int x, int y, int anchor, int color, int shadow) {
        if (str != null) {
            g.setColor(shadow);
            g.drawString(str, x - 1, y, anchor);
            g.drawString(str, x, y - 1, anchor);
            g.drawString(str, x + 1, y + 1, anchor);
            g.drawString(str, x, y + 1, anchor);
            g.drawString(str, x + 1, y, anchor);
            g.setColor(color);
            g.drawString(str, x, y, anchor);
        }
    }

    public void drawWinners() {

        vcCamera.setVisible(false);
        clean = false;
        try {

            logo = Image.createImage("/images/cover.png");

        } catch (Exception e) {
        }

        scrGr.drawImage(logo, 0, 0, Graphics.LEFT | Graphics.TOP);

        // Clear
        logo = null;
        gc();

        int[] ww = sortWinners();
        // Player 0 ranks first on a tie, because sortWinners() keeps the earliest of equal scores
        // at the top.
        if (ww[0] == 0) {
            reward = true;
        } else {
            reward = false;
        }

        int y = 10;
        int ystep = 14;
        int numx = 20;
        int namex = 24;
        int scorex = 152;

        drawString(scrGr, vs.st.get("RESULTS"), scrW >> 1, y, Graphics.TOP | Graphics.HCENTER, 0, 0xffffff);

        for (int i = 0; i < numPlayers; ++i) {
            drawString(scrGr, String.valueOf(i + 1) + ".", numx, y + ystep * (i + 2), Graphics.RIGHT | Graphics.TOP, 0, 0xffffff);
            drawString(scrGr, playerNames[ww[i]], namex, y + ystep * (i + 2), Graphics.TOP | Graphics.LEFT, 0, 0xffffff);
            drawString(scrGr, String.valueOf(plScores[ww[i]]), scorex, y + ystep * (i + 2), Graphics.RIGHT | Graphics.TOP, 0, 0xffffff);
        }
        // The prompt sits one blank row below the last player.
        drawString(scrGr, vs.st.get("Press Ok"), scrW >> 1, y + ystep * (numPlayers + 3), Graphics.TOP | Graphics.HCENTER, 0, 0xffffff);

        vs.gt.oldtime = System.currentTimeMillis();

        mode = MD_RESULTS;

        repaint();
        serviceRepaints();
    }

    public void drawlogo() {
        scrGr.setColor(0);
        scrGr.fillRect(0, 0, scrW, scrH);
        scrGr.drawImage(logo, scrW >> 1, (scrH >> 1) + logoy, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void fixTarget() {
        // cursorw and cursorh must be copied before sampling, because getAverageColor() sizes its
        // window from them.
        cursorw = curw;
        cursorh = curh;
        cursorColors = getAverageColor(cursorx, cursory);
        cameraCalibrated = true;
        start();

    }

    public void free() {
        // The camera and the shot sound are closed before they are dropped, so that they let go
        // of the device.
        if (plCamera != null) {
            plCamera.close();
        }
        if (shotSnd != null) {
            shotSnd.close();
        }
        vcCamera = null;
        plCamera = null;
        sight = null;
        rgbPhoto = null;
        back = null;
        blade = null;
        flame = null;
        shotSnd = null;
        toolbar = null;
        targetImg = null;
        resultImg = null;
        hole = null;
        fn = null;
        fns = null;
        on = null;
        off = null;
        fly[0] = null;
        fly[1] = null;
        fly[2] = null;
        milk = null;
        apple = null;
        gc();
    }

    public void gc() {

        // The short sleep follows the collection request before the caller allocates again; an
        // interrupt is ignored.
        System.gc();

        try {
            Thread.sleep(30);
        } catch (Exception e) {
        }
    }

    // Average color of the cursor-sized window centered at the given point
    public int[] getAverageColor(int x, int y) {
        // The window size comes from cursorw and cursorh, not curw and curh.
        int rgb, pp, row;
        int left, right, top, bottom;
        int[] ret = new int[3];

        try {
            // left and right hold the first and last column, and top and bottom the first and
            // last row, each clamped to the photo. A width w covers x - w/2 to x + w/2 - 1, so 20
            // gives exactly 20 columns and an odd 21 also gives 20.
            left = x - (cursorw >> 1);
            if (left < 0) {
                left = 0;
            }
            right = x + (cursorw >> 1) - 1;
            if (right >= photoW) {
                right = photoW - 1;
            }
            top = y - (cursorh >> 1);
            if (top < 0) {
                top = 0;
            }
            bottom = y + (cursorh >> 1) - 1;
            if (bottom >= photoH) {
                bottom = photoH - 1;
            }

            // rgbPhoto is read with a stride of photoW, matching the scan length passed to getRGB.
            row = top * photoW;
            pp = 0;
            ret[0] = 0;
            ret[1] = 0;
            ret[2] = 0;
            for (int yy = top; yy <= bottom; ++yy) {
                for (int xx = left; xx <= right; ++xx) {
                    rgb = rgbPhoto[row + xx];
                    ret[0] += (rgb >> 16) & 0xff;
                    ret[1] += (rgb >> 8) & 0xff;
                    ret[2] += rgb & 0xff;
                    ++pp;
                }
                row += photoW;
            }

            // A window lying wholly outside the photo contains no pixels and returns black rather
            // than dividing by zero.
            if (pp == 0) {
                ret[0] = 0;
                ret[1] = 0;
                ret[2] = 0;
                return ret;
            }
            ret[0] /= pp;
            ret[1] /= pp;
            ret[2] /= pp;
            return ret;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns 1 for a bright, nearly grey pixel, -1 for a dark one and 0 otherwise. Brightness
     * here is the largest channel, not a weighted sum.
     */
    public byte getBW(int rgbb) {
        byte b;
        int rr, gg, bb, l, h, s;
        bb = rgbb & 0xff;
        gg = (rgbb >> 8) & 0xff;
        rr = (rgbb >> 16) & 0xff;
        b = 0;
        h = rr;
        l = rr;
        if (gg > h) {
            h = gg;
        }
        if (bb > h) {
            h = bb;
        }

        if (gg < l) {
            l = gg;
        }
        if (bb < l) {
            l = bb;
        }
        s = h - l;

        if (h >= whiteY && s <= whiteS) {
            b = 1; // White pixel
        } else if (h <= blackY) {
            b = -1; // Black pixel
        }

        return b;
    }

    /**
     * A two-way split on the largest channel: 128 or more gives 1 and anything else -1, never 0.
     */
    public byte getBWApprox(int rgbb) {
        byte b;
        int rr, gg, bb;
        bb = rgbb & 0xff;
        gg = (rgbb >> 8) & 0xff;
        rr = (rgbb >> 16) & 0xff;
        b = -1;
        int h = rr;
        if (gg > h) {
            h = gg;
        }
        if (bb > h) {
            h = bb;
        }
        if (h >= 128) {
            b = 1;
        }
        return b;
    }

    // Random hole for the computer player
    public void getComputerHole() {
        int w, h;

        // The mean of five random bytes minus 127 lies in -127..128 and clusters near 0, so
        // computer shots bunch toward the center.
        w = ((rnd.nextInt() & 255) + (rnd.nextInt() & 255) + (rnd.nextInt() & 255) + (rnd.nextInt() & 255) + (rnd.nextInt() & 255)) / 5 - 127;
        h = ((rnd.nextInt() & 255) + (rnd.nextInt() & 255) + (rnd.nextInt() & 255) + (rnd.nextInt() & 255) + (rnd.nextInt() & 255)) / 5 - 127;
        // Scaled by computerSpread * tarR / 896. At difficulty 0 (15*15=225) the largest offset,
        // 128, becomes 32 pixels; at difficulty 2 (11*15=165) it becomes 23, so higher levels
        // shoot tighter.
        holex = w * computerSpread * tarR / 896;
        holey = h * computerSpread * tarR / 896;

        // Integer distance of the hole from the center; the score below uses the same formula and
        // rounding as recognize2().
        w = holex * holex + holey * holey;
        w = Sqrt(w);
        // Score falls from 10 at the center to 0 at the edge
        scores = (2560 - ((6 * w << 8) / tarR - 128)) >> 8;
        if (scores < 0) {
            scores = 0;
        } else if (scores > 10) {
            scores = 10;
        }
        holex += targetx;
        holey += targety;
        // Same mapping as in recognize2(): the offset is scaled by targetR / tarR around the
        // target center.
        holex = (holex - targetx) * targetR / tarR + targetx;
        holey = (holey - targety) * targetR / tarR + targety;
    }

    /**
     * Builds a new image on each call from the target, the active player's holes and their result
     * string. Returns null if the image cannot be created.
     */
    public Image getResult() {
        Image img = null;
        try {

            img = Image.createImage(resultImg.getWidth(), resultImg.getHeight());
            Graphics g = img.getGraphics();
            g.setFont(fns);
            g.drawImage(targetImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < holenum[activePlayer]; ++i) {
                short x = holexy[activePlayer][i][0];
                short y = holexy[activePlayer][i][1];
                g.drawImage(hole, x, y, Graphics.VCENTER | Graphics.HCENTER);
            }
            drawString(g, plResultStr[activePlayer], 5, resultImg.getHeight() - 5, Graphics.LEFT | Graphics.BOTTOM, 0, 0xffffff);
            return img;
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * Spread between the largest and smallest channel, 0 for any grey.
     */
    public int getS(int rgbb) {
        int bb, gg, rr, l, h;
        bb = rgbb & 0xff;
        gg = (rgbb >> 8) & 0xff;
        rr = (rgbb >> 16) & 0xff;
        h = rr;
        l = rr;
        if (gg > h) {
            h = gg;
        }
        if (bb > h) {
            h = bb;
        }
        if (gg < l) {
            l = gg;
        }
        if (bb < l) {
            l = bb;
        }
        return h - l;
    }

    /**
     * Largest channel only, so pure blue 0x0000FF counts as bright as white.
     */
    public int getY(int rgbb) {
        int bb, gg, rr, h;
        bb = rgbb & 0xff;
        gg = (rgbb >> 8) & 0xff;
        rr = (rgbb >> 16) & 0xff;
        h = rr;
        if (gg > h) {
            h = gg;
        }
        if (bb > h) {
            h = bb;
        }
        return h;
    }

    // Camera initialization
    public void initCamera() {

        try {

            // Create player for capture
            plCamera = Manager.createPlayer("capture://video");
            plCamera.realize();
            // Get snapshot support
            vcCamera = (VideoControl) plCamera.getControl("VideoControl");
             
            // The camera draws its preview straight onto this canvas at (6, 6), 164 by 142. photoW
            // and photoH then take the size actually granted, and the sight sits at its center.
            vcCamera.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            vcCamera.setDisplayLocation(6, 6);
            vcCamera.setDisplaySize(videoW, videoH);
      
            // Start preview
            plCamera.start();

            photoW = vcCamera.getDisplayWidth();
            photoH = vcCamera.getDisplayHeight();

            sightX = photoW >> 1;
            sightY = photoH >> 1;

            
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        
         // One snapshot, retried once, decides whether the camera is usable. A null result after
         // both tries raises the alert, whose commands go to vs.
         try {
                    snapshotrequest = null;
                    if (vcCamera != null) {
                        pngPhoto = vcCamera.getSnapshot(snapshotrequest);
                    }
                } catch (Exception e) {

                    snapshotrequest = null;
                    try {
                        if (vcCamera != null) {
                            pngPhoto = vcCamera.getSnapshot(snapshotrequest);
                        }
                    } catch (Exception e1) {

                    }
                }
       
        if (pngPhoto == null) {
            notCamera = new Alert(vs.st.get("Camera"), vs.st.get("Please enable camera by left soft key"), null, AlertType.WARNING);
            notCamera.setCommandListener(vs);
            Display.getDisplay(vs).setCurrent(notCamera);
        }
    }

    public void initResult() {
        for (int i = 0; i < 4; ++i) {
            plScores[i] = 0;
            plResultStr[i] = "";
            for (int j = 0; j < 10; ++j) {
                holexy[i][j][0] = 0;
                holexy[i][j][1] = 0;
            }
            holenum[i] = 0;
        }
    }

    public void keyPressed(int keyCode) {

        int vk = getGameAction(keyCode);

        if (vk == Canvas.FIRE || keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
            // Fire, left soft key or 5
            if (mode == MD_GAME) {
                // Against the computer (opponentKind 1), the fire key is ignored while player
                // index 1, the computer, is active.
                if (opponentKind != 1 || activePlayer != 1) {
                    shot();
                }
            } else if (mode == MD_CALIBSH1 || mode == MD_CALIBSH2) {
                selectTarget();

            } else if (mode == MD_SELPH) {
                fixTarget();

            } else if (mode == MD_FINISH) {

                for (int ii = 0; ii < numPlayers; ++ii) {
                    // Each hi-score entry is points * 100 / shellsBeg, so 72 points over 10 shots
                    // gives 720; shellsBeg must not be zero.
                    vs.hiScores.addScore(plScores[ii] * 100 / shellsBeg, playerNames[ii]);
                }

                if (numPlayers > 1) {
                    drawWinners();
                } else {
                    drawHiScores();
                }


            } else if (mode == MD_RESULTS) {
                // A reward needs a game against the computer, a level below 2, and player 0 ranked
                // first by drawWinners().
                if (opponentKind == 1 && difficult < 2 && reward) {
                    round++;
                    drawReward();
                } else {
                    drawHiScores();
                }

            }

        } else if (keyCode == -7) { 
            // Right soft key press
            vs.menuMode = VirtualShooter.MM_MAIN;
            vs.setMenu();
        } else if (vk == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            // Up key press
            kbdUp = true;
        } else if (vk == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            // Down key press
            kbdDown = true;
        } else if (vk == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            // Left key press
            kbdLeft = true;
        } else if (vk == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            // Right key press
            kbdRight = true;
        } else if (keyCode == Canvas.KEY_NUM1) {
            kbdHUp = true;
        } else if (keyCode == Canvas.KEY_NUM7) {
            kbdHDown = true;
        } else if (keyCode == Canvas.KEY_NUM3) {
            kbdWUp = true;
        } else if (keyCode == Canvas.KEY_NUM9) {
            kbdWDown = true;
        }

        // Switch between players' results
        if (mode == MD_FINISH) {
            // Left and right step through the players with wraparound, reading the flags set just
            // above.
            if (kbdLeft) {
                if (activePlayer > 0) {
                    activePlayer--;
                } else {
                    activePlayer = numPlayers - 1;
                }
                targets = plScores[activePlayer];
                draw();
            }
            if (kbdRight) {
                if (activePlayer < numPlayers - 1) {
                    activePlayer++;
                } else {
                    activePlayer = 0;
                }
                targets = plScores[activePlayer];
                draw();
            }
        }
    }

    public void keyReleased(int keyCode) {

        int vk = getGameAction(keyCode);

       
        // Mirrors keyPressed(), so each flag set there is cleared on release.
        if (vk == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            kbdUp = false;
        } else if (vk == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            // Down key release
            kbdDown = false;
        } else if (vk == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            // Left key release
            kbdLeft = false;
        } else if (vk == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            // Right key release
            kbdRight = false;
        } else if (keyCode == Canvas.KEY_NUM1) {
            kbdHUp = false;
        } else if (keyCode == Canvas.KEY_NUM7) {
            kbdHDown = false;
        } else if (keyCode == Canvas.KEY_NUM3) {
            kbdWUp = false;
        } else if (keyCode == Canvas.KEY_NUM9) {
            kbdWDown = false;
        }
       
    }

    public void milkSnd() {
 
    }

    public void moveCursor() {

        // Each step moves the cursor by one pixel and keeps its edges inside the middle half of
        // the photo; for photoH 142 the top edge stops at 35 and the bottom edge at 106. Its size
        // stays between cursorMin and cursorMax.
        if (kbdUp & (cursory - (curh >> 1)) > (photoH >> 2)) {
            cursory -= dy;
        }
        if (kbdDown & (cursory + (curh >> 1)) < ((photoH * 3) >> 2)) {
            cursory += dy;
        }
        if (kbdLeft & (cursorx - (curw >> 1)) > (photoW >> 2)) {
            cursorx -= dx;
        }
        if (kbdRight & (cursorx + (curw >> 1)) < ((photoW * 3) >> 2)) {
            cursorx += dx;
        }
        if (kbdWUp & curw < cursorMax) {
            ++curw;
        }
        if (kbdWDown & curw > cursorMin) {
            --curw;
        }
        if (kbdHUp & curh < cursorMax) {
            ++curh;
        }
        if (kbdHDown & curh > cursorMin) {
            --curh;
        }
    }

    // Overriden main painting method of canvas
    protected void paint(Graphics g) {
        // Draw whole screen from image
        g.drawImage(scr, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void pfLogo() {
        try {

            logo = Image.createImage("/images/playfon.png");
            scrGr.setColor(0);
            scrGr.fillRect(0, 0, scrW, scrH);
            scrGr.drawImage(logo, scrW >> 1, scrH >> 1, Graphics.HCENTER | Graphics.VCENTER);
            repaint();
            serviceRepaints();
            logo = null;
            vs.gt.oldtime = System.currentTimeMillis();
            mode = MD_PFLOGO;

        } catch (Exception e) {
        }
    }

    public void putResult() {
       if (holex > 0 && holex < resultImg.getWidth() &&
                 holey > 0 && holey < resultImg.getHeight()) {
        // holexy has room for ten holes per player, so a player may take at most ten shots per
        // game. A hole outside the result image is stored at (0, 0) but still counted.
        holexy[activePlayer][holenum[activePlayer]][0] = (short) holex;
        holexy[activePlayer][holenum[activePlayer]][1] = (short) holey;
       } else {
        holexy[activePlayer][holenum[activePlayer]][0] = 0;
        holexy[activePlayer][holenum[activePlayer]][1] = 0;
       }
       plScores[activePlayer] = targets;
       plResultStr[activePlayer] = resultStr;

        ++holenum[activePlayer];
    }

    public void recognize2() {
        // Auto iteration
        int x, y, sqr, diff, sqrmin, xmin, ymin;
        sqrmin = 0;
        int[] pix;
        boolean firstPoint;
        xmin = 0;
        ymin = 0;
        firstPoint = true;
        // Coarse pass: samples a grid inside the square of half-size viewingArea2 around the sight
        // and keeps the window whose average color has the smallest sum of absolute channel
        // differences from cursorColors. The step is half the cursor, so cursorw and cursorh must
        // be at least 2 or the loop never advances; fixTarget() keeps them at 8 or more. With a
        // 20-pixel cursor, x runs from sightX-27 to sightX+23 in steps of 10, which gives six
        // columns.
        for (y = sightY - viewingArea2 + (cursorh >> 2); y < sightY + viewingArea2 - (cursorh >> 2); y += (cursorh >> 1)) {
            for (x = sightX - viewingArea2 + (cursorw >> 2); x < sightX + viewingArea2 - (cursorw >> 2); x += (cursorw >> 1)) {
                pix = getAverageColor(x, y);
                sqr = pix[0] - cursorColors[0];
                if (sqr < 0) {
                    sqr = -sqr;
                }
                diff = pix[1] - cursorColors[1];
                if (diff < 0) {
                    diff = -diff;
                }
                sqr += diff;
                diff = pix[2] - cursorColors[2];
                if (diff < 0) {
                    diff = -diff;
                }
                sqr += diff;
                if (firstPoint) {
                    sqrmin = sqr;
                    xmin = x;
                    ymin = y;
                    firstPoint = false;
                } else if (sqr < sqrmin) {
                    sqrmin = sqr;
                    xmin = x;
                    ymin = y;
                }
            }
        }

        // Fine pass: every pixel within a quarter cursor of the coarse best, 10 by 10 positions
        // for a 20-pixel cursor. sqrmin carries over from the coarse pass, so only a strictly
        // closer match moves the result.
        int xo = xmin;
        int yo = ymin;
        // Refine around the best match
        for (y = yo - (cursorh >> 2); y < yo + (cursorh >> 2); ++y) {
            for (x = xo - (cursorw >> 2); x < xo + (cursorw >> 2); ++x) {
                pix = getAverageColor(x, y);
                sqr = pix[0] - cursorColors[0];
                if (sqr < 0) {
                    sqr = -sqr;
                }
                diff = pix[1] - cursorColors[1];
                if (diff < 0) {
                    diff = -diff;
                }
                sqr += diff;
                diff = pix[2] - cursorColors[2];
                if (diff < 0) {
                    diff = -diff;
                }
                sqr += diff;
                if (sqr < sqrmin) {
                    sqrmin = sqr;
                    xmin = x;
                    ymin = y;
                }
            }
        }

            // Position of the sight relative to the matched target center, in photo pixels; this
            // offset becomes the hole.
            int w = sightX - xmin;
            int h = sightY - ymin;

            sqr = w * w + h * h;
            sqr = Sqrt(sqr);
            // Score falls from 10 at the center to 0 at the edge
            scores = (2560 - ((6 * sqr << 8) / tarR - 128)) >> 8;
            // With tarR 15, a distance of 0 gives 10, 5 gives 8, 23 gives 1, and 24 or more gives
            // 0 or less. The -128 inside adds half a point, so the final shift rounds to nearest.
            if (scores < 0) {
                scores = 0;
            } else if (scores > 10) {
                scores = 10;
            }

            w += targetx;
            h += targety;
            // Adding and subtracting targetx cancel out; the net effect scales the photo offset by
            // targetR / tarR (42/15) onto the result image. An offset of 5 becomes 14, so holex is
            // 96.
            w = (w - targetx) * targetR / tarR + targetx;
            h = (h - targety) * targetR / tarR + targety;
            // Set hole coordinates on the result image
            holex = w;
            holey = h;
    }

    public void rewardsSnd() {
  
    }

    public void selectTarget() {
        try {
            pngPhoto = null;
            imPhoto = null;
            targetready = false;
            pngPhoto = vcCamera.getSnapshot(snapshotrequest);
            vcCamera.setVisible(false);

            imPhoto = Image.createImage(pngPhoto, 0, pngPhoto.length);
            photoW = imPhoto.getWidth();
            photoH = imPhoto.getHeight();

            cursorx = photoW >> 1;
            cursory = photoH >> 1;
            curw = 20; // Default cursor size
            curh = curw;

            vs.gt.oldtime = System.currentTimeMillis();
            mode = MD_SELPH;
            draw();
            shotSnd();
            // Pixels are copied only after the selection screen is drawn and the sound started;
            // rgbPhoto must hold photoW * photoH ints.
            imPhoto.getRGB(rgbPhoto, 0, photoW, 0, 0, photoW, photoH);

        } catch (Exception e) {
           
        }
    }

    // Shot
    public void shot() 
    {
        // Against the computer (opponentKind 1), player index 1 is the computer; its hole comes
        // from getComputerHole() instead of a snapshot.
        computershot = (opponentKind == 1 && activePlayer == 1);

        if (shells > 0) {
            if (!starting || gameKind == GK_GALLERY) {
                if (mode == MD_GAME) {
                    try {
                        target = -1;
                        pngPhoto = null;
                        imPhoto = null;
                        targetready = false;
                        
                        if (!computershot) {
                            pngPhoto = vcCamera.getSnapshot(snapshotrequest);
                            // An empty snapshot returns before the decrement at the end, so the
                            // shot is not spent.
                            if (pngPhoto == null || pngPhoto.length == 0) {
                                targetready = true;
                                return;
                            }
                        } else {
                            imPhoto = getResult();
                        }

                        vcCamera.setVisible(false);

                        if (!computershot) {
                            imPhoto = Image.createImage(pngPhoto, 0, pngPhoto.length);
                        }

                        vs.gt.oldtime = System.currentTimeMillis();
                        mode = MD_GUNSHOT;
                        vs.gt.flycnt = 0;
                        draw();
                        shotSnd();

                        if (!computershot) {
                            photoW = imPhoto.getWidth();
                            photoH = imPhoto.getHeight();

                            sightX = photoW >> 1;
                            sightY = photoH >> 1;

                            imPhoto.getRGB(rgbPhoto, 0, photoW, 0, 0, photoW, photoH);

                             recognize2();

                        } else {
                            getComputerHole();
                            targetready = true;
                            
                        }

                        target = 1;

                        if (gameKind == GK_GALLERY) {
                            if (target != 1) {
                                scores = 0;
                            }
                            // The total and the shot list continue from this player's stored
                            // values, so the string grows as "8", then "8+10".
                            targets = plScores[activePlayer];
                            targets += scores;
                            resultStr = plResultStr[activePlayer];
                            if (resultStr.length() == 0) {
                                resultStr = String.valueOf(scores);
                            } else {
                                resultStr = resultStr + "+" + String.valueOf(scores);
                            }
                            putResult();
                            resultImg = getResult();

                            // On the last shot the percentage is fixed before the decrement: 72
                            // points over 10 shots gives 720.
                            if (shells == 1) {
                                finalScores = targets * 100 / shellsBeg;
                                vs.gt.oldtime = System.currentTimeMillis();
                            }

                        } 

                    } catch (Exception e) {                        
                    }
                    // These run even when the try block throws, so a failed shot still spends a
                    // shell and still sets targetready.
                    targetready = true;
                    --shells;
                    
                }
            }
        }
    }

    public void shotSnd() {
        if (sound) {
            try {

                shotSnd.prefetch();
                shotSnd.start();

            } catch (Exception e) {
            }
        }
    }

    public int[] sortWinners() {
        int i, j, mm, t;
        int[] ww = new int[]{0, 1, 2, 3};
        int[] sc = new int[4];

        System.arraycopy(plScores, 0, sc, 0, 4);

        t = 0;
        // Selection sort of the first numPlayers scores, highest first, carrying player indices in
        // ww. mm starts at -1, so any non-negative score is taken, and strict > keeps the earliest
        // of equal scores. Entries past numPlayers keep their own index.
        for (i = 0; i < numPlayers - 1; ++i) {
            mm = -1;
            for (j = i; j < numPlayers; ++j) {
                if (sc[j] > mm) {
                    mm = sc[j];
                    t = j;
                }
            }
            j = sc[i];
            sc[i] = sc[t];
            sc[t] = j;
            j = ww[i];
            ww[i] = ww[t];
            ww[t] = j;
        }
        return ww;

    }

    public void start() 
    {
        gameKind = GK_GALLERY;

        // Divisor in scoring and hole scaling, so it must not be zero.
        tarR = 15;

        // A lower computerSpread narrows the computer's shots. Any level above 2 keeps the
        // previous value.
        switch (difficult) {
            case 0:
                computerSpread = 15;
                break;
            case 1:
                computerSpread = 13;
                break;
            case 2:
                computerSpread = 11;
                break;
            default:
        }

        shells = shellsBeg;

        // Set score to zero
        targets = 0;
        // Set time
        time = roundtime;

        needrepaint = true;

        clean = false;
        vs.newGame = false;
        activePlayer = 0;

        // Change mode
        mode = MD_GAME;
        // gameKind was just set to GK_GALLERY, so results are always cleared here.
        if (gameKind == GK_GALLERY) {
            initResult();
        }
        vcCamera.setVisible(true);
        draw();
    }

    public void startLogo() {
        vs.newGame = true;
        vcCamera.setVisible(false);
        clean = false;
        mode = MD_PAUSE;

        try {
            logo = Image.createImage("/images/logo.png");
        } catch (Exception e) {
        }
        // With logoy at half the height, drawlogo() centers the logo on the bottom edge of the
        // screen.
        logoy = scrH>>1;
        clean = false;
        mode = MD_LOGO;
    }

}
