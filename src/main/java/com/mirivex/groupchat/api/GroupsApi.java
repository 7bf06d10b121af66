package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.DeletedMessages;
import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.data.MessagesList;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Interface for API Calls to manage group
 */
public interface GroupsApi {
    /**
     * ===================================   API Call to pull group list   =======================
     *
     * @return Group Object
     */
    @GET("grouplist_user.php")
    Observable<Group> pullGroupList(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ===================================  API Call to pull new message   =======================
     *
     * @return MessagesList Object
     */
    @GET("group_messages.php")
    Observable<MessagesList> pullNewMessage(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ===================================  API Call to pull deleted message   ===================
     *
     * @return DeletedMessages Object
     */
    @GET("group_deleted_message_list.php")
    Observable<DeletedMessages> pullDeletedMessage(
            @QueryMap Map<String, String> parameters
    );


    /**
     * ================================= API Call to resend the validation code   =================================
     *
     * @return FeedResult Object
     */
    @GET("group_duplicate_resend.php")
    Observable<FeedResult> resendJoinRequest(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ===========================   API Call to delete the member from group   ====================================
     *
     * @return FeedResult Object
     */
    @GET("group_member_delete.php")
    Observable<FeedResult> deleteUser(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ======================== API call to validate the duplicate group creation   ================================
     *
     * @return FeedResult Object
     */
    @GET("group_duplicate_validation.php")
    Observable<FeedResult> validateGroup(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ================== API Call to duplicate the group with creating PIN   =====================================
     *
     * @return Group Object
     */
    @GET("duplicate_group_create.php")
    Observable<Group> createDuplicateGroup(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ============ API Call to request for group link using group pin   ====================================
     *
     * @return Group Object
     */
    @GET("group_join.php")
    Observable<Group> requestJoinGroup(
            @QueryMap Map<String, String> parameters
    );

    /**
     * ============ API Call to push the alias name to all members   ====================================
     *
     * @return FeedResult Object
     */
    @GET("group_member_aliasname_update.php")
    Observable<FeedResult> pushAliasName(
            @QueryMap Map<String, String> parameters
    );

    //    ==============   MEMBERS   ===================================================================

    @GET("group_members.php")
    Observable<MembersList> getMembers(
            @QueryMap Map<String, String> params
    );
}
