package com.mg.dspsc.network.bean;

/**
 * A refusal message given as JSON: {result}.
 */
public class MessageResultBean {
    private String result;

    public String getResult() {
        return result;
    }
}
