package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The kinds of dubbing voices: {status, descinfo, items: [{id, name, type, tag}]}.
 */
public class AnchorTypes {
    /**
     * Gson fills status and descinfo, but no getter exposes them, so callers see only items, which
     * is null when the answer lacks it.
     */
    private String status;
    private String descinfo;
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String type;
        private String tag;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }
    }
}
