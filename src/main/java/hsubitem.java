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
     * stat is the number of the submenu this item opens, with 0 for none; nr is the menu it
     * belongs to; subparent is the menu opened by this item, not its parent.
     */
    hsubitem(int nr, String desc, String link, String target, int stat, Color col1, Color col2, Color col3, hsubmenu subparent, int nivel)
    {
        this.menuno = nr;
        description = desc;
        this.link = link;
        this.target = target;
        subno = stat;
        offc = col1;
        onc = col2;
        downc = col3;
        submenu = subparent;
        level = nivel;
        // Stays null until setRect runs, so items of submenus never shown have no rectangle;
        // mouseUp and mouseMove check for that.
        rect = null;
    }

    public void setRect(Rectangle r)
    {
        rect = r;
    }
}
