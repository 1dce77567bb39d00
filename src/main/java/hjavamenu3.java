/*
 * Builds a cascading text menu inside an applet from numbered "line" parameters, each describing
 * one item, with main-menu items stacked vertically and submenus shown as boxes beside them. init
 * reads the styling parameters, counts the lines, creates one hsubmenu per submenu number and one
 * hsubitem per line plus one extra main item, then fills each submenu with its items and lays out
 * the main menu. Mouse movement decides which item is hovered (mon) and which submenus are
 * visible, and setSubRect lays out a submenu when it opens. mouseUp follows the hovered item's
 * link, and update redraws everything into an off-screen buffer over a prebuilt background image.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.net.URL;
import java.util.StringTokenizer;

public class hjavamenu3 extends Applet
{
    //Holds the submenus in an array
    hsubmenu[] subm;
    //Holds the subitems in an array
    hsubitem[] item;
    //Number of subitems
    int antall;
    //Mousestatus - if mouse down mousestat = 1
    int mousestat;
    //Current x- and y-position
    int mx, my;
    //Size of fonts
    int fontsize;
    //Number of submenus
    int submcount;
    int level;
    /**
     * fm measures the main menu font for setRects and fs the submenu font for setSubRect, so both
     * are set before any layout call.
     */
    private FontMetrics fm, fs;
    /**
     * Used to block init until the background tile image has loaded, so paintBack can read its
     * size.
     */
    MediaTracker tracker;
    //Buffer for the paint functions.
    Image buffer;
    //The background image.
    Image bg;
    //The image that you use to build the pattern for the background image.
    Image img1;
    //Currently selected subitem.
    int mon = -1;

    /**
     * Every event handler and update index item and subm and draw into buffer and bg, all of which
     * are created here.
     */
    public void init()
    {
        String temp;
        antall = 0;
        submcount = 0;

        if((temp = getParameter("mainfontface")) != null)
            mainfontface = temp;
        else
            mainfontface = "Helvetica";

        if((temp = getParameter("subfontface")) != null)
            subfontface = temp;
        else
            subfontface = "Helvetica";

        // A non-numeric size or style parameter makes Integer.parseInt throw NumberFormatException
        // out of init; style values follow the Font constants, with Font.BOLD as the default.
        if((temp = getParameter("mainfontsize")) != null)
            mainfontsize = Integer.parseInt(temp);
        else
            mainfontsize = 12;

        if((temp = getParameter("mainfontstyle")) != null)
            mainfontstyle = Integer.parseInt(temp);
        else
            mainfontstyle = Font.BOLD;

        if((temp = getParameter("subfontsize")) != null)
            subfontsize = Integer.parseInt(temp);
        else
            subfontsize = 12;

        if((temp = getParameter("subfontstyle")) != null)
            subfontstyle = Integer.parseInt(temp);
        else
            subfontstyle = Font.BOLD;

        if((temp = getParameter("mainbgcolor")) != null)
            mainbgcolor = StrToColor(temp);
        else
            mainbgcolor = Color.lightGray;

        if((temp = getParameter("subbgcolor")) != null)
            subbgcolor = StrToColor(temp);
        else
            subbgcolor = Color.lightGray;

        if((temp = getParameter("subfgcolor")) != null)
            subfgcolor = StrToColor(temp);
        else
            subfgcolor = Color.black;

        // Only the value 1 selects raised 3D submenu boxes; any other number gives flat boxes with
        // an fgcolor border.
        if((temp = getParameter("3dsub")) != null)
            sub3d = Integer.parseInt(temp);
        else
            sub3d = 1;

        // Only 1 draws a black drop shadow, offset by 2 and 3 pixels, under each open submenu.
        if((temp = getParameter("subshadow")) != null)
            shadow = Integer.parseInt(temp);
        else
            shadow = 1;

        //Store the fontmetrics
        fm = getFontMetrics(new Font(mainfontface, mainfontstyle, mainfontsize));
        fs = getFontMetrics(new Font(subfontface, subfontstyle, subfontsize));

        //read parameters  line1, line2 and so on
        //to count the items and find the highest submenu number
        for(int i=1; (temp = getParameter("line" + i)) != null; i++)
        {
            // Fields are, in order, menu number, text, link, target, opened submenu number, off,
            // hover and pressed colours as "r,g,b", and level; all nine must be present and
            // non-empty, since parse drops empty fields and shifts later ones down.
            String[] splitter = parse(temp, "|");

            // Field 4 of a line is the submenu number this item opens, so submcount ends as the
            // highest such number and later becomes the array size after submcount++.
            if(Integer.parseInt(splitter[4]) > submcount)
                submcount = Integer.parseInt(splitter[4]);

            // The first missing number ends the scan, so line1 to lineN must be consecutive.
            antall++;
        }

        //Creates the item class array, with room for the extra last item
        item = new hsubitem[antall+2];
        // After this, valid submenu indexes are 1..submcount-1, and subm[0] is never created.
        submcount++;

        //Creates the submenu array
        subm = new hsubmenu[submcount];
        //Main menu
        //Used current main color if no main color
        Color mainoffc = new Color(0, 255, 255);
        Color mainonc = new Color(255, 255, 255);
        Color maindownc = new Color(0, 0, 255);

        for(int j=1; j<submcount; j++)
        {
            // Counts the lines whose menu number is j, so each submenu's slot array fits its item
            // list.
            int count = 0;

            for(int i=1; i<=antall; i++)
            {
                String[] splitter = parse(getParameter("line" + i), "|");
                if(Integer.parseInt(splitter[0]) == j)
                    count++;
            }
            subm[j] = new hsubmenu(subbgcolor, subfgcolor, null, count);
        }

        for(int i=1; i<=antall; i++)
        {
            String[] splitter = parse(getParameter("line" + i), "|");
            // A nonzero submenu number links the item to that submenu object; numbers from 1 up to
            // the largest all have one, created above.
            if(Integer.parseInt(splitter[4]) != 0)
            {
                item[i] = new hsubitem(Integer.parseInt(splitter[0]),
                splitter[1],
                splitter[2],
                splitter[3],
                Integer.parseInt(splitter[4]),
                StrToColor(splitter[5]),
                StrToColor(splitter[6]),
                StrToColor(splitter[7]),
                subm[Integer.parseInt(splitter[4])],
                Integer.parseInt(splitter[8]));

                //Checks for mainmenucolor
                if(Integer.parseInt(splitter[0]) == 0)
                {
                    // The last line with menu number 0 wins, and its colours are reused for the
                    // extra main item added after the loop; with no such line the cyan, white and
                    // blue defaults stay.
                    mainoffc = StrToColor(splitter[5]);
                    mainonc = StrToColor(splitter[6]);
                    maindownc = StrToColor(splitter[7]);
                }
            }

            else
            {
                item[i] = new hsubitem(Integer.parseInt(splitter[0]),
                splitter[1],
                splitter[2],
                splitter[3],
                Integer.parseInt(splitter[4]),
                StrToColor(splitter[5]),
                StrToColor(splitter[6]),
                StrToColor(splitter[7]),
                null, Integer.parseInt(splitter[8]));
            }
            //Checks for main color
            if(Integer.parseInt(splitter[0]) == 0)
            {
                mainoffc = StrToColor(splitter[5]);
                mainonc = StrToColor(splitter[6]);
                maindownc = StrToColor(splitter[7]);
            }
        }
        //Stores the last info
        antall++;
        // The extra item has menu number 0, so it becomes the last main menu entry. Example: with
        // 3 lines, item has 5 slots, the extra item goes in item[4] and antall ends at 5, so loops
        // written as i<antall visit item[1] to item[4]; item[0] is never filled.
        item[antall] = new hsubitem(0, "hjavamenu 3", "http://www.menu-maker.example/",
        "_top", 0, mainoffc, mainonc, maindownc, null, 0);
        antall++;

        // When i equals submcount, subm[i] is out of range, but only if some item has menuno
        // equal to submcount, which the counting above does not rule out.
        for(int i=1; i<=submcount; i++)
            for(int j=1; j<antall; j++)
                if(item[j].menuno == i)
                    subm[i].add(item[j]);

        // Both images are sized once, to the applet's size at init.
        buffer = createImage(size().width,size().height);
        bg     = createImage(size().width,size().height);

        // A missing parameter or the value "none" leaves img1 null, so paintBack only fills
        // mainbgcolor.
        if(getParameter("bgimage") != null)
            if(!getParameter("bgimage").equals("none"))
            {
                tracker = new MediaTracker(this);
                try{
                    img1 = getImage(getCodeBase(), getParameter("bgimage"));
                }
                catch(Exception e){}
                tracker.addImage(img1, 0);
                // Waiting here lets paintBack, called next, see the real image size; an
                // interruption is ignored and painting goes on with whatever has loaded.
                try{tracker.waitForID(0);}
                catch(InterruptedException e){}
            }
        //Creates the background
        paintBack();
        //Sets rectangles of main menu;
        setRects();
        // Set last: javaws calls init with the applet shown, so this paints at once.
        setBackground(mainbgcolor);
        setLayout(null);
    }

    //< Public Functions >
    //Parses an "r,g,b" string into a color
    public Color StrToColor(String a)
    {
        String[] splitter = parse(a, ",");
        return new Color(Integer.parseInt(splitter[0]),
        Integer.parseInt(splitter[1]),
        Integer.parseInt(splitter[2]));
    }

    //It Sets the first menu rectangles
    public void setRects()
    {
        int currentpos = 0;

        for(int i=1; i<antall; i++)
            if(item[i].menuno == 0)
            {
                // Each main box starts at x 4 and is 12 pixels wider and 4 taller than its text,
                // and boxes stack with no gap. Example: with font height 15, boxes sit at y -2,
                // 17, 36 and so on, each 19 high.
                item[i].setRect( new Rectangle(4, currentpos-2,
                fm.stringWidth(item[i].description) +
                12, fm.getHeight() + 4));
                currentpos += fm.getHeight() + 4;
            }
    }

    //Sets the rectangles for a subitem
    public Rectangle setSubRect(hsubmenu p, hsubitem itm)
    {
        // The box's left edge starts 10 pixels inside the item's right edge so the two overlap;
        // for a level 0 item the box drops just below it, for other levels it opens to the side at
        // the item's height.
        int x = itm.rect.x + itm.rect.width - 10;
        //Running vertical offset of the subitems
        int initialscroll = 0;
        int y;
        if(itm.level == 0)
            y = itm.rect.y + itm.rect.height - 6;
        else
            y = itm.rect.y;

        int maxstrlength = 0;
        int totalstringed = 0;

        // The widest entry sets the box width: its text plus 14 pixels if it opens a submenu,
        // leaving room for the arrow, else plus 8.
        for(int i=0; i<p.antsub; i++)
            maxstrlength = Math.max(maxstrlength, fs.stringWidth(p.subitem[i].description) +
            (p.subitem[i].subno != 0 ? 14 : 8));


            // Total box height is one submenu font line per entry.
            for(int i=0; i<p.antsub; i++)
                totalstringed += fs.getHeight();

            // A box running past the right edge is shifted left so its right side ends 4 pixels
            // inside the applet.
            if(x + maxstrlength > size().width)
                x = x - ((x + maxstrlength) - size().width) - 4;

            // When that shift lands the box within 3 pixels of the item's left edge, it moves a
            // whole box width further left and opens on the item's left side.
            if(x > itm.rect.x-3  &&  x  <  itm.rect.x + 3)
                x = x - maxstrlength;

            // A box wider than the item that still starts left of its x plus 3 is placed to the
            // item's left, overlapping it by 4 pixels, unless the item sits at the left margin.
            // Example: item at x 100, width 60, applet width 180, box width 80: x starts at 150,
            // the clamp gives 150-50-4=96, and this rule sets x to 100-80+4=24.
            if((x < itm.rect.x + 3) && (maxstrlength > itm.rect.width) && (itm.rect.x > 6))
                x = itm.rect.x - maxstrlength + 4;

            if(x < 0)
                x = 4;

            // A box running past the bottom is raised by the overflow plus one more line.
            if(y + totalstringed > size().height)
                y = y - (y + totalstringed - size().height) - fs.getHeight();

            for(int i=0; i<p.antsub; i++)
            {
                // Entries are laid out top to bottom, inset 4 pixels and 7 narrower than the box;
                // these boxes are what hovering and clicking test against.
                p.subitem[i].setRect(new Rectangle(x + 4, y + initialscroll + 4,
                maxstrlength - 7, fs.getHeight()));
                initialscroll += fs.getHeight();
            }

        // The returned outline is the box update draws; its height is one line per entry plus 4.
        return new Rectangle(x, y + 4, maxstrlength, initialscroll + 4);
    }

    //Creates the background
    public void paintBack()
    {
        Graphics g = bg.getGraphics();
        g.setColor(mainbgcolor);
        g.fillRect(0, 0, size().width, size().height);

        if(img1 != null)
        {
            //Number of rectangles horisontally
            //Gives extra space for unusual dimensions on image
            int horisize = Math.round(size().width/img1.getWidth(this))+2;
            // Integer division gives whole tiles per row or column, and adding 2 with an inclusive
            // loop covers the remainder. Example: 200 wide with a 64-pixel tile gives 3+2=5, so
            // tiles 0 to 5 are drawn, 384 pixels in all.
            int vertsize = Math.round(size().height/img1.getHeight(this)) +2;

            for(int j=0; j <= vertsize; j++)
                for(int i=0; i <= horisize; i++)
                    g.drawImage(img1, img1.getWidth(this)*i,
                    img1.getHeight(this)*j, this);
        }
    }

    //Splits string with a delimitor
    String[] parse(String str, String delimitor)
    {
        // StringTokenizer treats each delimiter character as a separator and skips empty tokens,
        // so "a||b" gives two parts, not three.
        StringTokenizer st = new StringTokenizer(str, delimitor);
        String[] tempstore = new String[st.countTokens()];

        for(int i=0; i<tempstore.length; i++)
            tempstore[i] = st.nextToken();

        return tempstore;
    }

    //< Events >
    public boolean mouseDown(Event e, int x, int y)
    {
        // mousestat 1 makes update draw the hovered item in its pressed colour until mouseUp
        // resets it.
        mousestat = 1;
        repaint();
        return true;
    }

    public boolean mouseUp(Event e, int x, int y)
    {
        try
        {
            String url = null, target = null;
            //Open new page if any
            for(int i=1; i<antall; i++)
                if(item[i].rect != null)
				{
					// A link is taken only from the item hovered last and only if the button is
					// released inside its box, so pressing on one item and releasing elsewhere
					// opens nothing.
					if(mon == i)
					{
						if(item[i].rect.inside(x, y))
						{
							url = item[i].link;
							target = item[i].target;
						}
					}
				}

            // The link "none" marks an item with no page; other links are resolved against the
            // page holding the applet, so relative paths work.
            if(url != null)
                if(!url.equals("none"))
                {
                    URL refurl = new URL(getDocumentBase(), url);
                    if(target != null)
					{
                        getAppletContext().showDocument(refurl, target);
					}
                    else
					{	
                        getAppletContext().showDocument(refurl);
					}	
                }

				
        }
        catch(Exception exc){exc.printStackTrace();}

        // Reached even when the link is malformed, since the exception is only printed, so the
        // pressed look is always cleared.
        mousestat = 0;
        repaint();
        return true;
    }

    //Hover-effect
    public boolean mouseMove(Event e, int x, int y)
    {
        mx = x;
        my = y;

        // Scans from the highest line down to item[1], then the extra item last, which index 0
        // maps to; the first qualifying box under the pointer ends the scan, so with overlapping
        // boxes the higher-numbered item wins.
        for(int i=antall-2; i>=0; i--)
        {
            //Index 0 stands for the last item
            int n;
            if(i==0)
                n = antall-1;
            else
                n = i;
            
			// Entries of submenus that have never opened have no box yet and are skipped.
			if(item[n].rect != null)
                if(item[n].rect.inside(x, y))
                {
                    int temp;
                    //Gets the menunumber/index number and an "if" for main menu.
                    if((temp = item[n].menuno) <= 0)
                    {
                        // A main-menu item closes every submenu, then opens and lays out its own,
                        // if any.
                        mon = n;

                        for(int j=1; j<submcount; j++)
                        {
                            subm[j].hide();
                        }
                        if(item[n].submenu != null)
                        {
                            item[n].submenu.show();
                            item[n].submenu.setRect(setSubRect(item[n].submenu, item[n]));
                        }

                        break;
                    }
                    //Other menus than main menu comes here and swithcer.
                    if(subm[temp].visible)
                    {
                        // Reached only while the item's own submenu is showing, since entries of
                        // hidden submenus keep their last boxes.
                        mon = n;
                        int lvl = item[n].level;
                        for(int j=1; j<submcount; j++)
                        {
                            // Closes empty submenus and those whose first entry is deeper than the
                            // hovered item, keeping menus at this level or shallower open; the
                            // item's own submenu is reopened below.
                            if(subm[j].subitem[0] == null)
                                subm[j].hide();
                            else
                                if(subm[j].subitem[0].level > lvl)
                                    subm[j].hide();
                        }
                        if(item[n].submenu != null)
                        {
                            item[n].submenu.show();
                            item[n].submenu.setRect(setSubRect(item[n].submenu, item[n]));
                        }
                        break;
                    }
                }
        }
        // If no qualifying box is under the pointer, mon and the open submenus stay as they were
        // until another item is hovered or the pointer leaves the applet.
        repaint();
        return true;
    }

    public boolean mouseExit(Event e, int x, int y)
    {
        for(int j=1; j<submcount; j++)
        {
            subm[j].hide();
        }

        // 0 matches no item, since item[0] is never used, so nothing is highlighted afterwards.
        mon = 0;
        repaint();
        return true;
    }

    public void paint(Graphics g)
    {
        // Routing paint through update makes every repaint draw through the same buffer.
        update(g);
    }

    /**
     * Overriding update skips AWT's default clear-then-paint; the whole frame is built in buffer
     * and copied with one drawImage, which avoids flicker.
     */
    public void update(Graphics g)
    {
        Graphics offg = buffer.getGraphics();
        offg.drawImage(bg, 0, 0, this);
        offg.setFont(new Font(mainfontface, mainfontstyle, mainfontsize));

        for(int i=1; i<antall; i++)
            if(item[i].menuno == 0)
            {
                // The hover colour needs both mon on this item and the pointer still inside it;
                // while the button is down the pressed colour replaces it.
                if(mon == i)
                    if(item[i].rect.inside(mx, my))
                        if(mousestat == 1)
                            offg.setColor(item[i].downc);
                        else
                            offg.setColor(item[i].onc);
                    else
                        offg.setColor(item[i].offc);

                else
                    offg.setColor(item[i].offc);

                offg.drawString(item[i].description,
                item[i].rect.x, item[i].rect.y + item[i].rect.height - 3);
                if(item[i].subno != 0)
                {
                    // A small downward triangle at the right end marks a main item that opens a
                    // submenu.
                    Polygon arrow = new Polygon();
                    arrow.addPoint(item[i].rect.x + item[i].rect.width - 9,
                    item[i].rect.y + item[i].rect.height - 10);
                    arrow.addPoint(item[i].rect.x + item[i].rect.width - 1,
                    item[i].rect.y + item[i].rect.height - 10);
                    arrow.addPoint(item[i].rect.x + item[i].rect.width - 5,
                    item[i].rect.y + item[i].rect.height - 6);
                    offg.fillPolygon(arrow);
                }
            }

            offg.setFont(new Font(subfontface, subfontstyle, subfontsize));

            // Submenus are drawn in number order, so a higher-numbered box covers a lower one
            // where they overlap.
            for(int i=1; i<submcount; i++)
                if(subm[i].visible)
                {
                    if(shadow == 1)
                    {
                        offg.setColor(Color.black);
                        offg.fillRect(subm[i].rect.x + 2, subm[i].rect.y + 3,
                        subm[i].rect.width, subm[i].rect.height);
                    }

                    offg.setColor(subm[i].bgcolor);

                    if(sub3d == 1)
                        offg.fill3DRect(subm[i].rect.x, subm[i].rect.y,
                        subm[i].rect.width, subm[i].rect.height, true);
                    else
                    {
                        offg.fillRect(subm[i].rect.x, subm[i].rect.y,
                        subm[i].rect.width, subm[i].rect.height);
                        offg.setColor(subm[i].fgcolor);
                        offg.drawRect(subm[i].rect.x, subm[i].rect.y,
                        subm[i].rect.width, subm[i].rect.height);
                    }

                    for(int j=1; j<antall; j++)
                    {
                        // mon is tested first so inside is only called on the hovered item, whose
                        // box is set; entries of never-opened submenus still have no box.
                        if(mon == j && item[j].rect.inside(mx, my))
                        {
                            if(item[j].menuno == i)
                                if(item[j].menuno != 0)
                                {
                                    // The hovered entry gets a sunken 3D bar in 3D mode, or a
                                    // solid fgcolor bar in flat mode, under its on-colour text.
                                    offg.setColor(subm[i].bgcolor);
                                    if(sub3d == 1)
                                        offg.fill3DRect(item[j].rect.x-1,
                                        item[j].rect.y+2,
                                        item[j].rect.width+2,
                                        item[j].rect.height, false);
                                    else
                                    {
                                        offg.setColor(subm[i].fgcolor);
                                        offg.fillRect(item[j].rect.x-2,
                                        item[j].rect.y+2,
                                        item[j].rect.width+4, item[j].rect.height +1);
                                    }
                                }
                            // A colour is chosen for every item, but text is drawn below only for
                            // entries of menu i.
                            if(mousestat == 1)
                                offg.setColor(item[j].downc);
                            else
                                offg.setColor(item[j].onc);
                        }
                        else
                            offg.setColor(item[j].offc);

                        if(item[j].menuno == i)
                            if(item[j].menuno != 0)
                            {
                                offg.drawString(item[j].description,
                                item[j].rect.x, item[j].rect.y + item[j].rect.height - 2);
                                if(item[j].subno != 0)
                                {
                                    // A right-pointing triangle at the entry's right end marks an
                                    // entry that opens a further submenu.
                                    Polygon arrow = new Polygon();
                                    arrow.addPoint(item[j].rect.x + item[j].rect.width - 4,
                                    item[j].rect.y + item[j].rect.height - 3);
                                    arrow.addPoint(item[j].rect.x + item[j].rect.width,
                                    item[j].rect.y + item[j].rect.height - 7);
                                    arrow.addPoint(item[j].rect.x + item[j].rect.width - 4,
                                    item[j].rect.y + item[j].rect.height - 11);
                                    offg.fillPolygon(arrow);
                                }
                            }
                    }
                }
                g.drawImage(buffer, 0, 0, this);
                // The buffer's graphics is released each frame, since update takes a new one every
                // time.
                offg.dispose();
    }

    //< Private & Import members >
    Color subfgcolor, subbgcolor, mainbgcolor;
    String mainfontface, subfontface;
    int mainfontsize, mainfontstyle, subfontsize, subfontstyle, sub3d, shadow;
    Font mf, sf;
}
