package com.mirivex.groupchat.ui.adapters;

/**
 * Lets message rows ask their host screen to reload: the whole list, or one message after a poll
 * answer or a reaction.
 */
public interface IRefreshView {
    void initRefresh();

    void onRefresh(String messageId, boolean isPolls);
}
