/*
 * Chat response holder whose data field is itself a ChatInfo, so a reply can nest a second level
 * with its own id, question, answer, output content, code and results.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

public class ChatInfo {

    public ChatInfo data;
    public String id;
    public String outputContent;
    public String answer;
    public String question;
    public String message;
    public int code;
    public List<String> results;

    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }
}
