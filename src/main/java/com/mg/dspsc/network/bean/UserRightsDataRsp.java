/*
 * Read-only model of the points answer, reached as getData().getNumberdetail(), where each
 * NumberDetail holds one product group's figures.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The user's points by product group: {data: {numberdetail: [{sellgroup, remainingfree,
 * remainingquantity, oil}]}}.
 */
public class UserRightsDataRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<NumberDetail> numberdetail;

        public List<NumberDetail> getNumberdetail() {
            return numberdetail;
        }
    }

    public static class NumberDetail {
        /**
         * These fields are boxed, so one that was never set stays null, and unboxing a getter's
         * result to int or double without a null check throws NullPointerException.
         */
        private Integer sellgroup;
        private Double remainingfree;
        private Double remainingquantity;
        private Double oil;

        public Integer getSellgroup() {
            return sellgroup;
        }

        public Double getRemainingfree() {
            return remainingfree;
        }

        public Double getRemainingquantity() {
            return remainingquantity;
        }

        public Double getOil() {
            return oil;
        }
    }
}
