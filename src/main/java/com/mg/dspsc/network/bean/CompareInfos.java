/*
 * Pairs a word with a float score.
 */
package com.mg.dspsc.network.bean;

public class CompareInfos {
    public String word;
    public float score;
}
