/*
 * Passes event-history, export and delete requests with their parameter maps to an injected
 * EventsRepo. Those calls return nothing; callers observe the repository's holders for events,
 * shared Uris and feed results through the getter methods instead. The lateinit repository must be
 * injected before any method is called.
 */
package com.mirivex.groupchat.mvvm.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirivex.groupchat.mvp.data.FeedResult
import com.mirivex.groupchat.mvp.data.GroupEvents
import com.mirivex.groupchat.mvvm.repository.EventsRepo
import javax.inject.Inject

class EventsViewModel @Inject constructor(): ViewModel() {

    @Inject
    lateinit var eventsRepo: EventsRepo

    fun getObserver() : MutableLiveData<GroupEvents> = eventsRepo.observeEvents()

    fun getShareObserver() : MutableLiveData<Uri> = eventsRepo.observeShareResult()

    fun getEventHistory(map: HashMap<String, String>) {
        return eventsRepo.getAttendeesEventList(map)
    }

    fun exportAttendeesList(fileName: String, map: HashMap<String, String>){
        return eventsRepo.exportAttendeesList(fileName, map)
    }

    fun getFeedResultObserver(): MutableLiveData<FeedResult> = eventsRepo.observeFeedResult()

    fun deleteEvents(map: HashMap<String, String>) {
        return eventsRepo.deleteEvents(map)
    }
}
