import java.awt.Color;
import java.awt.Rectangle;

class hsubitem
{
    public int menuno;
    public String description;
    public String link;
    public String target;
    public int subno;
    public Color offc;
    public Color onc;
    public Color downc;
    public hsubmenu submenu;
    public int level;
    public Rectangle rect;

    /**
     * subno is the number of the submenu this item opens, with 0 for none; menuno is the menu it
     * belongs to; submenu is the menu opened by this item.
     */
    hsubitem(int menuno, String description, String link, String target, int subno, Color offc, Color onc, Color downc, hsubmenu submenu, int level)
    {
        this.menuno = menuno;
        this.description = description;
        this.link = link;
        this.target = target;
        this.subno = subno;
        this.offc = offc;
        this.onc = onc;
        this.downc = downc;
        this.submenu = submenu;
        this.level = level;
        // Stays null until setRect runs, so items of submenus never shown have no rectangle;
        // mouseUp and mouseMove check for that.
        rect = null;
    }

    public void setRect(Rectangle r)
    {
        rect = r;
    }
}
