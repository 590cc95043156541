package com.mg.dspsc.network.bean;

/**
 * A marketing strategy of the market-tweet tool: {id, name, icon}.
 */
public class MakeMoneyStrategyBean {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
