/*
 * Plain data holder for one recommended app: name, package, size, description and icon URL, each
 * filled through a setter. Nothing is checked, so each field stays null, or zero for the size,
 * until its setter runs.
 */
package com.bralerix.baozou.bean;

/**
 * One recommended app of the 最美应用 list.
 */
public class ApplyModel {
    private String applyName;
    private String applyPkg;
    private int applysize;
    private String applyDesc;
    /**
     * Only the name, description and icon URL can be read back through getters.
     */
    private String iconUrl;

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public void setApplyPkg(String applyPkg) {
        this.applyPkg = applyPkg;
    }

    public void setApplysize(int applysize) {
        this.applysize = applysize;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
