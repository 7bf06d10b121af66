/*
 * Shows an event's responses or attendance for a group member, picking the screen from intent
 * extras. onCreate registers fragments through addFragment, which fills two parallel lists. With
 * both radio buttons present, index 0 is the responses fragment and index 1 the attendance
 * fragment. loadFragment then swaps the container to one index. The "attendees" flag opens
 * attendance with a menu button leading to EditAttendance. Otherwise responses open, and leaders
 * also get an Edit action leading to ResponseTabEditActivity.
 */
package com.mirivex.groupchat.ui.activities.event.attendance

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.ui.activities.base.BaseActivity
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.AttendeesFragment
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.ResponseTabFragment
import com.talredex.Mirivex.R

class AttendeesActivity : BaseActivity(), View.OnClickListener {
    /**
     * Kept in step with mButtons: the fragment at each index belongs to the button at the same
     * index.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mButtons = ArrayList<RadioButton>()
    private lateinit var groupMember: GroupMember

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentPane(R.layout.groupchat_event_attendees)

        val bundle = this.intent.extras
        assert(bundle != null)
        var eventId: String = ""
        var groupId: String = ""
        var isParticipantLimitOn: String = ""
        val tvEdit = findViewById<TextView>(R.id.common_topbar_righttext)
        if (bundle != null) {
            // The !! throws if the extras lack a group member, so callers must always pass one.
            groupMember = bundle.getParcelable("key_group_members")!!
            eventId = bundle.getString("event", "")
            groupId = bundle.getString("group_id").toString()
            isParticipantLimitOn = bundle.getString("isParticipantLimitOn").toString()
            if (findViewById<RadioButton>(R.id.radio_photos) != null) {
                val fragment = ResponseTabFragment()
                addFragment(fragment, findViewById(R.id.radio_photos), getString(R.string.responses))
            }
            if (findViewById<RadioButton>(R.id.radio_files) != null) {
                val fragment = AttendeesFragment()
                addFragment(fragment, findViewById(R.id.radio_files), getString(R.string.attendance))
            }
            // A missing flag counts as false, which selects the responses view.
            if (bundle.getBoolean("attendees",false)) {
                forwardButton.setImageResource(R.drawable.ic_burger_menu)
                forwardButton.visibility=View.VISIBLE
                forwardButton.setOnClickListener {
                    val intent = Intent(this, EditAttendance::class.java)
                    intent.putExtra("key_group_members", groupMember)
                    intent.putExtra("event", eventId)
                    startActivity(intent)
                }
                // Index 1 exists only if both radio buttons were found and registered above.
                loadFragment(1)
                setActivityTitle("Attendance")
            } else {
                loadFragment(0)
                if(groupMember.isLeader){
                    tvEdit.visibility = View.VISIBLE
                    tvEdit.text = "Edit"
                    tvEdit.setOnClickListener {
                        var str = tvEdit.text
                        // The text is only ever set to "Edit" above, so this check passes on every
                        // click.
                        if (str.equals("Edit")) {
                            val intent = Intent(this, ResponseTabEditActivity::class.java)
                            intent.putExtra("key_group_members", groupMember)
                            intent.putExtra("event", eventId)
                            intent.putExtra("group_id", groupId)
                            intent.putExtra("isParticipantLimitOn", isParticipantLimitOn)
                            startActivity(intent)
                            // Finishing means returning from the edit screen does not land back on
                            // this one.
                            finish()
                        }
                    }
                }
                setActivityTitle("Responses")
            }


            var dontshowRadios: RadioGroup = findViewById(R.id.layout_photo_files)
            // With the radio group hidden, the user cannot switch tabs; the view chosen above is
            // the only one shown.
            dontshowRadios.visibility = View.GONE


        }
    }

    private fun addFragment(fragment: Fragment, button: RadioButton, text: String) {
        // Every fragment receives the activity's full extras, including the group member and event
        // id.
        fragment.arguments = intent.extras
        mFragmentList.add(fragment)
        button.text = text
        mButtons.add(button)
    }

    /**
     * Maps each radio id to the index it was registered under in onCreate.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.radio_photos) {
            loadFragment(0)
        } else if (v.id == R.id.radio_files) {
            loadFragment(1)
        }
    }

    private fun loadFragment(pos: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Marks the matching button checked before the fragment at the same index replaces the
        // container contents.
        mButtons[pos].isChecked = true
        transaction
                .replace(R.id.fragment_container, mFragmentList[pos])
                .commit()
    }
}
