package com.mg.dspsc.network.bean;

/**
 * A dubbing voice: {anchor: {id, name, vaild ("1" = usable), type (comma-separated kinds),
 * price ("limit,price|..."), gender, lg}}. Copied with {@link #clone()} before local edits.
 */
public class AnchorDetail implements Cloneable {
    private AnchorBean anchor;

    public AnchorBean getAnchor() {
        return anchor;
    }

    /** Deep copy: the anchor is copied too. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AnchorDetail copy = (AnchorDetail) super.clone();
        if (anchor != null) {
            copy.anchor = (AnchorBean) anchor.clone();
        }
        return copy;
    }

    public static class AnchorBean implements Cloneable {
        private String id;
        private String name;
        private String vaild;
        private String type;
        private String price;
        private String gender;
        private String lg;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVaild() {
            return vaild;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getGender() {
            return gender;
        }

        public String getLg() {
            return lg;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
