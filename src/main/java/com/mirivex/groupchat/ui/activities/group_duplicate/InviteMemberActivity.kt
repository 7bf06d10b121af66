/*
 * Reads a group member record, group id and group name from the intent extras, loads that group's
 * members through GroupsViewModel, and lists them with selection checkboxes. bindData removes the
 * current user from the list and wires up the adapter and the select-all box. The create button
 * calls requestDuplicateGroup, which builds a request from the extras and the selected member ids.
 * A group observer, registered before any click, opens the welcome screen on success and finishes
 * this activity. onCreate throws if the intent carries no extras.
 */
package com.mirivex.groupchat.ui.activities.group_duplicate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirivex.groupchat.mvp.data.Group
import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.mvp.data.Members
import com.mirivex.groupchat.mvp.data.MembersList
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel
import com.mirivex.groupchat.security.FeedSecurity
import com.mirivex.groupchat.ui.activities.base.BaseActivity
import com.mirivex.groupchat.ui.activities.group.GroupWelcomeActivity
import com.mirivex.groupchat.ui.adapters.MemberInviteAdapter
import com.mirivex.groupchat.utilities.Constants
import com.talredex.Mirivex.R
import java.util.HashMap
import javax.inject.Inject

/**
 * Invites the current members of a group into a duplicate of that group.
 */
class InviteMemberActivity : BaseActivity() {
    lateinit var rvMemberList: RecyclerView
    lateinit var btnCreateGroup: Button
    lateinit var selectAll:CheckBox
    /**
     * Filled from the "gi" and "gn" extras. If the intent has no extras they stay empty strings,
     * and they are sent unchanged in the request.
     */
    private var groupId = ""
    private var groupName = ""
    @Inject
    lateinit var groupsViewModel: GroupsViewModel
    lateinit var groupMember: GroupMember

    lateinit var memberAdapter: MemberInviteAdapter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.activity_duplicate_member_invite)

        setActivityTitle("Invite Current Members")
        selectAll = findViewById(R.id.selectAll)
        rvMemberList = findViewById(R.id.rvMemberList)
        btnCreateGroup = findViewById(R.id.btnCreateGroup)

        // Stays visible until the member list arrives. Both observers hide it again, whatever the
        // outcome.
        progressBar!!.visibility = View.VISIBLE

        rvMemberList.setHasFixedSize(true)
        rvMemberList.layoutManager = LinearLayoutManager(context)

        val extras = intent.extras

        if (extras != null) {
            // The !! makes onCreate fail with a NullPointerException when extras exist but lack
            // this key.
            groupMember = extras.getParcelable("key_group_members")!!
            groupId = extras.getString("gi","")
            groupName = extras.getString("gn","")
        }

        // This is false only when the intent had no extras, because the parcelable read above
        // either sets groupMember or throws.
        if(this::groupMember.isInitialized) {

            // This local shadows the groupId field. Members are loaded for groupMember's group,
            // while the field is what the request sends as "gi".
            val groupId = groupMember.groupId

            groupsViewModel.pullGroupMembers(groupId)
                    .observe(context as LifecycleOwner, Observer { membersList: MembersList? ->
                        if (membersList != null) {
                            // A null list or a nonzero rc leaves the list unbound. memberAdapter
                            // then stays uninitialized, and the request sends an empty muid.
                            if (membersList.rc == 0) {
                                bindData(membersList.members as ArrayList<Members>)
                            }
                        }

                        progressBar!!.visibility = View.GONE
                    })

            // Registered up front so that it receives the result of createDuplicateGroup. rc 0
            // opens the welcome screen with the group and returns RESULT_OK to the caller. Any
            // other rc shows rm, and a null group is shown as a network error.
            groupsViewModel.getGroupObserver().observe(this, androidx.lifecycle.Observer { group: Group? ->
                if (group != null) {
                    if (group.rc == 0) {
                        val intent = Intent(context, GroupWelcomeActivity::class.java)

                        intent.putExtra("key_group", group)
                        startActivity(intent)

                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast(group.rm)
                    }
                } else {
                    showToast(getString(R.string.noNetworkErrorMessage))
                }
                progressBar!!.visibility = View.GONE
            })

            btnCreateGroup.setOnClickListener{
                progressBar!!.visibility = View.VISIBLE
                requestDuplicateGroup()
            }
        }else{
            throw Exception("InviteMemberActivity : Group info not found!")
        }
    }

    private fun requestDuplicateGroup(){
        val map = HashMap<String, String>()

        map["a"] = "1"
        map.put("i", getString(R.string.instanceName))
        map["action"] = "create"
        map.put("gi", groupId)
        map.put("gn", groupName)
        map["token"] = FeedSecurity.getToken()
        map.put("uid", Constants.GroupUID)
        map["refgid"] = groupMember.groupId

        // Joins the selected ids, each followed by a comma. For example, ids 7 and 9 build "7,9,".
        val sb= StringBuilder()
        if (this::memberAdapter.isInitialized) for (s in memberAdapter.getSelectedMembersIds()) {
            sb.append(s)
            sb.append(",")
        }

        // Drop the trailing comma
        if(sb.length > 0){
            // The trailing comma is cut, so "7,9," becomes "7,9". With nothing selected, muid is
            // sent as an empty string.
            map["muid"] = sb.substring(0, sb.length - 1)
        }else{
            map["muid"] = ""
        }

        progressBar!!.visibility = View.VISIBLE
        groupsViewModel.createDuplicateGroup(map)

    }

    /**
     * Bind recycler data to List view
     * @param members - Group member list
     */
    private fun bindData(members: ArrayList<Members>) {

        // Leave the current user out of the list
        val iterator = members.iterator()
        // Removes only the first entry whose userId equals Constants.GroupUID, then stops
        // scanning.
        while (iterator.hasNext()) {
            val member = iterator.next()

            if (member.userId == Constants.GroupUID) {
                iterator.remove()
                break
            }
        }


        memberAdapter = MemberInviteAdapter(object: MemberInviteAdapter.OnMemberSelectedListener{
            override fun onMemberSelected(position: Int, isSelected: Boolean) {
                val selectedMember = memberAdapter.getSelectedMembers()
                // The label reads "Send Invite" while any member is selected and returns to
                // "Create Group" once none are.
                if(isSelected || selectedMember.size > 0){
                    btnCreateGroup.text = "Send Invite"
                }else{
                    btnCreateGroup.text = "Create Group"
                }
                // Compares against the list with the current user already removed. Select-all is
                // ticked only when every shown member is chosen.
                selectAll.isChecked = selectedMember.size == members.size
            }

        }, members)
        rvMemberList.adapter = memberAdapter

        // Writes the box's state into every member's selected flag, redraws all rows and sets the
        // button label to match.
        selectAll.setOnClickListener { view: View ->
            for (groupMember in members) {
                groupMember.selected = if(selectAll.isChecked) 1 else 0
            }
            memberAdapter.notifyDataSetChanged()
            btnCreateGroup.text =  if(selectAll.isChecked)"Send Invite" else "Create Group"
        }

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Closes this screen when the result for request code 101 comes back OK.
            if (requestCode == 101) {
                finish()
            }
        }
    }


}
