package com.mirivex.groupchat.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirivex.groupchat.mvp.data.FeedResult
import com.mirivex.groupchat.mvp.data.Group
import com.mirivex.groupchat.mvp.data.MembersList
import com.mirivex.groupchat.mvvm.repository.GroupRepository
import javax.inject.Inject

/**
 * Class to connect to the Groups-Repository
 * to interact with group details in MVVM-Architecture
 */
class GroupsViewModel @Inject constructor() : ViewModel() {

    // Injected GroupRepository
    @Inject
    lateinit var groupRepository: GroupRepository

    // Live data objects held by the Repository
    fun getGroupObserver(): MutableLiveData<Group> = groupRepository.observeGroup()
    /**
     * This and getFeedResult read two distinct repository calls, getResult and observeFeedResult.
     */
    fun getResultObserver(): MutableLiveData<FeedResult> = groupRepository.getResult()

    /**
     * Returns nothing, so the fetched list is not handed back here. Callers rely on the observers
     * above.
     */
    fun pullGroupList(map: HashMap<String, String>) {
        return groupRepository.pullGroupList(map)
    }

    /**
     * Takes a bare group ID rather than a parameter map, unlike getMembers, and returns the
     * repository's LiveData directly.
     */
    fun pullGroupMembers(groupId: String): MutableLiveData<MembersList> {
        return groupRepository.pullGroupMembersFromNetwork(groupId)
    }

    //Function to get group member list from the repository
    fun getMembers(map: HashMap<String, String>): LiveData<MembersList> =
        groupRepository.fetchGroupMember(map)

    // Function to validate a new group
    fun validateNewGroup(map: HashMap<String, String>): LiveData<FeedResult> =
        groupRepository.validateNewGroup(map)

    // Function to create a duplicate group
    fun createDuplicateGroup(map: HashMap<String, String>) {
        // Nothing is returned, so success or failure is visible only through the observers.
        return groupRepository.createDuplicateGroup(map)
    }

    //Function to resend a join request
    fun resendJoinRequest(map: HashMap<String, String>): LiveData<FeedResult> =
        groupRepository.resendJoinRequest(map)

    //Function to update alias name for group members
    fun updateAliasName(map: HashMap<String, String>) {
        // Returns nothing. Any change to the alias is visible only through observers.
        return groupRepository.updateMemberAlias(map)
    }

    //  Group member data  holding object.
    fun getGroupMembers(): MutableLiveData<MembersList> = groupRepository.observeGroupMember()

    // Requesting to join group with the given parameters.
    fun requestJoinGroup(map: HashMap<String, String>) {
        // No result is returned from the join request itself.
        return groupRepository.requestJoinGroup(map)

    }

    //  Feed result to handle the observers.
    fun getFeedResult(): MutableLiveData<FeedResult> = groupRepository.observeFeedResult()

    /**
     * Function "deleteUser" is used to delete the user through the repository
     */
    fun deleteUser(map: HashMap<String, String>): MutableLiveData<FeedResult> =
        groupRepository.deleteUser(map)
}
