/*
 * Gson fills the three option lists, and the screen reads them through getters only. Each sample
 * carries the ids of a resolution and a style rather than the objects, so the caller has to look
 * them up in the other two lists.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The choices of the text-to-picture screen: {styles, resolutions, textSamples}.
 */
public class AICopyWritingStyleScaleExample {
    /**
     * Each list stays null when the answer lacks its key.
     */
    private List<PaintingStyleBean> styles;
    private List<ResolutionsBean> resolutions;
    private List<TextSamplesBean> textSamples;

    public List<PaintingStyleBean> getStyles() {
        return styles;
    }

    public List<ResolutionsBean> getResolutions() {
        return resolutions;
    }

    public List<TextSamplesBean> getTextSamples() {
        return textSamples;
    }

    /** A picture size: {id, width, height, pixel (the ratio, e.g. "1:1", sent as the size), selected, icon}. */
    public static class ResolutionsBean {
        /**
         * Ids and sizes are all strings, as the answer sends them.
         */
        private String id;
        private String width;
        private String height;
        private String pixel;
        /**
         * The only mutable field; keeping exactly one size selected is left to the caller of
         * setSelected.
         */
        private boolean selected;
        private String icon;

        /**
         * Lets the screen build sizes itself as well as receive them from the answer.
         */
        public ResolutionsBean(String id, String width, String height, String pixel, boolean selected, String icon) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.pixel = pixel;
            this.selected = selected;
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getPixel() {
            return pixel;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** An example prompt: {desc, title, resolutionId, styleId}. */
    public static class TextSamplesBean {
        private String desc;
        private String title;
        /**
         * These are meant to match a ResolutionsBean.getId() and a style's id; nothing here checks
         * that a match exists.
         */
        private String resolutionId;
        private String styleId;

        public TextSamplesBean(String desc, String title, String resolutionId, String styleId) {
            this.desc = desc;
            this.title = title;
            this.resolutionId = resolutionId;
            this.styleId = styleId;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public String getResolutionId() {
            return resolutionId;
        }

        public String getStyleId() {
            return styleId;
        }
    }
}
