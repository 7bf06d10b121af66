/*
 * Lists either legal links or support options and acts on a tap. onCreate reads "type" from the
 * extras, fills the shared adapterData list with the matching labels, and shows it through
 * InfoAdapter in a ListView built in code. Taps are matched by the row's label: legal rows and
 * FAQs open PrivacyPolicyActivity with a URL, Rate This App opens a store link, and the other
 * support rows start an email with device details. Any exception during setup shows a message and
 * closes the screen.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.groupchat.ui.activities.setting.PrivacyPolicyActivity;
import com.mirivex.groupchat.utilities.DeviceUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AboutActivity extends BaseFrameActivity {

    /**
     * type holds one of these two keys, compared ignoring case.
     */
    static String info = "info", support = "support";
    /**
     * Static, so it holds whichever list the latest onCreate of any instance loaded; InfoAdapter
     * reads it on every call.
     */
    static List<String> adapterData;
    ListView listView;
    String type;
    InfoAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // With extras present but no "type", the support list is shown; with no extras at
                // all, type stays null and neither list is loaded.
                type = extras.getString("type", support);
            }

            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(info)) {
                setActivityTitle("Legal Information");
                loadInfoData();

            } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(support)) {
                setActivityTitle("Support & Feedback");
                loadSupportData();
            }

            adapter = new InfoAdapter();
            listView = new ListView(this);
            setContentPane(listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                    // Rows are matched by their label, so these strings must equal those in
                    // loadInfoData and loadSupportData, apart from case.
                    final String title = adapter.getItem(pos).toString();
                    if (type.equalsIgnoreCase(info)) {
                        if (title.equalsIgnoreCase("Privacy Policy")) {
                            final Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                            intent.putExtra("title", "Privacy Policy");
                            intent.putExtra("url", getResources().getString(R.string.Group_Legalinfo_Privacyurl));
                            startActivity(intent);
                        } else if (title.equalsIgnoreCase("Terms of Use")) {
                            final Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                            // The row reads "Terms of Use", but the page it opens is titled "Terms
                            // of Service".
                            intent.putExtra("title", "Terms of Service");
                            intent.putExtra("url", getResources().getString(R.string.Group_Legalinfo_Termurl));
                            startActivity(intent);
                        }
                    } else if (type.equalsIgnoreCase(support)) {

                        if (title.equalsIgnoreCase("Rate This App")) {
                            // The store link resource is a format string, and the package_name
                            // string fills its placeholder.
                            String url = String.format(getString(R.string.playstore_link), getString(R.string.package_name));
                            Timber.d(url);
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY keeps the opened screen off the back stack once the user
                            // leaves it, and NEW_DOCUMENT with MULTIPLE_TASK starts it in a new
                            // task on every tap.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        } else if (title.equalsIgnoreCase("FAQs")) {
                            final Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", getResources().getString(R.string.faq_link));
                            startActivity(intent);
                        } else
                            sendEmail(title);
                    }
                }
            });
        } catch (Exception ex) {
            // Catches anything thrown while building the screen; the click listener runs later and
            // is not covered by this catch.
            showSnackBar("Something went wrong, please try later.");
            finish();
        }
    }


    /**
     * Builds a send intent to one support address chosen by the afe integer resource: 1 picks the
     * emailof string, and any other value picks Group_Legalsupport_Email. The body opens with two
     * blank lines, then one line each for device name, OS release and the version.
     */
    private void sendEmail(String title) {
        Intent sendemail = new Intent(
                android.content.Intent.ACTION_SEND);
        sendemail.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        if (getResources().getInteger(R.integer.afe) == 1) {
            sendemail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.emailof)});
        } else {
            sendemail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Group_Legalsupport_Email)});
        }
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("\n");
        builder.append("Device: " + DeviceUtils.getDeviceName());
        builder.append("\n");
        builder.append("OS Version: " + Build.VERSION.RELEASE);
        builder.append("\n");
        String msg = "App Version: ";
        // is_teamreach changes only the label. The version text is the installed versionName.
        if (getResources().getBoolean(R.bool.is_teamreach))
            msg = "TR Version: ";

        // Stays "unknown" if the package lookup fails.
        String version = "unknown";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
        builder.append(msg + version);
        builder.append("\n");

        sendemail.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());
        // message/rfc822 is the MIME type of an email message, so the chooser lists apps that
        // accept one.
        sendemail.setType("message/rfc822");


        startActivity(Intent.createChooser(sendemail, "Send mail..."));

    }

    private void loadSupportData() {
        adapterData = new ArrayList<>();
        adapterData.add("FAQs");
        adapterData.add("Report Issue");
        adapterData.add("Feature Request");
        adapterData.add("General Questions");
        adapterData.add("Rate This App");
    }

    private void loadInfoData() {
        adapterData = new ArrayList<>();
        adapterData.add("Privacy Policy");
        adapterData.add("Terms of Use");
    }


    /**
     * Holds a row's views so that recycled rows skip the lookups; the left image is hidden once,
     * when the holder is created.
     */
    class ViewHolder {
        TextView title;
        ImageView leftImage;
        ImageView rightArrow;

        ViewHolder(View row) {
            leftImage = (ImageView) row.findViewById(R.id.groups_row_news_image);
            leftImage.setVisibility(View.GONE);
            rightArrow = (ImageView) row.findViewById(R.id.groups_row_arrow);
            title = (TextView) row.findViewById(R.id.groups_row_label);
        }
    }

    /**
     * Reads adapterData on every call, and uses each row's position as its item id.
     */
    class InfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return adapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;
            // Padding, text size, typeface and arrow are set only on newly inflated rows; recycled
            // rows keep them from their first setup.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.from(context).inflate(R.layout.groupchat_groups_row, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
                // Density is multiplied before the cast to int, so density 1.5 gives 9 px and density
                // 3.0 gives 18 px.
                row.setPadding(0, (int) (6 * ApplicationController.density), 0, (int) (6 * ApplicationController.density));
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.title.setTypeface(Typeface.DEFAULT);
                holder.rightArrow.setImageResource(R.drawable.arrow_forward);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // Set for new and recycled rows alike, since a recycled row may still show another
            // row's label.
            holder.title.setText(adapterData.get(position));
            return row;
        }
    }
}
