/*
 * Forwards attendance requests from the UI to an injected AttendeesRepository and returns the
 * LiveData holders it hands back, so callers observe results instead of receiving them. The
 * repository is set by field injection after construction, so injection must finish before any
 * method runs, or the lateinit access throws.
 */
package com.mirivex.groupchat.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirivex.groupchat.mvp.data.FeedResult
import com.mirivex.groupchat.mvp.data.MembersList
import com.mirivex.groupchat.mvvm.repository.AttendeesRepository
import javax.inject.Inject

class AttendeesViewModel @Inject constructor() : ViewModel() {

    @Inject
    lateinit var attendeesRepository: AttendeesRepository

    fun pushAttendanceList(map: Map<String, String>): MutableLiveData<FeedResult>{
        return attendeesRepository.pushAttendeesList(map)
    }

    fun pullAttendanceList(map: Map<String, String>): MutableLiveData<MembersList>{
        return attendeesRepository.pullAttendeesList(map)
    }

    // Function to update attendance response:
    fun updateAttendees(map: Map<String, String>): MutableLiveData<FeedResult> = attendeesRepository.updateAttendees(map)

    /**
     * Returns Unit, so this call gives the caller nothing to observe directly.
     */
    fun nudgeMember(map: Map<String, String>) {
        return attendeesRepository.nudgeMember(map)
    }

    fun getAttendees(): MutableLiveData<MembersList> = attendeesRepository.getMembers()
    fun getResult(): MutableLiveData<FeedResult> = attendeesRepository.getResult()
}
