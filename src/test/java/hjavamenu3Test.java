/*
 * Tests the hjavamenu3 applet by acting as both its stub and its context. Each test fills a
 * parameter map, then calls start to build the applet in a visible frame on the event thread. It
 * then sends synthetic mouse events and checks the result two ways: by reading the applet's item
 * and subm arrays, and by scanning a painted image for expected colors. Calls to showDocument are
 * recorded in opened, so link behaviour is compared as plain strings.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Plays the host's part as javaws does: the applet shown in a frame, init() on the event
// thread, then the mouse events. Needs a display (xvfb-run).
class hjavamenu3Test implements AppletStub, AppletContext
{
    /**
     * These are fed to the applet as line1 to line6, and item[1] to item[6] follow the same order.
     * The tests rely on the fifth field: hovering Products, whose value is 1, opens subm[1], and
     * hovering Software, whose value is 2, opens subm[2]. Its value 0 leaves the item a plain
     * link. The three color triples of each line match OFF, ON, DOWN for main lines and SUBOFF,
     * SUBON, red for submenu lines.
     */
    static final String[] LINES = {
        "0|Home|index.html|_top|0|255,255,0|255,255,255|255,0,0|0",
        "0|Products|none|_self|1|255,255,0|255,255,255|255,0,0|0",
        "1|Software|none|_self|2|0,0,128|0,0,255|255,0,0|1",
        "1|Hardware|hardware.html|_blank|0|0,0,128|0,0,255|255,0,0|1",
        "2|Menus|menus.html|main|0|0,0,128|0,0,255|255,0,0|2",
        "0|Contact|contact.html|_blank|0|255,255,0|255,255,255|255,0,0|0"};
    /**
     * These equal the three color fields of the main lines, and the pixel checks use them for
     * idle, hovered and pressed items.
     */
    static final Color OFF = Color.yellow, ON = Color.white, DOWN = Color.red;
    /**
     * These are the idle and hovered colors of the submenu lines; their pressed color is red, as
     * for main items.
     */
    static final Color SUBOFF = new Color(0, 0, 128), SUBON = Color.blue;

    /**
     * JUnit makes a fresh directory per test, and it serves as the code base, so a file written
     * here, such as tile.png, is what the applet loads by relative name.
     */
    @TempDir
    Path dir;
    /**
     * This map survives repeated start calls within one test, so a second applet sees every
     * earlier key plus those added in between.
     */
    Map<String, String> params = new HashMap<>();
    /**
     * Entries take the form URL, or URL then a space then the target, so assertions compare exact
     * strings.
     */
    List<String> opened = new ArrayList<>();
    /**
     * Every frame built in the test is kept, so close also disposes frames left behind by an
     * earlier start.
     */
    List<Frame> frames = new ArrayList<>();
    /**
     * Only the latest applet is held; mouse and shot act on it alone.
     */
    hjavamenu3 menu;
    URL codebase, docbase;

    /**
     * Sets the host URLs and copies LINES into params as line1 onward, which overwrites those keys
     * but leaves extra ones such as line7 in place. On the event thread it then builds the applet,
     * attaches this object as its stub and packs it into a shown frame. init runs last, so
     * getWidth and getHeight already give the packed size.
     */
    void start(int width, int height) throws Exception
    {
        codebase = dir.toUri().toURL();
        // Links from the lines resolve against this URL, so hardware.html becomes a sibling in the
        // temp directory, as the press test expects.
        docbase = new URL(codebase, "page.html");
        for(int i=0; i<LINES.length; i++)
            params.put("line" + (i+1), LINES[i]);
        onEdt(() ->
        {
            menu = new hjavamenu3();
            menu.setStub(this);
            menu.setPreferredSize(new Dimension(width, height));
            Frame frame = new Frame();
            frames.add(frame);
            frame.add(menu);
            frame.pack();
            frame.setVisible(true);
            menu.init();
        });
    }

    /**
     * Runs after each test and disposes every frame on the event thread.
     */
    @AfterEach
    void close() throws Exception
    {
        onEdt(() -> frames.forEach(Frame::dispose));
    }

    static void onEdt(Runnable r) throws Exception
    {
        // invokeAndWait blocks until the runnable has finished, so each event or paint is complete
        // before the next assertion. An exception thrown inside arrives wrapped in an
        // InvocationTargetException.
        EventQueue.invokeAndWait(r);
    }

    void mouse(int id, int x, int y) throws Exception
    {
        // The event has when 0, no modifiers, click count 1, no popup trigger and button 1, and
        // dispatchEvent hands it to the applet at once.
        onEdt(() -> menu.dispatchEvent(new MouseEvent(menu, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    void mouse(int id, hsubitem it) throws Exception
    {
        // Aims at the centre of the item; a rect at x 4 and width 80, for example, gives x 44.
        mouse(id, it.rect.x + it.rect.width/2, it.rect.y + it.rect.height/2);
    }

    // What the applet shows when the host paints it
    BufferedImage shot() throws Exception
    {
        // TYPE_INT_RGB reads back with alpha 255, so getRGB compares directly with an opaque
        // Color's getRGB.
        BufferedImage shot = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> menu.paint(shot.getGraphics()));
        return shot;
    }

    static boolean has(BufferedImage shot, Rectangle r, Color c)
    {
        // Clipping to the image keeps getRGB from throwing on a rectangle that reaches past the
        // edge; an empty intersection scans nothing and returns false.
        Rectangle in = r.intersection(new Rectangle(shot.getWidth(), shot.getHeight()));
        for(int x=in.x; x<in.x+in.width; x++)
            for(int y=in.y; y<in.y+in.height; y++)
                if(shot.getRGB(x, y) == c.getRGB())
                    return true;
        return false;
    }

    /**
     * With no style parameters, Products sits at x 4, one bold 12-point Helvetica line height plus
     * 4 below Home. An idle Home shows OFF and never ON, an item that opens a submenu has an OFF
     * arrow pixel near its lower right, and the spare area at 290,140 is light gray.
     */
    @Test
    void drawsTheMainItemsWithDefaults() throws Exception
    {
        start(300, 150);
        BufferedImage shot = shot();
        hsubitem home = menu.item[1], products = menu.item[2];
        FontMetrics fm = menu.getFontMetrics(new Font("Helvetica", Font.BOLD, 12));
        assertEquals(4, products.rect.x);
        assertEquals(home.rect.y + fm.getHeight() + 4, products.rect.y);
        assertTrue(has(shot, home.rect, OFF));
        assertFalse(has(shot, home.rect, ON));
        // The arrow of an item that opens a submenu
        Rectangle r = products.rect;
        assertEquals(OFF.getRGB(), shot.getRGB(r.x + r.width - 5, r.y + r.height - 9));
        assertEquals(Color.lightGray.getRGB(), shot.getRGB(290, 140));
    }

    /**
     * By default, the pixel one to the right of the submenu's lower right corner and two below it
     * is black. A second applet with 3dsub and subshadow set to 0 and custom colors shows the main
     * background there instead, and the submenu's left edge in the given foreground color.
     */
    @Test
    void drawsFlatSubmenusWithoutShadowWhenAsked() throws Exception
    {
        start(300, 150);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[2]);
        Rectangle r = menu.subm[1].rect;
        assertEquals(Color.black.getRGB(), shot().getRGB(r.x + r.width + 1, r.y + r.height + 2));

        params.put("3dsub", "0");
        params.put("subshadow", "0");
        params.put("mainbgcolor", "0,0,96");
        params.put("subfgcolor", "0,128,0");
        // params still hold the six lines, so only the four new keys differ; the first frame stays
        // open until close.
        start(300, 150);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[2]);
        r = menu.subm[1].rect;
        BufferedImage shot = shot();
        assertEquals(new Color(0, 128, 0).getRGB(), shot.getRGB(r.x, r.y + 1));
        assertEquals(new Color(0, 0, 96).getRGB(), shot.getRGB(r.x + r.width + 1, r.y + r.height + 2));
    }

    @Test
    void tilesTheBackgroundImage() throws Exception
    {
        // The tile has a single magenta pixel at its origin, so magenta marks each point where a
        // tile begins.
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for(int x=0; x<8; x++)
            for(int y=0; y<8; y++)
                tile.setRGB(x, y, (x == 0 && y == 0 ? Color.magenta : Color.green).getRGB());
        ImageIO.write(tile, "png", dir.resolve("tile.png").toFile());
        params.put("bgimage", "tile.png");
        start(300, 150);
        BufferedImage shot = shot();
        // 200,96 and 296,144 are multiples of 8, which places the tiles at the applet's origin;
        // 201,97 and 299,149 fall inside a tile.
        assertEquals(Color.magenta.getRGB(), shot.getRGB(200, 96));
        assertEquals(Color.green.getRGB(), shot.getRGB(201, 97));
        assertEquals(Color.magenta.getRGB(), shot.getRGB(296, 144));
        assertEquals(Color.green.getRGB(), shot.getRGB(299, 149));
    }

    @Test
    void hoverHighlightsOpensAndClosesSubmenus() throws Exception
    {
        // An item with an arrow after one of about its width without
        params.put("line7", "2|Games|none|_self|3|0,0,128|0,0,255|255,0,0|2");
        // Chess gives Games something to open, so the Games row must fit an arrow.
        params.put("line8", "3|Chess|chess.html|main|0|0,0,128|0,0,255|255,0,0|3");
        start(300, 150);
        Rectangle applet = new Rectangle(300, 150);
        hsubitem products = menu.item[2], software = menu.item[3], hardware = menu.item[4];
        mouse(MouseEvent.MOUSE_MOVED, products);
        Rectangle sub = menu.subm[1].rect;
        assertTrue(menu.subm[1].visible);
        assertTrue(has(shot(), products.rect, ON));
        // Below its main item
        assertTrue(sub.y > products.rect.y + products.rect.height/2);
        assertTrue(applet.contains(sub));

        mouse(MouseEvent.MOUSE_MOVED, software);
        Rectangle deeper = menu.subm[2].rect;
        assertTrue(menu.subm[2].visible);
        assertTrue(has(shot(), software.rect, SUBON));
        // Beside its item, on the same row
        assertTrue(deeper.x > software.rect.x + software.rect.width/2);
        assertEquals(software.rect.y + 4, deeper.y);
        assertTrue(applet.contains(deeper));
        // The submenu is wide enough for the arrow beside the text
        hsubitem games = menu.item[7];
        FontMetrics fs = menu.getFontMetrics(new Font("Helvetica", Font.BOLD, 12));
        // The text must fit in the row with at least 4 pixels to spare.
        assertTrue(fs.stringWidth(games.description) <= games.rect.width - 4);

        // Moving to a sibling in subm[1] hides the deeper level but keeps its own.
        mouse(MouseEvent.MOUSE_MOVED, hardware);
        assertTrue(menu.subm[1].visible);
        assertFalse(menu.subm[2].visible);
        assertFalse(has(shot(), software.rect, SUBON));

        // The appended last item is hovered too, and a main item closes every submenu
        mouse(MouseEvent.MOUSE_MOVED, menu.item[menu.antall-1]);
        // mon then equals the hovered item's index.
        assertEquals(menu.antall-1, menu.mon);
        assertFalse(menu.subm[1].visible);
    }

    @Test
    void keepsSubmenusInsideTheApplet() throws Exception
    {
        // Both submenu levels must lie wholly inside this small 120 by 55 area.
        start(120, 55);
        Rectangle applet = new Rectangle(120, 55);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[2]);
        assertTrue(applet.contains(menu.subm[1].rect));
        mouse(MouseEvent.MOUSE_MOVED, menu.item[3]);
        assertTrue(applet.contains(menu.subm[2].rect));
    }

    @Test
    void pressAndReleaseOpensTheLinkInItsTarget() throws Exception
    {
        start(300, 150);
        hsubitem hardware = menu.item[4];
        mouse(MouseEvent.MOUSE_MOVED, menu.item[2]);
        // Products must be hovered first so that subm[1] shows and Hardware can be reached.
        mouse(MouseEvent.MOUSE_MOVED, hardware);
        mouse(MouseEvent.MOUSE_PRESSED, hardware);
        assertTrue(has(shot(), hardware.rect, DOWN));
        mouse(MouseEvent.MOUSE_RELEASED, hardware);
        // The link is resolved against the document base and passed with its target, _blank.
        assertEquals(List.of(new URL(docbase, "hardware.html") + " _blank"), opened);
        assertFalse(has(shot(), hardware.rect, DOWN));
    }

    @Test
    void noneOrAReleaseAwayOpensNothing() throws Exception
    {
        // Products has the link none, so pressing and releasing it opens nothing. Home is pressed
        // but released at 250,120, away from it, which opens nothing either.
        start(300, 150);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[2]);
        mouse(MouseEvent.MOUSE_PRESSED, menu.item[2]);
        mouse(MouseEvent.MOUSE_RELEASED, menu.item[2]);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[1]);
        mouse(MouseEvent.MOUSE_PRESSED, menu.item[1]);
        mouse(MouseEvent.MOUSE_RELEASED, 250, 120);
        assertEquals(List.of(), opened);
    }

    @Test
    void leavingClosesEverySubmenuAndClearsTheHighlight() throws Exception
    {
        start(300, 150);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[2]);
        mouse(MouseEvent.MOUSE_MOVED, menu.item[3]);
        // The rectangle is saved before the exit, since the test then looks there for leftover
        // submenu color.
        Rectangle sub = menu.subm[1].rect;
        mouse(MouseEvent.MOUSE_EXITED, 299, 149);
        assertFalse(menu.subm[1].visible);
        assertFalse(menu.subm[2].visible);
        assertFalse(has(shot(), sub, SUBOFF));

        // A lone hovered main item also loses ON once the pointer leaves.
        mouse(MouseEvent.MOUSE_MOVED, menu.item[1]);
        mouse(MouseEvent.MOUSE_EXITED, 299, 149);
        assertFalse(has(shot(), menu.item[1].rect, ON));
    }

    //< The host >
    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return docbase;
    }

    public URL getCodeBase()
    {
        return codebase;
    }

    public String getParameter(String name)
    {
        // Returns null for any key never put.
        return params.get(name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    /**
     * Size requests are ignored, so the frame keeps its packed size.
     */
    public void appletResize(int width, int height)
    {
    }

    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        // The AWT toolkit may deliver the image asynchronously.
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url)
    {
        // Stored as the bare URL, unlike the two-argument form, so the two calls can be told apart
        // in opened.
        opened.add(url.toString());
    }

    public void showDocument(URL url, String target)
    {
        opened.add(url + " " + target);
    }

    public void showStatus(String status)
    {
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
