package com.talredex.Mirivex.Radio.Model;

/**
 * "Now playing" data of a station, read by Gson from the radio meta feed ({"radioMetaData": "..."}).
 */
public class RadioMeta {

    private String radioMetaData;

    public String getRadioMetaData() {
        return radioMetaData;
    }
}
