package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * An example of a writing tool: a title and subtitle, the example text, and where it goes (the
 * template field promptIndex, of kind type: 1 a choice, else text) or its rewrite degree.
 */
public class ExampleBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subtitle;
    public String content;
    public String degree;
    public int promptIndex;
    public int type;
}
