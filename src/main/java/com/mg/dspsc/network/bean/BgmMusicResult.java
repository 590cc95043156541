package com.mg.dspsc.network.bean;

import java.util.ArrayList;

/**
 * Adds the category list to the status and descinfo inherited from BaseResult.
 */
public class BgmMusicResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<BgMusicItems> items;

}
