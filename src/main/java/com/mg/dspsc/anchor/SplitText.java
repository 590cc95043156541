/*
 * Holds one sentence of a text split frame by frame: its position, its starting delay and start
 * frame, and the list of per-frame text pieces.
 */
package com.mg.dspsc.anchor;

import java.util.List;

public class SplitText {
    private int index;//用来表示句子的第几句话
    private float delay;//当前句子的初始延迟

    private int delayFrame;//帧率索引，代表那一帧开始
    private List<String> texts;//句子按帧拆分后的文本列表
    public List<String> getTexts() {
        return texts;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDelayFrame() {
        return delayFrame;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setDelayFrame(int delayFrame) {
        this.delayFrame = delayFrame;
    }

    public int getIndex() {
        return index;
    }

    public float getDelay() {
        return delay;
    }
    public void setTexts(List<String> texts) {
        this.texts = texts;
    }
    @Override
    public String toString() {
        // texts must be set before printing, since its size is reported as the total frame count,
        // one piece per frame.
        return "SplitText{" +
                "index=" + index +
                ", delay=" + delay +
                ", total frame=" + texts.size() +
                ", delayFrame=" + delayFrame +
                ", texts=" + texts +
                '}';
    }
}
