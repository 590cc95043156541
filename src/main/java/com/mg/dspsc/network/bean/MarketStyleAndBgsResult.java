package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The styles and backgrounds of a marketing strategy: {data: {styles, bgs}}.
 */
public class MarketStyleAndBgsResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MarketStyleAndBgsBean> styles;
        private List<MarketStyleAndBgsBean> bgs;

        public List<MarketStyleAndBgsBean> getStyles() {
            return styles;
        }

        public List<MarketStyleAndBgsBean> getBgs() {
            return bgs;
        }
    }
}
