/*
 * Three-level music catalogue: the top object carries status and descinfo plus a list of ItemsBean
 * categories, each category holds a type id, a type name and a list of ItemBean tracks, and each
 * track has id, name, score, size, url and md5. Values are stored and returned unchanged and
 * nothing is initialised, so any list that was never set is null and must be checked before
 * iterating.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

public class BgMusics {

    private String descinfo;
    private String status;
    private List<ItemsBean> items;

    public String getDescinfo() {
        return descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One category; callers walk getItems, then each category's getItem, to reach single tracks,
     * checking each list for null on the way.
     */
    public static class ItemsBean {

        private String typeid;
        private String typename;
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        /**
         * A single track entry; url and the other strings are kept exactly as given, with no
         * format check.
         */
        public static class ItemBean {

            private String id;
            /**
             * Typed Object rather than String, so the value is kept in whatever form it arrived
             * and callers must cast or convert it before use.
             */
            private Object md5;
            private String name;
            /**
             * Score and size are text; numeric use needs parsing by the caller, which must handle
             * null, empty or non-numeric values.
             */
            private String score;
            private String size;
            private String url;

            public String getId() {
                return id;
            }

            public Object getMd5() {
                return md5;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }

            public String getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMd5(Object md5) {
                this.md5 = md5;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
