/*
 * Node in a tree of touchscreen entries: two ints, a column count, a code string and a
 * description, plus child nodes of the same type. DataFactory builds these trees from JSON. It
 * treats nodes that have children as categories and shows their children as items.
 */
package si.valrinia.POS_local.common;

import java.util.ArrayList;
import java.util.List;

public class TouchscreenElement {

    private int Element;
    private int Stran;
    private int nCol;
    private String Sifra;
    private String Opis;

    private List<TouchscreenElement> Children;

    public TouchscreenElement(int element, int stran, int nCol, String sifra, String opis){
        this.Element = element;
        this.Stran = stran;
        this.nCol = nCol;
        this.Sifra = sifra;
        this.Opis = opis;

        // Starts as an empty list, not null, so a node built here reports zero children.
        this.Children = new ArrayList<>();
    }

    public int getElement() {
        return Element;
    }

    public void setElement(int element) {
        Element = element;
    }

    public int getStran() {
        return Stran;
    }

    public void setStran(int stran) {
        Stran = stran;
    }

    public int getnCol() {
        return nCol;
    }

    public void setnCol(int nCol) {
        this.nCol = nCol;
    }

    public String getSifra() {
        return Sifra;
    }

    public void setSifra(String sifra) {
        Sifra = sifra;
    }

    public String getOpis() {
        return Opis;
    }

    public void setOpis(String opis) {
        Opis = opis;
    }

    public List<TouchscreenElement> getChildren() {
        return Children;
    }

    public void setChildren(List<TouchscreenElement> children) {
        Children = children;
    }
}
