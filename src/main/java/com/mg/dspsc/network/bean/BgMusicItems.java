/*
 * Serializable music category made of a type id, a type name and a list of BgMusicItem entries,
 * each exposed both as a public field and through a getter and setter.
 */
package com.mg.dspsc.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BgMusicItems implements Serializable {
    private static final long serialVersionUID = 1L;

    public String typeid;
    public String typename;

    /**
     * Starts as an empty list, so getItem is non-null until setItem replaces it; setItem(null)
     * makes it null.
     */
    public ArrayList<BgMusicItem> item = new ArrayList<BgMusicItem>();

    public ArrayList<BgMusicItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<BgMusicItem> item) {
        this.item = item;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }


}
