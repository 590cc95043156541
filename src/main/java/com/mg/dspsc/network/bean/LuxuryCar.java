package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * A luxury-car dubbing template: {templateNo, templateName, templateUrl (its video), duration (s)}.
 * Passed to the dubbing screen as an extra.
 */
public class LuxuryCar implements Serializable {
    private static final long serialVersionUID = 1L;
    private String templateNo;
    private String templateName;
    private String templateUrl;
    private int duration;

    public String getTemplateNo() {
        return templateNo;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public int getDuration() {
        return duration;
    }
}
