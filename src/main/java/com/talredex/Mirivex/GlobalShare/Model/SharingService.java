package com.talredex.Mirivex.GlobalShare.Model;

/**
 * One row of the share dialog: the channel's icon and name.
 */
public class SharingService {
    public int icon;
    public String nameService;

    public SharingService(int icon, String nameService) {
        this.icon = icon;
        this.nameService = nameService;
    }
}
