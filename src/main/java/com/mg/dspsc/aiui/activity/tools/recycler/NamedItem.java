/*
 * A serializable holder for a single name string, with a plain getter and setter.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

import java.io.Serializable;

public class NamedItem implements Serializable {

    String name;

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }
}
