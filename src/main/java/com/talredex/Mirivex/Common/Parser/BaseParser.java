package com.talredex.Mirivex.Common.Parser;

import android.os.Parcelable;

import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * A SAX handler for a feed whose result is a Parcelable model (or a list of them) that can be
 * kept in a cache file.
 */
public abstract class BaseParser extends DefaultHandler {

    /**
     * Whether the parsed result is one Parcelable or a list of them.
     */
    public enum ParcelType {
        TYPE_PARCELABLE, TYPE_PARCELABLE_LIST
    }

    public abstract Parcelable.Creator getModelCreator();

    public abstract Parcelable getModelData();

    public abstract void setModelData(Parcelable data);

    public abstract ParcelType getParcelType();

    public abstract String getCacheFileName();

    public abstract List<? extends Parcelable> getModelList();

    public abstract boolean isToCache();
}
