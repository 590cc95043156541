package com.mg.dspsc.network.bean;

/**
 * One turn of a chat: its role ("user", "assistant", or "load" for the waiting row) and text.
 * Sent as the chat history and saved with it.
 */
public class StreamInfo {
    private String role;
    private String content;
    /** Set when the turn was refused; such turns are shown flagged and left out of the history. */
    private boolean sensitiveWords;

    public StreamInfo(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAssistant() {
        return "assistant".equals(role);
    }

    public boolean isSensitiveWords() {
        return sensitiveWords;
    }

    public void setSensitiveWords(boolean sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }
}
