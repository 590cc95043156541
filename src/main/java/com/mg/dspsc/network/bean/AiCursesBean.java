package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * A category of the picture-description generator: {typeId, typeName, list: [group]}; each group
 * {sencondName, list: [{typeId, content}]} holds words to pick for a prompt.
 */
public class AiCursesBean {
    private int typeId;
    private String typeName;
    private List<ListDTOX> list;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<ListDTOX> getList() {
        return list;
    }

    public static class ListDTOX {
        private String sencondName;
        private List<ListDTO> list;

        public String getSencondName() {
            return sencondName;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private int typeId;
            private String content;
            /** Picked by the user; not part of the answer. */
            public transient boolean selected;

            public int getTypeId() {
                return typeId;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
