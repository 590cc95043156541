package com.mg.dspsc.network.bean;

/**
 * A luxury-car dubbing template: {templateNo, templateName, templateUrl (its video), duration (s)}.
 */
public class LuxuryCar {
    private String templateNo;
    private String templateName;
    private String templateUrl;
    private String duration;

    public String getTemplateNo() {
        return templateNo;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getDuration() {
        return duration;
    }
}
