/*
 * Runs a one-shot banner sprite that slides left across the bottom of the map while the player is
 * hidden, stops, and then speeds off. `start` loads the image, places it 300 units right of the
 * static `layout` point, locks camera scrolling and hides the player. `update` runs once per
 * frame: it moves the banner, slows it to a halt, drops the player at that spot, speeds it back up
 * and deactivates it once it leaves the view. `paint` draws it. The static fields are shared by
 * all instances, and `layout` must be set before each `start`.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Banner
{
    private Image bannerImage;
    private int posX;
    private int posY;
    private int speed;
    private int delay;
    private int tick;
    public static boolean active = false;
    public static Point3 layout;
    private static boolean finished = false;
    private static byte stage = 0;
    private static byte direction = 0;

    public static void cinitclone()
    {
        active = false;
        finished = false;
    }

    public Banner()
    {
    }

    public void start(byte dir)
    {
        // Ignores the call while a banner is already running or while no world entry is active
        // (`activeIndex` -1).
        if(!active && Game.world.activeIndex != -1)
        {
            ImageArchive.load(Strings.backgroundFile);
            bannerImage = ImageArchive.loadImage("839");
            ImageArchive.dispose();
            direction = dir;
            if(direction == 1)
            {
                // Sets both current and target camera x so that `layout.x`, once scaled, lands 300
                // pixels right of the screen centre.
                BoardCamera.getInstance().viewX = BoardCamera.getInstance().targetX = layout.x * Panel.scale - Game.centerX - 300;
            }
            // Precedence limits the division by scale to the soft-key term, which counts only when
            // `barMode` is non-zero.
            posY = World.mapHeight * World.tileSize + (Game.barMode != 0 ? Game.softKeyHeight : 0) / Panel.scale;
            posX = layout.x + 300;
            delay = 15;
            speed = 15;
            tick = 0;
            // `stage` is also the per-step change subtracted from `speed`: 1 slows the banner down
            // and -1 speeds it up.
            stage = 1;
            active = true;
            Game.world.setPlayerMode((byte)-1);
            BoardCamera.scrollLocked = true;
            finished = false;
            if(direction == 1)
            {
                Game.world.cutsceneActive = true;
            }
            return;
        }
    }

    public void update()
    {
        if(stage == 1 && direction == 1 || stage == -1 && direction == -1)
        {
            // In direction -1, the first frame after the stop requests screen 8, and `finished`
            // keeps it from repeating.
            if(direction == -1 && !finished)
            {
                Controller.getInstance().requestScreen(8);
                Game.world.cutsceneActive = true;
                finished = true;
            }
        }
        posX -= speed;
        // With `delay` 15 and `speed` 15, `tick` gains |15-7| = 8 per frame, so `speed` drops
        // every third frame; at `speed` 2 the gain is 14, so steps come faster as the banner
        // slows.
        tick += MathUtil.abs(delay - speed / 2);
        if(tick >= 20)
        {
            tick = 0;
            speed -= stage;
            // At zero `speed` the player is placed at the banner's x and returned to control, and
            // `stage` -1 now raises `speed` each step.
            if(speed == 0)
            {
                stage = -1;
                delay = 8;
                Game.world.placePlayer(posX, layout.y);
                Game.world.setPlayerMode((byte)0);
                BoardCamera.scrollLocked = false;
                Game.world.cutsceneActive = false;
            }
        }
        // Ends once the banner's x plus 58, scaled, falls left of the camera's view x.
        if((posX + 58) * Panel.scale < BoardCamera.getInstance().viewX)
        {
            active = false;
            if(direction == -1)
            {
                Game.showWaiting();
            }
        }
    }

    public void paint(Graphics graphics)
    {
        int bob = 0;
        // The banner bobs only while moving faster than 1, down one unit for 3 of every 6 frames.
        if(speed > 1)
        {
            bob = Game.frameCounter % 6 < 3 ? 1 : 0;
        }
        // `posX` is the horizontal centre, and subtracting the height sets the image's bottom edge
        // on `posY` plus `bob`.
        graphics.drawImage(bannerImage, posX * Panel.scale, (posY + bob) * Panel.scale - bannerImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }

    public static void clears()
    {
        stage = 0;
        direction = 0;
        // `layout` must be assigned again before the next `start`, which reads `layout.x`.
        layout = null;
        active = false;
        finished = false;
    }

    static
    {
        Static.regClass(0x40);
        cinitclone();
    }
}
