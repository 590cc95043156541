package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's page click callback (com.bigkoo.convenientbanner), which no
 * registry here serves.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
