package com.mirivex.groupchat.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirivex.groupchat.mvp.data.ArchivedList
import com.mirivex.groupchat.mvp.data.FeedResult
import com.mirivex.groupchat.mvvm.repository.ArchivedListRepository
import javax.inject.Inject

/**
 * Class to connect to the Archived-Repository
 * to interact with archived lists in MVVM-Architecture
 */
class ArchivedListViewModel @Inject constructor() : ViewModel() {

    /**
     * Filled by the injector after the no-argument constructor runs. Calling any method below
     * before that throws UninitializedPropertyAccessException, so get this ViewModel from the
     * injector.
     */
    @Inject
    lateinit var archivedListRepository: ArchivedListRepository

    // Live data object in the Repository
    fun getResultObserver() : MutableLiveData<FeedResult> = archivedListRepository.getResult()

    //  Feed result to handle the observers.
    fun getFeedResult(): MutableLiveData<FeedResult> = archivedListRepository.observeFeedResult()

    /**
     * Function "getArchivedLeader" to fetch the archived list from the repository
     *
     * @return LiveData<ArchivedList> the archived list.
     */
    fun getArchivedLeader(map: HashMap<String, String>): LiveData<ArchivedList> =
        archivedListRepository.fetchArchivedLeader(map)
}
