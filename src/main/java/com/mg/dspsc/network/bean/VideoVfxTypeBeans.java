/*
 * Read-only model of the effect kinds: getTypes() gives each VfxType, whose id and name are both
 * kept as strings.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The video effect kinds: {types: [{id, name}]}.
 */
public class VideoVfxTypeBeans {
    private List<VfxType> types;

    public List<VfxType> getTypes() {
        return types;
    }

    public static class VfxType {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
