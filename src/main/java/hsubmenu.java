/*
 * Holds one submenu: its colours, its on-screen box, a visibility flag toggled by show and hide,
 * and a fixed array of its entries filled in order by add.
 */
import java.awt.Color;
import java.awt.Rectangle;

class hsubmenu
{
    public Color bgcolor, fgcolor;
    public Rectangle rect;
    public hsubitem[] subitem;
    public boolean visible;
    public int antsub;

    hsubmenu(Color bgcolor, Color fgcolor, Rectangle rect, int antsub)
    {
        this.bgcolor = bgcolor;
        this.fgcolor = fgcolor;
        this.rect = rect;
        // With one slot beyond antsub, subitem[antsub] stays null once add fills the rest; add
        // stores nothing when every slot is taken.
        subitem = new hsubitem[antsub+1];


        for(int i=0; i<=antsub; i++)
        {
            subitem[i] = null;
        }

        this.antsub = antsub;
        visible = false;
    }

    public void setRect(Rectangle r)
    {
        rect = r;
    }

    public void hide()
    {
        visible = false;
    }

    public void show()
    {
        visible = true;
    }

    public void add(hsubitem item)
    {
        for(int i=0; i<=antsub; i++)
            if(subitem[i] == null)
            {
                subitem[i] = item;
                return;
            }
    }
}
