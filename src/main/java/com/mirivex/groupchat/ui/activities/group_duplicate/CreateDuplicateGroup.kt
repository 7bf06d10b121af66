/*
 * Collects a new name and code for a duplicate of an existing group, whose member data arrives in
 * the "key_group_members" extra. Text and focus callbacks both go through showImages, so only the
 * focused field shows an icon: info while it is empty, clear once it has text. Tapping that icon
 * or the field's label either explains the field or empties it. The Next button sends both trimmed
 * values with the user id and token to validateNewGroup, and on rc 0 opens InviteMemberActivity
 * with request code 101. An OK result for that request shows a snackbar and closes this screen.
 */
package com.mirivex.groupchat.ui.activities.group_duplicate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.mirivex.groupchat.mvp.data.FeedResult
import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel
import com.mirivex.groupchat.security.FeedSecurity
import com.mirivex.groupchat.ui.activities.base.BaseActivity
import com.mirivex.groupchat.utilities.Constants
import com.mirivex.groupchat.utilities.Validation
import com.talredex.Mirivex.R
import javax.inject.Inject

class CreateDuplicateGroup : BaseActivity(), View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    lateinit var etGroupName: EditText
    lateinit var etGroupId: EditText

    lateinit var ivGroupCodeInfo: ImageView
    lateinit var ivGroupNameInfo: ImageView

    lateinit var tvGroupCode: TextView
    lateinit var tvGroupName: TextView
    @Inject
    lateinit var groupsViewModel: GroupsViewModel

    /**
     * Both fields share this listener; a gain or a loss of focus refreshes the icons, so the icon
     * follows whichever field now holds focus.
     */
    override fun onFocusChange(view: View, focus: Boolean) {
        if (view.id == R.id.et_group_id || view.id == R.id.et_group_name)
            showImages()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit, so typing the first character swaps the info icon for the clear icon,
     * and deleting the last one swaps it back.
     */
    override fun afterTextChanged(s: Editable?) {
        showImages()
    }

    // Shows the info icon, or the clear icon once text is entered, next to the focused field only
    private fun showImages() {
        // With no focused view the icons keep their current state.
        val current: View? = getCurrentFocus()
        if (current != null) {
            // Both icons are hidden first so that, after the when below, at most the focused
            // field's icon is visible.
            ivGroupNameInfo.visibility = View.GONE
            ivGroupCodeInfo.visibility = View.GONE
            when (current.id) {
                etGroupName.id -> {
                    ivGroupNameInfo.visibility = View.VISIBLE
                    ivGroupNameInfo.setImageDrawable(ContextCompat.getDrawable(this@CreateDuplicateGroup, if (!TextUtils.isEmpty(etGroupName.text)) R.drawable.group_text_clear else R.drawable.group_info))

                }
                etGroupId.id -> {
                    ivGroupCodeInfo.visibility = View.VISIBLE
                    ivGroupCodeInfo.setImageDrawable(ContextCompat.getDrawable(this@CreateDuplicateGroup, if (!TextUtils.isEmpty(etGroupId.text)) R.drawable.group_text_clear else R.drawable.group_info))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.groupchat_create_group_layout)
        setActivityTitle("Duplicate Group")
        // May be null; it is not read here, only forwarded unchanged to the next screen.
        val groupMember: GroupMember? = intent.getParcelableExtra("key_group_members")
        etGroupName = findViewById(R.id.et_group_name)
        etGroupId = findViewById(R.id.et_group_id)

        // These listeners call showImages, which reads the icon views assigned further down in
        // onCreate.
        etGroupName.addTextChangedListener(this)
        etGroupId.addTextChangedListener(this)

        etGroupName.onFocusChangeListener=this
        etGroupId.onFocusChangeListener=this

        ivGroupNameInfo = findViewById(R.id.iv_gn_info)
        ivGroupCodeInfo = findViewById(R.id.iv_gi_info)
        tvGroupName = findViewById(R.id.tv_group_name)
        tvGroupCode = findViewById(R.id.tv_group_id)
        ivGroupCodeInfo.setOnClickListener(this)
        ivGroupNameInfo.setOnClickListener(this)
        tvGroupCode.setOnClickListener(this)
        tvGroupName.setOnClickListener(this)

        val tvDuplicateGroup: TextView = findViewById(R.id.tv_duplicate_group)
        tvDuplicateGroup.visibility=View.VISIBLE

        tvGroupName.text=getString(R.string.new_group_name)
        tvGroupCode.text=getString(R.string.new_group_code)

        val btnCreate: TextView = findViewById(R.id.btn_create)
        btnCreate.text = getString(R.string.next)
        btnCreate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both fields must pass Validation.hasText; otherwise no request is sent and the
                // progress bar stays hidden.
                if (Validation.hasText(etGroupName) && Validation.hasText(etGroupId)) {
                    progressBar.visibility = View.VISIBLE
                    val queryMap = HashMap<String, String>()
                    // Fixed parameters sent with every request, alongside the entered values and
                    // the session user id and token.
                    queryMap.put("a", "1")
                    queryMap.put("i", "teamreach")
                    queryMap.put("gn", etGroupName.text.toString().trim())
                    queryMap.put("gi", etGroupId.text.toString().trim())
                    queryMap.put("uid", Constants.GroupUID)
                    queryMap.put("token", FeedSecurity.getToken())

                    // A non-null result with rc 0 moves on to inviting members; any other rc shows
                    // the server's message in rm, and a null result is reported as a network
                    // error.
                    groupsViewModel.validateNewGroup(queryMap).observe(this@CreateDuplicateGroup, object : Observer<FeedResult> {
                        override fun onChanged(feedResult: FeedResult?) {
                            if (feedResult != null) {
                                if (feedResult.rc == 0) {
                                    val intent = Intent(context, InviteMemberActivity::class.java)
                                    intent.putExtra("key_group_members", groupMember)
                                    // Name and code are read again from the fields when the
                                    // response arrives, trimmed the same way as in the request.
                                    intent.putExtra("gi", etGroupId.text.toString().trim())
                                    intent.putExtra("gn", etGroupName.text.toString().trim())
                                    // Request code 101 is the only one onActivityResult acts on.
                                    startActivityForResult(intent, 101)
                                } else
                                    showToast(feedResult.rm)
                            } else
                                showToast(getString(R.string.noNetworkErrorMessage))
                            // Runs on every path, so the spinner shown before the request is
                            // always hidden once a result is delivered.
                            progressBar.visibility = View.GONE
                        }

                    })
                }
            }
        })
    }

    /**
     * Icon and label of a field act alike: an empty field gets an explanatory dialog, a filled one
     * is cleared. Clearing fires afterTextChanged, which turns the icon back to info.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_gn_info, R.id.tv_group_name -> {
                if (TextUtils.isEmpty(etGroupName.text))
                    showAlertDialog("Group Name", "Please enter an easy to remember and meaningful name for your Group")
                else
                    etGroupName.setText("")
            }
            R.id.iv_gi_info, R.id.tv_group_id -> {
                if (TextUtils.isEmpty(etGroupId.text))
                    showAlertDialog("Group Code", "Group Code is an easy way for your members to find and access the group.  You will need to share this code with anyone who would like to join the group.\nWe recommend the Group Code be short and meaningful.  For example \"vball2020\"")
                else
                    etGroupId.setText("")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or non-OK return leaves this screen open, so the user can change the name or
        // code and try again.
        if (resultCode != Activity.RESULT_OK)
            return
        // Only a successful return from the invite screen closes this one, after confirming that
        // the group was created.
        if (requestCode == 101) {
            showSnackBar("Group Created")
            finish()
        }
    }
}
