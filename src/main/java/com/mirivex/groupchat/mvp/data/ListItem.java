package com.mirivex.groupchat.mvp.data;

/**
 * Common type of the rows that share one list (headers, footers, events, modules).
 */
public interface ListItem {
}
