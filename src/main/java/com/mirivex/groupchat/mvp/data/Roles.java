package com.mirivex.groupchat.mvp.data;

/**
 * A user role offered for choice, and whether it is chosen.
 */
public class Roles {
    private String role;
    private int selected;

    public Roles(String role, int selected) {
        this.role = role;
        this.selected = selected;
    }

    public String getRole() {
        return role;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

}
