/*
 * Shows a fixed list of roles for the user to tick and returns the choice to the caller. Which
 * five roles are listed depends on ApplicationController.groupAppType, and roles named in the
 * intent's roles extra start ticked. On Done the ticked roles are ranked by a fixed priority. The
 * top-ranked role becomes user_role, and the rest, joined with commas, become multi_roles in the
 * RESULT_OK intent.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Roles;
import com.mirivex.groupchat.ui.adapters.SelectRolesAdapter;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Show user roles to select
 */
public class SelectUserRolesActivity extends BaseFrameActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SelectRolesAdapter adapter;
    /**
     * Starts with the five available roles, and on Done may be replaced by the adapter's selected
     * roles.
     */
    private List<Roles> roles = new ArrayList<Roles>();
    private StringBuilder multiRoles = new StringBuilder();
    /**
     * TreeMaps keep keys in ascending order, so both maps iterate by priority number 1 to 5
     * whatever the insertion order.
     */
    private Map<Integer,Roles> checkList = new TreeMap<>();
    private Map<Integer,String> selectedType = new TreeMap<>();
    private String userRole;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_select_user_roles);
        setActivityTitle("Select Roles");

        Intent intent = getIntent();

        // groupAppType "2", in any letter case, selects the first five-role list; any other or
        // empty value selects the default five.
        if (!TextUtils.isEmpty(ApplicationController.groupAppType) && ApplicationController.groupAppType.equalsIgnoreCase("2")) {
            roles.add(new Roles(getString(R.string.incoming_student), 0));
            roles.add(new Roles(getString(R.string.current_student), 0));
            roles.add(new Roles(getString(R.string.faculty_staff), 0));
            roles.add(new Roles(getString(R.string.alumni), 0));
            roles.add(new Roles(getString(R.string.other), 0));
        } else {
            roles.add(new Roles(getString(R.string.student), 0));
            roles.add(new Roles(getString(R.string.parent), 0));
            roles.add(new Roles(getString(R.string.guest), 0));
            roles.add(new Roles(getString(R.string.faculty_staff), 0));
            roles.add(new Roles(getString(R.string.coach), 0));
        }

        List<String> extraRoles = intent.getStringArrayListExtra("roles");

        // Each role is compared, ignoring case, with the preselected names; a match sets it to 1
        // and ends the inner loop, so a later non-matching name cannot clear it, and a role that
        // matches no name ends at 0.
        if (roles != null && !roles.isEmpty() && extraRoles != null && !extraRoles.isEmpty()) {
            for (int i = 0; i < roles.size(); i++) {
                for (int j = 0; j < extraRoles.size(); j++) {
                    if (roles.get(i).getRole().equalsIgnoreCase(extraRoles.get(j))) {
                        roles.get(i).setSelected(1);
                        break;
                    } else {
                        roles.get(i).setSelected(0);
                    }
                }
            }
        }

        initView();
    }

    /**
     * Initialize views
     */
    public void initView() {
        // The top bar's forward text becomes the Done action that onClick handles.
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view); //setting recycler view
        linearLayoutManager = new LinearLayoutManager(this.getBaseContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Nothing loads on this screen, so the shared progress bar is hidden.
        progressBar = (ProgressBar) findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        adapter = new SelectRolesAdapter(this, roles);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_topbar_righttext:

                if (adapter != null) {
                    // When the adapter reports no selection, the original list with its selected
                    // flags is used instead.
                    if (adapter.getSelectedRoles() != null && !adapter.getSelectedRoles().isEmpty()) {
                        roles = null;
                        roles = adapter.getSelectedRoles();
                    }

                    if (roles != null && !roles.isEmpty()) {

                        // Each mode has its own priority order: 1 is faculty/staff in both, then
                        // alumni, other, incoming student and current student in mode 2, or coach,
                        // guest, parent and student otherwise; a role matching none of these
                        // strings is ignored.
                        if (!TextUtils.isEmpty(ApplicationController.groupAppType) && ApplicationController.groupAppType.equalsIgnoreCase("2")) {
                            for (Roles role : roles) {
                                if (role.getRole().equalsIgnoreCase(getString(R.string.faculty_staff))) {
                                    checkList.put(1, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.alumni))) {
                                    checkList.put(2, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.other))) {
                                    checkList.put(3, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.incoming_student))) {
                                    checkList.put(4, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.current_student))) {
                                    checkList.put(5, role);
                                }
                            }
                        } else {
                            for (Roles role : roles) {
                                if (role.getRole().equalsIgnoreCase(getString(R.string.faculty_staff))) {
                                    checkList.put(1, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.coach))) {
                                    checkList.put(2, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.guest))) {
                                    checkList.put(3, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.parent))) {
                                    checkList.put(4, role);
                                } else if (role.getRole().equalsIgnoreCase(getString(R.string.student))) {
                                    checkList.put(5, role);
                                }
                            }
                        }
                    }

                    // Only entries whose selected flag is 1 reach selectedType, because checkList
                    // can hold unticked roles from the full list.
                    for (Map.Entry<Integer, Roles> entry : checkList.entrySet()) {
                        if(entry.getValue().getSelected()==1){
                            selectedType.put(entry.getKey(),entry.getValue().getRole());
                        }
                    }
                    // The lowest key goes to userRole and the others are joined in key order, with
                    // a comma only while more entries follow; for example, in default mode with
                    // faculty/staff (1), guest (3) and student (5) ticked, userRole is the
                    // faculty/staff text and multiRoles is the guest text, a comma, then the
                    // student text.
                    if(selectedType.size()>1){
                        int i=0;
                        for (Map.Entry<Integer, String> entry : selectedType.entrySet()) {
                            if(i==0) {
                                userRole = entry.getValue();
                                i++;
                            }
                            else {
                                multiRoles.append(entry.getValue());
                                i++;
                                if(i<selectedType.size())
                                    multiRoles.append(",");
                            }
                        }
                    }else if(selectedType.size()==1){
                        for (Map.Entry<Integer, String> entry : selectedType.entrySet()) {
                            userRole = entry.getValue();
                        }
                    }

                    Log.e("jordan", "userRole: "+userRole);
                    Log.e("jordan", "multiRoles: "+multiRoles);

                    // The result is returned as RESULT_OK even when nothing was ticked.
                    Intent intent = new Intent();
                    intent.putExtra("user_role", userRole);
                    intent.putExtra("multi_roles", multiRoles.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("question_type");
                }
                break;
            default:
        }
    }
}
