package com.mg.dspsc.network.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The fields of a streamed generation (content, prompt, conditions, rewrite settings) or of a
 * third-party sign-in (auth*, profile); sent as JSON, passed between screens as an extra.
 */
public class ParamsInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;
    public String promptId;
    /** Template values in order, each in double quotes. */
    public List<String> conditions;
    /** Template values by key, for templates whose fields carry keys. */
    public HashMap<String, Object> conditionsMap;
    /** Rewrite kind: "1" polish, "2" rewrite, "3" creative. */
    public String changeType;
    public boolean isSecProduce;
    public int intensity;

    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String photo;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
}
