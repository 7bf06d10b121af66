/*
 * Shows a list of units with unread notification counts and returns the chosen unit to the caller.
 * onCreate reads Counts from the "instance_list" extra. For each unit it takes the total minus the
 * viewed count stored under "N_" plus instanceId and adds the results up. It then puts an "All
 * Notifications" entry with instanceId "0" at the top. Tapping a row sets RESULT_OK with that
 * row's instanceId and instanceName and finishes.
 */
package com.talredex.Mirivex.Notifications.Activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mirivex.groupchat.mvp.DataManager
import com.mirivex.groupchat.utilities.ImageUtils
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.Notifications.Model.Counts
import com.talredex.Mirivex.R

class AllUnitNotification : BaseFrameActivity() {
    /**
     * The list from the extra is changed in place by the insert below and shared with the adapter.
     */
    private lateinit var dataSet: ArrayList<Counts>
    lateinit var rvNotification: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.notification_recyleview)

        setActivityTitle(getString(R.string.notifications))

        val bundle = intent.extras

        // If the bundle or extra is missing, this yields null, and the cast to a non-null list
        // throws.
        dataSet = bundle?.get("instance_list") as ArrayList<Counts>
        var totalNotification = 0;
        for (counts in dataSet) {
            // Unread count: total minus the count already stored as viewed for this unit
            val totalNotificationCount = Integer.parseInt(counts.totalCount)
            // For example, total "10" with 3 stored adds 7. Nothing clamps a stored value above
            // the total, so that unit lowers the sum.
            totalNotification += totalNotificationCount - DataManager.getInstance().getInt("N_" + counts.instanceId, 0)
        }
        //Add Unit wise All Notifications Option
        val countAll = Counts()
        // For example, units with 7 and 2 unread give "9". Binding still subtracts the value
        // stored under "N_0" from this entry.
        countAll.totalCount = totalNotification.toString()
        countAll.instanceName = getString(R.string.all_notifications)
        // "0" is the id the caller receives when the all-units row is picked.
        countAll.instanceId = "0"
        // Index 0 puts this entry at position 0, which onBindViewHolder relies on for its fixed
        // icon.
        dataSet.add(0, countAll)
        rvNotification = findViewById(R.id.notification_recyclerview)
        // setPadding takes pixels, so the indent is 30 px whatever the screen density.
        rvNotification.setPadding(30, 0, 0, 0)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        rvNotification.layoutManager = manager
        rvNotification.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = NotificationAdapter(dataSet)
        rvNotification.adapter = adapter
    }

    /*********************************************
     * RecyclerView Implementation
     */
    inner class NotificationAdapter(notificationCountList: ArrayList<Counts>) : RecyclerView.Adapter<NotificationViewHolder>() {
        /**
         * The same list instance as the activity's dataSet, including the inserted first entry.
         */
        val dataSet: List<Counts> = notificationCountList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_notification_count_list_item, parent, false)
            return NotificationViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            val counts = dataSet[position]
            holder.tvUnitName.text = counts.instanceName
            // Holders are recycled, so the badge is hidden first; otherwise a row could keep a
            // count from an earlier bind.
            holder.tvUnitNotificationCount.visibility = View.INVISIBLE
            // A null or empty totalCount leaves the badge hidden.
            if (!TextUtils.isEmpty(counts.totalCount)) {
                val unReadNotificationCount = Integer.parseInt(counts.totalCount) - DataManager.getInstance().getInt("N_" + counts.instanceId, 0)
                // A result of zero or less keeps the badge hidden.
                if (unReadNotificationCount > 0) {
                    holder.tvUnitNotificationCount.text = unReadNotificationCount.toString()
                    holder.tvUnitNotificationCount.visibility = View.VISIBLE
                }

            }

            val logo = counts.logo
            // A logo takes priority; without one, position 0 gets the remote icon and every other
            // row gets the local drawable.
            if (!TextUtils.isEmpty(logo))
                ImageUtils.displayImage(holder.ivUnitIcon, logo, 0, 0, R.drawable.icon)
            else {
                if (position == 0) {
                    // Fixed icon for the "All Notifications" entry
                    ImageUtils.displayImage(holder.ivUnitIcon, "https://cms.example/uploads/_default/images/ios/notification/noti_icon@3x.png", 0, 0, R.drawable.icon)
                } else {
                    // Setting the drawable replaces any image left on a recycled holder.
                    holder.ivUnitIcon.setImageResource(R.drawable.icon)
                }
            }


            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent()
                    // position was captured at bind time; the list does not change after onCreate,
                    // so it still points to the tapped entry.
                    intent.putExtra("instanceId", dataSet[position].instanceId)
                    intent.putExtra("instanceName", dataSet[position].instanceName)
                    // The caller receives instanceId "0" when the all-units entry is tapped.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
        }
    }

    /**
     * Looks up the row's icon, name and badge views once per inflated row, so binding can reuse
     * them.
     */
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivUnitIcon: ImageView = itemView.findViewById(R.id.ivUnitIcon)
        var tvUnitName: TextView = itemView.findViewById(R.id.tvUnitName)
        var tvUnitNotificationCount: TextView = itemView.findViewById(R.id.tvUnitNotificationCount)

    }
}
