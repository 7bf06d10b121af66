package com.mirivex.groupchat.mvp.data;

/**
 * One picked image of the gallery grid.
 */
public class MultipleImagePickerData {
    public String sdcardPath;
    public boolean isSeleted;

    public MultipleImagePickerData() {
    }
}
