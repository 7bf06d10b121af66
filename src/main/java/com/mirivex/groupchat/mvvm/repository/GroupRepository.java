/*
 * Wraps the group endpoints in RxJava calls that run on an IO thread and deliver on the main
 * thread. Some methods return a new LiveData per call, so the reply belongs to that caller alone.
 * Others post into one of four LiveData held by the repository, and several methods share the same
 * one. pullGroupList, createDuplicateGroup and requestJoinGroup all post to the group LiveData, so
 * an observer of observeGroup cannot tell which call produced a value.
 */
package com.mirivex.groupchat.mvvm.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.mirivex.groupchat.api.GroupsApi;
import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.talredex.Mirivex.R;

import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * Group calls of the group server (GroupsApi). Results arrive on the LiveData objects; a failed
 * call posts null.
 */
public class GroupRepository {

    /**
     * Supplies the instance-name resource and the shared preferences read when building a member
     * request.
     */
    @Inject
    Context appContext;

    @Inject
    Retrofit retrofit;

    private final MutableLiveData<Group> groupData = new MutableLiveData<>();
    private final MutableLiveData<FeedResult> resultData = new MutableLiveData<>();
    private final MutableLiveData<FeedResult> feedResultData = new MutableLiveData<>();
    private final MutableLiveData<MembersList> membersData = new MutableLiveData<>();

    @Inject
    public GroupRepository() {
    }

    /**
     * Creates a new proxy from the injected Retrofit on each call.
     */
    private GroupsApi api() {
        return retrofit.create(GroupsApi.class);
    }

    public MutableLiveData<Group> observeGroup() {
        return groupData;
    }

    public MutableLiveData<FeedResult> getResult() {
        return resultData;
    }

    public MutableLiveData<FeedResult> observeFeedResult() {
        return feedResultData;
    }

    public MutableLiveData<MembersList> observeGroupMember() {
        return membersData;
    }

    public void pullGroupList(HashMap<String, String> map) {
        api().pullGroupList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupData::postValue, e -> groupData.postValue(null));
    }

    /**
     * Members of one group, for the signed-in user (key_uid of the app's preferences).
     */
    public MutableLiveData<MembersList> pullGroupMembersFromNetwork(String gid) {
        // Fills the fixed request fields, then delegates to fetchGroupMember, so the reply lands
        // in the shared members LiveData.
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("i", appContext.getString(R.string.instanceName));
        map.put("uid", appContext.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("key_uid", ""));
        map.put("gid", gid);
        return fetchGroupMember(map);
    }

    /**
     * Returns the shared members LiveData, so any earlier caller still holding it also receives
     * this reply.
     */
    public MutableLiveData<MembersList> fetchGroupMember(HashMap<String, String> map) {
        api().getMembers(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(membersData::postValue, e -> membersData.postValue(null));
        return membersData;
    }

    /**
     * Gets its own LiveData, unlike the group and member calls, so concurrent validations do not
     * overwrite each other.
     */
    public MutableLiveData<FeedResult> validateNewGroup(HashMap<String, String> map) {
        MutableLiveData<FeedResult> data = new MutableLiveData<>();
        api().validateGroup(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data::postValue, e -> data.postValue(null));
        return data;
    }

    public void createDuplicateGroup(HashMap<String, String> map) {
        api().createDuplicateGroup(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupData::postValue, e -> groupData.postValue(null));
    }

    /**
     * Like validateNewGroup, each resend gets a LiveData of its own.
     */
    public MutableLiveData<FeedResult> resendJoinRequest(HashMap<String, String> map) {
        MutableLiveData<FeedResult> data = new MutableLiveData<>();
        api().resendJoinRequest(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data::postValue, e -> data.postValue(null));
        return data;
    }

    /**
     * Posts to the LiveData behind getResult and returns nothing; callers must observe getResult
     * to learn the outcome.
     */
    public void updateMemberAlias(HashMap<String, String> map) {
        api().pushAliasName(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultData::postValue, e -> resultData.postValue(null));
    }

    public void requestJoinGroup(HashMap<String, String> map) {
        api().requestJoinGroup(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupData::postValue, e -> groupData.postValue(null));
    }

    /**
     * Posts to the same LiveData as observeFeedResult and returns it, so the returned object can
     * still hold a value from an earlier delete until this reply arrives.
     */
    public MutableLiveData<FeedResult> deleteUser(HashMap<String, String> map) {
        api().deleteUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedResultData::postValue, e -> feedResultData.postValue(null));
        return feedResultData;
    }
}
