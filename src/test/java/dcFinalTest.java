/*
 * Drives a dcFinal component through the same start sequence as main and then steps its loop by
 * hand, checking resource loading, the title and game screens, movement, absorbing and collisions,
 * power-ups, credits, high-score entry, and the config, sound and online paths. Each test builds
 * the app with startApp or newGame, advances it with frames or single updateApp calls, and injects
 * synthetic mouse and key events through click, press and type. dcFinal.cfg and dcFinal.hi are
 * deleted from the working folder before each test, so a file written by one test never changes
 * the next, and the window is disposed after each. Pixel checks read the app's back buffer, so
 * they hold only after a paintApp.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.Clip;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of the game, run as main joins it: a dcFinal in a Frame, beginApplication, init
 * and initApp, then the test itself turns the loop (updateApp, paintApp) and sends the events.
 */
class dcFinalTest {

    Frame frame;
    dcFinal app;
    /**
     * The component's own Graphics, taken once the frame is shown; paintApp draws with it each
     * frame.
     */
    Graphics g;

    /**
     * Several tests write these files and the app reads them at start, so a leftover would change
     * another test's settings or high-score table; deleteIfExists does nothing when the file is
     * absent.
     */
    @BeforeEach
    void clearWorkingFolder() throws Exception {
        Files.deleteIfExists(Path.of("dcFinal.cfg"));
        Files.deleteIfExists(Path.of("dcFinal.hi"));
    }

    @AfterEach
    void closeWindow() {
        // frame is still null when a test fails before startApp; tests that restart the app
        // dispose the old frame themselves, and startApp then replaces it.
        if (frame != null) frame.dispose();
    }

    /**
     * The component must be inside a shown frame before init and getGraphics, since AWT gives no
     * Graphics to a component that is not displayable; initApp then loads the resources and must
     * report success.
     */
    void startApp() {
        app = new dcFinal();
        frame = new Frame(dcFinal.versionString);
        frame.add(app, BorderLayout.CENTER);
        app.beginApplication(frame, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice());
        frame.setVisible(true);
        app.init();
        g = app.getGraphics();
        assertTrue(app.initApp(g));
    }

    /**
     * A click on the title screen starts a game, and one frame lets updateApp act on it, leaving
     * the state at GAMESTATE_READY.
     */
    void newGame() {
        startApp();
        click();
        frames(1);
    }

    /**
     * One frame is a logic step followed by a paint, the order the game loop uses.
     */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            app.updateApp();
            app.paintApp(g);
        }
    }

    void click() {
        // Clicks at (200, 200) with a click count of 1.
        app.mouseClicked(new MouseEvent(app, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 200, 1, false));
    }

    void press(int keyCode) {
        app.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    void type(char c) {
        app.keyTyped(new KeyEvent(app, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    /** The first active ball of that colour; colour -1 finds a normal ball of another colour than the player's. */
    item ball(int color) {
        for (item it : app.gameItem) {
            if (it == null || it.isInactive() || it.isPowerup()) continue;
            // With colour -1 the match skips the player's colour and bad balls, so the result
            // kills the player on contact; null when no active ball qualifies.
            if (color >= 0 ? it.color == color : it.color != app.gamePlayer.color && !it.isBad()) return it;
        }
        return null;
    }

    int count(int color) {
        int n = 0;
        // Power-ups are counted too, which is why colours 6 to 8 find them in
        // powerUpsAppearAndTakeEffect.
        for (item it : app.gameItem) if (it != null && !it.isInactive() && it.color == color) n++;
        return n;
    }

    item onPlayer(item it) {
        // A new vertex is assigned rather than copying into it, so the ball never shares the
        // player's position object; the next updateApp sees the overlap.
        it.pos = new vertex(app.gamePlayer.pos.x, app.gamePlayer.pos.y);
        return it;
    }

    /**
     * With no credits left, touching a bad ball ends the game; two frames take the state through
     * GAMESTATE_GAMEOVER_BEGIN to GAMESTATE_GAMEOVER, and the preset score must earn a high-score
     * entry.
     */
    void gameOver(long score) {
        app.gamePlayer.score = score;
        app.gamePlayer.credits = 0;
        onPlayer(ball(item.COLOR_BAD));
        frames(2);
        assertEquals(dcFinal.GAMESTATE_GAMEOVER, app.gameState);
        assertTrue(app.gotHiScore);
    }

    int pixel(int x, int y) {
        // Masks off the alpha byte so results compare with plain 0xRRGGBB values.
        return ((BufferedImage) app.img_scBuff).getRGB(x, y) & 0xffffff;
    }

    void writeFile(String name, String text) throws Exception {
        Files.writeString(Path.of(name), text);
    }

    @Test
    void startLoadsEverythingAndShowsTheTitleScreen() {
        startApp();
        // Item images 0 to 10 are each 16 wide; empty slots in ballEmotionImage are skipped.
        for (int i = 0; i <= 10; i++) assertEquals(16, app.itemImage[i].getWidth(null));
        assertEquals(100, app.hudBgImage.getWidth(null));
        for (Image face : app.ballEmotionImage) if (face != null) assertEquals(64, face.getWidth(null));
        assertEquals(app.numGameResources, app.numGameResourcesLoaded);
        assertEquals("monospaced", app.gameFont.getName());
        // With no dcFinal.hi present, the table holds 20 built-in entries.
        assertEquals(20, app.gameHiScoreBank.numScores[0]);
        assertEquals("Alistair", app.gameHiScoreBank.score[0][0].name);

        float angle = app.titleAngle;
        // 250 frames give the title animation time to turn and the high-score list time to move
        // its start to 1.
        frames(250);
        assertTrue(app.titleAngle != angle);
        assertEquals(1, app.hiScoreStart);
        assertEquals(0x999999, pixel(app.playW + 50, 5));
        int panel = pixel(12, app.playH / 2);
        // Compares the blue byte with the red byte of the left panel.
        assertTrue((panel & 0xff) > (panel >> 16), "the Top Scores panel is tinted blue");
        int red = 0;
        // Counts pure red pixels in the play field; more than one 16x16 ball's worth shows the
        // title balls are drawn.
        for (int y = 0; y < app.playH; y++) for (int x = 0; x < app.playW; x++) if (pixel(x, y) == 0xff0000) red++;
        assertTrue(red > 16 * 16, "title balls are drawn");
    }

    @Test
    void highScoreTableIsReadFromTheWorkingFolder() throws Exception {
        StringBuilder hi = new StringBuilder();
        // Each entry is four lines: name, score, streak, level; scores fall by 100 from 30000, so
        // entry 19 has 30000 - 1900 = 28100.
        for (int i = 0; i < 20; i++) hi.append("P").append(i).append('\n').append(30000 - i * 100).append("\n7\n2\n");
        writeFile("dcFinal.hi", hi.toString());
        newGame();
        assertEquals(20, app.gameHiScoreBank.numScores[0]);
        hiScore last = app.gameHiScoreBank.score[0][19];
        assertEquals("P19", last.name);
        assertEquals(28100, last.score);
        assertEquals(7, last.streak);
        assertEquals(2, last.level);
        assertEquals(30000, app.curHighestScore());

        // a table of fewer than 20 entries ends with the file
        frame.dispose();
        writeFile("dcFinal.hi", "Ann\n5000\n3\n1\nBob\n4000\n2\n1\n");
        startApp();
        frames(1);
        assertEquals(2, app.gameHiScoreBank.numScores[0]);
        assertEquals("Bob", app.gameHiScoreBank.score[0][1].name);
    }

    @Test
    void clickStartsAGame() {
        startApp();
        click();
        frames(1);
        assertEquals(dcFinal.GAMESTATE_READY, app.gameState);
        int normal = 0;
        // Colours 0 to 5 are the normal balls: level 0 has 20 of them plus 2 bad ones.
        for (int c = 0; c < 6; c++) normal += count(c);
        assertEquals(20, normal);
        assertEquals(2, count(item.COLOR_BAD));
        player p = app.gamePlayer;
        assertTrue(count(p.color) > 0);
        assertTrue(p.isSlow());
        assertEquals(3, p.getPowerTimeRemaining());
        for (item it : app.gameItem) if (it != null && !it.isInactive()) assertTrue(Math.abs(it.vel.x) < 0.16f);
        assertEquals(3, p.credits);
        // The face icon in the side panel at (playW + 24, 348) is drawn in the player's colour.
        assertEquals(app.gameColor(p.color).getRGB() & 0xffffff, pixel(app.playW + 24, 348), "the face");
        assertEquals(0x999999, pixel(app.playW + 90, 5), "the side panel");
    }

    @Test
    void keysSetTheDirectionAndTheEdgesTurnTheBallBack() {
        newGame();
        // Clears the field so no ball interferes with the movement checks.
        app.deactivateItems();
        player p = app.gamePlayer;
        press(KeyEvent.VK_LEFT);
        assertEquals(-1f, p.vel.x);
        // A key sets one axis and zeroes the other, and arrows and WASD act alike: W gives vel.y
        // -1 and clears vel.x.
        press(KeyEvent.VK_W);
        assertEquals(-1f, p.vel.y);
        assertEquals(0f, p.vel.x);
        press(KeyEvent.VK_D);
        assertEquals(1f, p.vel.x);
        press(KeyEvent.VK_DOWN);
        assertEquals(1f, p.vel.y);

        // Half a pixel past the bottom limit playH - h, the next update turns vel.y from 1 to -1;
        // at x 0.5 on the left edge, vel.x turns from -1 to 1.
        p.pos = new vertex(100, app.playH - p.h + 0.5f);
        app.updateApp();
        assertEquals(-1f, p.vel.y);
        p.pos = new vertex(0.5f, 100);
        press(KeyEvent.VK_A);
        app.updateApp();
        assertEquals(1f, p.vel.x);
    }

    @Test
    void touchingABallOfOnesColourAbsorbsIt() {
        newGame();
        // Two transitions, each completed by an updateApp, raise the level to 2 so that an absorb
        // scores differently than at level 0.
        app.startLevelTransition();
        app.updateApp();
        app.startLevelTransition();
        app.updateApp();
        assertEquals(2, app.curLevel);
        player p = app.gamePlayer;
        p.curStreak = 5;
        p.bestStreak = 5;
        int same = count(p.color);
        item it = onPlayer(ball(p.color));
        app.updateApp();
        assertTrue(it.isInactive());
        // At level 2 with a streak of 5, one absorb is worth 130 + 12; the streak rises to 6 and
        // bestStreak follows it.
        assertEquals(130 + 12, p.score);
        assertEquals(6, p.curStreak);
        assertEquals(6, p.bestStreak);
        assertEquals(same, count(p.color), "another ball took the player's colour");

        // sudden death: a fifth of the balls left
        p.curNumItems = app.numItems - app.numItems / 5 - 1;
        item bad = ball(item.COLOR_BAD);
        float speed = Math.abs(bad.vel.x);
        onPlayer(ball(p.color));
        app.updateApp();
        // Sudden death doubles a bad ball's speed; 1e-6 absorbs float rounding.
        assertEquals(2 * speed, Math.abs(bad.vel.x), 1e-6f);
    }

    @Test
    void absorbingTheLastBallGoesToTheNextLevel() {
        newGame();
        player p = app.gamePlayer;
        // The background's red channel is read first, so the drop of 20 at the next level can be
        // checked.
        int grey = app.clearColor.getRed();
        // One ball short of the level's count, so this absorb ends level 0 with 100 for the ball
        // plus 750.
        p.curNumItems = app.numItems - 1;
        onPlayer(ball(p.color));
        app.updateApp();
        assertEquals(dcFinal.GAMESTATE_LEVEL_INITIALIZE, app.gameState);
        assertEquals(100 + 750, p.score);

        // One more update sets up level 1: 24 items with 3 bad ones, a background 20 darker, score
        // and credits carried over, and bestStreak at 1.
        app.updateApp();
        assertEquals(dcFinal.GAMESTATE_READY, app.gameState);
        assertEquals(1, app.curLevel);
        assertEquals(24, app.numItems);
        assertEquals(3, count(item.COLOR_BAD));
        assertEquals(grey - 20, app.clearColor.getRed());
        assertEquals(850, app.gamePlayer.score);
        assertEquals(3, app.gamePlayer.credits);
        assertEquals(1, app.gamePlayer.bestStreak);
    }

    @Test
    void beingHitCostsACreditAndTheLastOneEndsTheGame() throws Exception {
        newGame();
        player p = app.gamePlayer;
        // Touching another colour costs a credit, and the player takes that ball's colour.
        item other = onPlayer(ball(-1));
        app.updateApp();
        assertTrue(p.isDead());
        assertEquals(2, p.credits);
        assertEquals(other.color, p.color);

        vertex deathPos = p.pos;
        // Death and reappearance are timed in real time, not by frame count, so the test sleeps
        // 1.1 s before each update; afterwards the player is elsewhere, slowed, with
        // curItemSpeedChange at 4.0.
        Thread.sleep(1100);
        app.updateApp();
        Thread.sleep(1100);
        app.updateApp();
        assertTrue(p.isSlow(), "respawned, slowed");
        assertTrue(p.pos != deathPos);
        assertEquals(4.0f, app.curItemSpeedChange);

        // an appearing player is not hit: the ball bounces off it and the player hardly moves
        p.setAppearing();
        p.vel = new vertex();
        item bad = ball(item.COLOR_BAD);
        // side is 1 when the player is in the left half: the bad ball starts 12 px to its right
        // moving left at 0.4, so after the bounce vel.x * side must be positive.
        float side = p.pos.x < app.playW / 2 ? 1 : -1;
        bad.pos = new vertex(p.pos.x + side * 12, p.pos.y);
        bad.vel = new vertex(-side * 0.4f, 0);
        app.updateApp();
        assertEquals(2, p.credits);
        assertTrue(bad.vel.x * side > 0, "the ball bounces off");
        assertEquals(0f, p.vel.x, 0.01f);
        p.setActive();

        // With no credits, the next hit moves the state to GAMESTATE_GAMEOVER_BEGIN.
        p.credits = 0;
        onPlayer(ball(item.COLOR_BAD));
        app.updateApp();
        assertEquals(dcFinal.GAMESTATE_GAMEOVER_BEGIN, app.gameState);
    }

    @Test
    void powerUpsAppearAndTakeEffect() {
        newGame();
        app.deactivateItems();
        player p = app.gamePlayer;
        int frame = 0;
        // Runs twice. The first wait covers the spawn timer started with the game; the second
        // measures the gap from a cleared field to the next power-up, which must be 500 to 1299
        // updates, and the cap of 1300 stops an endless wait.
        for (int n = 0; n < 2; n++) {
            app.deactivateItems();
            frame = 0;
            while (count(6) + count(7) + count(8) == 0 && frame < 1300) {
                app.updateApp();
                frame++;
            }
        }
        assertTrue(frame >= 500 && frame < 1300, "the next one after " + frame + " frames");

        app.deactivateItems();
        // Moving right first shows the speed power-up's effect: vel.x goes from 1 to 2.
        press(KeyEvent.VK_RIGHT);
        // Spawned at the player's position with zero velocity, so the next update collects it.
        app.spawnItem(p.pos, new vertex(), 6, item.TYPE_POWERUP_SPEED, 16, 16);
        app.updateApp();
        assertTrue(p.isFast());
        assertEquals(2f, p.vel.x);
        boolean trail = false;
        for (int i = 0; i < 30 && !trail; i++) {
            app.updateApp();
            // The trail is recognised by its particle settings: start alpha 80 and end size twice
            // the player's width.
            for (particle pt : app.gameParticle) trail |= pt != null && pt.isActive() && pt.startAlpha == 80 && pt.endSize == 2 * p.w;
        }
        assertTrue(trail, "speed trail");

        // A colour-0 ball is spawned far from the player, at 370 or 10 on each axis, moving at
        // 0.4; since the field was cleared, ball(0) finds it. The slow power-up then cuts its
        // vel.y to 0.1 and sets the power timer to 8.
        app.spawnItem(new vertex(p.pos.x < 200 ? 370 : 10, p.pos.y < 200 ? 370 : 10), new vertex(0.4f, 0.4f), 0, 0, 16, 16);
        item far = ball(0);
        app.spawnItem(p.pos, new vertex(), 7, item.TYPE_POWERUP_SLOW, 16, 16);
        app.updateApp();
        assertTrue(p.isSlow());
        assertEquals(0.1f, far.vel.y, 1e-6f);
        assertEquals(8, p.getPowerTimeRemaining());

        app.spawnItem(p.pos, new vertex(), 8, item.TYPE_POWERUP_SUPER, 16, 16);
        app.updateApp();
        vertex c = p.getCenterPos();
        int otherColor = (p.color + 1) % 6;
        // A resting 16x16 ball of another colour is centred 30 px above the player's centre (c.y -
        // 38 + 8), or 30 below near the top; after 10 updates the bomb ring has turned it to the
        // player's colour.
        app.spawnItem(new vertex(c.x - 8, c.y > 100 ? c.y - 38 : c.y + 22), new vertex(), otherColor, 0, 16, 16);
        item hit = null;
        // Finds the spawned ball by its colour and zero x velocity.
        for (item it : app.gameItem) if (it != null && !it.isInactive() && it.color == otherColor && it.vel.x == 0) hit = it;
        for (int i = 0; i < 10; i++) app.updateApp();
        assertEquals(p.color, hit.color, "the bomb ring turned the ball");
    }

    @Test
    void everySixteenThousandPointsGiveACreditUpToSix() {
        newGame();
        player p = app.gamePlayer;
        // 15950 plus a level-0 absorb of 100 crosses 16000, giving a fourth credit.
        p.score = 15950;
        onPlayer(ball(p.color));
        app.updateApp();
        assertEquals(4, p.credits);
        app.paintApp(g);
        assertEquals(1, app.creditsScale, "the icon grows");

        // At the cap of 6, crossing 32000 adds no credit, but extraCreditMultiplier reaches 3.
        p.credits = 6;
        p.score = 31950;
        onPlayer(ball(p.color));
        app.updateApp();
        assertEquals(6, p.credits);
        assertEquals(3, app.extraCreditMultiplier);
    }

    @Test
    void gameOverAsksForANameAndSavesItSorted() throws Exception {
        newGame();
        gameOver(20000);

        // The name stops at 20 characters, and 21 backspaces clear it with one to spare.
        for (int i = 0; i < 25; i++) type('x');
        assertEquals(20, app.playerNameString.length());
        for (int i = 0; i < 21; i++) type('\b');
        for (char c : "Zed".toCharArray()) type(c);
        click();
        assertEquals(dcFinal.GAMESTATE_GAMEOVER, app.gameState, "no new game while a name is entered");
        press(KeyEvent.VK_ENTER);

        // Reads back the file that Enter wrote.
        hiScoreBank saved = new hiScoreBank();
        saved.loadGenericFile(0, "dcFinal.hi");
        assertEquals("Zed", saved.score[0][0].name);
        assertEquals(20000, saved.score[0][0].score);
        for (int i = 1; i < 20; i++) assertTrue(saved.score[0][i - 1].score >= saved.score[0][i].score);
        saved.numScores[0] = 19;
        assertTrue(saved.isHiScoreScore(0, 0), "a table with a free slot takes any score");

        // After the name is saved, a click returns to GAMESTATE_INITIALIZE.
        click();
        assertEquals(dcFinal.GAMESTATE_INITIALIZE, app.gameState);
    }

    @Test
    void shadowsFromTheConfigFileInTheWorkingFolder() throws Exception {
        writeFile("dcFinal.cfg", "shadows 1\n");
        newGame();
        assertTrue(app.shadowsOn);
        player p = app.gamePlayer;
        // Takes the red channel at (+16, +13) from the player's corner, where the shadow falls; a
        // value under 200 counts as shadow.
        int shadow = pixel((int) p.pos.x + 16, (int) p.pos.y + 13) >> 16;
        assertTrue(shadow < 200, "shadow beside the player: " + shadow);

        // a setting that is not a number ends the reading; the game still starts
        frame.dispose();
        writeFile("dcFinal.cfg", "shadows 1\nsound on\n");
        newGame();
        assertTrue(app.shadowsOn);
        assertEquals(dcFinal.GAMESTATE_READY, app.gameState);
    }

    @Test
    void eachSoundModeLoadsTheClipsAndAbsorbingPlaysOne() throws Exception {
        for (int mode = 0; mode <= 3; mode++) {
            // Mode 0 loads no clips; modes 1 to 3 load all eleven, each with frames.
            writeFile("dcFinal.cfg", "sound " + mode + "\n");
            newGame();
            assertEquals(mode, app.soundMode);
            Clip[] clips = { app.soundAbsorbDot, app.soundBadDot, app.soundTimeSlow, app.soundTimeSpeed,
                app.soundPlayerAppear, app.soundTick, app.soundItemAppear, app.soundBomb, app.soundBombHit,
                app.soundExtraCredit, app.soundSuddenDeath };
            for (Clip clip : clips) {
                if (mode == 0) assertNull(clip);
                else assertTrue(clip.getFrameLength() > 0);
            }
            if (mode > 0) {
                onPlayer(ball(app.gamePlayer.color));
                app.updateApp();
                // Playback starts asynchronously, so the test polls up to 200 times at 10 ms for
                // the frame position to move.
                for (int i = 0; i < 200 && app.soundAbsorbDot.getLongFramePosition() == 0; i++) Thread.sleep(10);
                assertTrue(app.soundAbsorbDot.getLongFramePosition() > 0, "mode " + mode + " plays");
                // Closes the clips to free their audio lines before the next mode loads its own.
                for (Clip clip : clips) clip.close();
            }
            frame.dispose();
        }
    }

    @Test
    void onlineTableIsReadFromAndWrittenToTheHighScoreServer() throws Exception {
        int port;
        // Binding port 0 yields a free port number, which is released for the server process.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs stubs/hiScoreServer.java as a source-file program on the same JVM, from the parent
        // folder.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "stubs/hiScoreServer.java", "" + port).directory(Path.of("..").toFile()).redirectErrorStream(true).start();
        try {
            // The server prints its first line once it is listening, so reading it waits for
            // startup.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // The proxy settings route the game's HTTP requests to the local server, whatever host
            // they name.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", "" + port);
            writeFile("dcFinal.cfg", "online 1\n");
            newGame();
            assertTrue(app.isOnline);
            // substring(4) is the score and substring(0, 3) the name. Each round ends a game,
            // replaces the name, saves with Enter, then starts a new game with a click and a
            // frame.
            for (String entry : new String[] { "Ann 5000", "Bob 9000" }) {
                gameOver(Long.parseLong(entry.substring(4)));
                for (int i = 0; i < 20; i++) type('\b');
                for (char c : entry.substring(0, 3).toCharArray()) type(c);
                press(KeyEvent.VK_ENTER);
                click();
                frames(1);
            }
            frame.dispose();
            // A restart reads the table back from the server, sorted, with Bob first.
            startApp();
            assertEquals(2, app.gameHiScoreBank.numScores[0]);
            assertEquals("Bob", app.gameHiScoreBank.score[0][0].name);
            assertEquals(9000, app.gameHiScoreBank.score[0][0].score);
            assertEquals("Ann", app.gameHiScoreBank.score[0][1].name);
            assertEquals(5000, app.gameHiScoreBank.score[0][1].score);

            // a table cut short inside its second entry keeps the first one
            frame.dispose();
            // Posts directly through remoteStream; the body stops after Ann's score, without her
            // streak and level.
            new remoteStream("www.hiscore-server.example", "/cgi/dotwrite.pl").sendData("Bob\n9000\n3\n1\nAnn\n5000\n");
            startApp();
            assertEquals(1, app.gameHiScoreBank.numScores[0]);
        } finally {
            // Clears the proxy properties so later tests in this JVM do not route through a
            // stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.destroy();
        }
    }
}
