/*
 * Holds the one id a web page sends to open a group chat; it stays null when the page leaves it
 * out.
 */
package com.jalrabex.zyj.justenjoying.model;

/**
 * The theme a web page opens a group chat for (#groupChat). groupId is the theme's id, which
 * friendApply!findGroup turns into the group id.
 */
public class Theme {

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
