package com.mg.dspsc.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An example of a writing tool: a title and subtitle, the example text and its rewrite degree;
 * for a template tool, the values of its fields in examples, each going to field promptIndex, of
 * kind type (1 a choice, else text).
 */
public class ExampleBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subtitle;
    public String content;
    public String degree;
    public int promptIndex;
    public int type;
    public List<ExampleBean> examples;
}
