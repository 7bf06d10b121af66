/*
 * Shows one directory contact received as a parcelable intent extra, laying its fields out as
 * label/value rows in the table sections of one layout (inflatedView, context and leftarrow are
 * inherited from the base activity). onCreate takes one of two paths: a reduced path in
 * showChildInfo when department, job title and children are all empty, or a full path that fills
 * each section through its own display method; the website section is filled on both. Every row
 * comes from getRow, which inflates a row view and, by a type code, wires email, phone or map
 * actions, plus a long-press copy. Phone rows carry the number to dial in their tag, which onClick
 * cleans before opening the dialer. The add-contact button inserts the contact into the device
 * contacts, asking for contacts permissions first when the resource flag and API level call for
 * it.
 */
package com.talredex.Mirivex.Directory.Activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Directory.ContactAdder.ContactAPI;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for phone rows, so onClick receives row views whose
 * tag holds a number; email rows use the separate emailclicklistener field instead.
 */
public class ContactDetails extends BaseFrameActivity implements View.OnClickListener {
    private final static String TAG = ContactDetails.class.getSimpleName();

    /**
     * Set once in onCreate from the intent and read again in onRequestPermissionsResult, so the
     * contact to add is still available after the permission dialog without being passed along.
     */
    Contact contact;
    /**
     * Written only by showChildInfo, for the first address; the second-address block there
     * declares its own local variable, so this field keeps holding the first address.
     */
    Contact.Address address;
    /**
     * One shared params object gives every separator full width and a height of one pixel; the
     * same instance is reused by each addView call that adds a separator.
     */
    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    /**
     * Read from a boolean resource in onCreate; when true, address rows get type 8 in getRow and
     * open a map on tap, otherwise they get type 0 with no tap action.
     */
    private boolean showMap = false;
    /**
     * Comes from the intent; when true, phone rows show the phone's display number and dial its
     * call number, and when false they show formatTeleNumber of the raw number and dial the raw
     * number.
     */
    private boolean intNatFormatting;

    @Override
    public void onClick(View v) {
        // Any failure, such as a view without a tag or no instance data under the current instance
        // name, is caught and printed, so the tap does nothing.
        try {
            String number = v.getTag().toString();
            // Strips dashes, spaces and brackets so a formatted number dials as plain characters;
            // for example "(555) 123-4567" becomes "5551234567".
            number = number.replace("-", "");
            number = number.replace(" ", "");
            number = number.replace("(", "");
            number = number.replace(")", "");
            String isd = InstanceData.dataMap.get(ApplicationController.getInstanceName()).getConfig().getIsd();
            // The configured ISD prefix is added only when it is non-empty and the cleaned number
            // is shorter than 11 characters, so "5551234567" (10 characters) gets the prefix while
            // an 11-character number is dialled unchanged.
            if (!TextUtils.isEmpty(isd) && number.length() < 11) {
                number = isd + number;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // the "tel:" scheme is added unless the string already contains it.
            intent.setData(Uri.parse(number.contains("tel:") ? number : "tel:" + number));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.directory_contactdetails_main);
        // A missing or empty "Title" extra falls back to the default details heading string.
        final String title = getIntent().getStringExtra("Title");
        if (TextUtils.isEmpty(title)) {
            setActivityTitle(R.string.detailsHeading);
        } else {
            setActivityTitle(title);
        }

        showMap = getResources().getBoolean(R.bool.directoryshowMap);
        intNatFormatting = getIntent().getBooleanExtra("intNatFormatting", false);
        // The contact must be present in the intent, since the checks below call its getters
        // directly.
        contact = getIntent().getParcelableExtra("contact");
        // When department, job title and children are all empty, the reduced layout from
        // showChildInfo is used; otherwise every section method runs in this order, and each hides
        // its own table when its field is empty.
        if (TextUtils.isEmpty(contact.getDepartment()) && TextUtils.isEmpty(contact.getJobTitle()) &&
                TextUtils.isEmpty(contact.getChildren())) {
            showChildInfo(contact);
        } else {
            displayContactHeader(inflatedView, contact);
            displaySpouseInformation(inflatedView, contact);
            displayAddressInformation(inflatedView, contact);
            displayPhoneInformation(inflatedView, contact);
            displayEmailInformation(inflatedView, contact);
            displayDepartmentInformation(inflatedView, contact);
            displayCompanyInformation(inflatedView, contact);
            displayNoteInformation(inflatedView, contact);
            displayChildInformation(inflatedView, contact);
            displayClassInformation(inflatedView, contact);
            displayCollegeInformation(inflatedView, contact);
            displayAthleticCoachingInformation(inflatedView, contact);
            displayCocurricularInformation(inflatedView, contact);
            displayNickNameInformation(inflatedView, contact);
            displaycallHoursInfoInformation(inflatedView, contact);
        }
        // Runs on both paths, after either branch has filled the other sections.
        displayWebsiteInfo(inflatedView, contact);

        TextView addContact = findViewById(R.id.directory_contactmain_addcontact);
        // When the checkPermissions resource is false, the add-contact button is hidden and gets
        // no listeners.
        if (getResources().getBoolean(R.bool.checkPermissions)) {
            addContact.setClickable(true);
            addContact.setOnClickListener(v -> {
                // On API 23 and above, if READ_CONTACTS is not yet granted, all three
                // contacts-related permissions are requested under code 101 and the click returns,
                // leaving the insert to onRequestPermissionsResult. If READ_CONTACTS is already
                // granted, the insert runs at once without checking the other two.
                if (getResources().getBoolean(R.bool.checkPermissions) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Marshmallow+
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS,
                                Manifest.permission.GET_ACCOUNTS
                        }, 101);
                        return;
                    }
                }
                // An exception from the insert is printed, and no toast is shown.
                try {
                    addToContact(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Focus swaps the button between a focus-highlight background and a bordered one;
            // after the border is applied, padding of 10dp left and right and 5dp top and bottom
            // is set, converted to pixels by Utils.dipConverter.
            addContact.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    addContact.setBackground(context.getResources().getDrawable(R.drawable.selector_background_focus));
                } else {
                    addContact.setBackground(context.getResources().getDrawable(R.drawable.border_all));
                    addContact.setPadding(Utils.dipConverter(context, 10), Utils.dipConverter(context, 5), Utils.dipConverter(context, 10), Utils.dipConverter(context, 5));
                }
            });
        } else {
            addContact.setVisibility(View.GONE);
        }
        // Hands the button and its id to the base class's focus-flow setup whether the button is
        // shown or hidden.
        setFocusFlowRightToBB(addContact, R.id.directory_contactmain_addcontact);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which for the request made in onCreate is
        // READ_CONTACTS; the request code is not compared, so any request whose first result is
        // granted triggers the insert.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addToContact(contact);
        }
    }

    /**
     * Reduced layout: header and company come first, then up to three phones, the emails and the
     * first address go as rows into the child table, and a second address goes into the department
     * table. Each block sits in its own try with an empty catch, so a missing item or null value
     * drops only that block's rows. The separate phone, email and address tables are hidden at the
     * end because this path puts their content in the child table.
     */
    protected void showChildInfo(Contact contact) {
        displayContactHeader(inflatedView, contact);
        TableLayout tableLayoutChild = inflatedView.findViewById(R.id.directory_contactmain_childlayout);

        displayCompanyInformation(inflatedView, contact);
        String field = "";

        // Cleared only by a second or third phone or by a second address; when it stays true the
        // department table is hidden at the end.
        boolean isNoInfo = true;

        try {
            // get(0) on an empty list throws and is caught, so no first-phone row appears; the
            // first phone gets no separator because it is the first row this method adds to the
            // child table.
            if (contact.getPhones() != null) {
                Contact.Phone phone = contact.getPhones().get(0);
                if (intNatFormatting) {
                    field = phone.getDisplayNumber();
                } else {
                    field = formatTeleNumber(phone.getNumber());
                }
                // A non-empty extension is appended after a space; a null extension throws here
                // and drops this phone's row.
                if (!(phone.getExt().isEmpty() || phone.getExt().length() <= 0)) {
                    field = field + " " + phone.getExt();
                }
                // Type 4 adds a phone icon and forwards text taps to the row when phone use is
                // enabled; type 0 leaves only the long-press copy, although the row listener below
                // is still set.
                View viewRow = getRow(phone.getType(), field, Utils.isPhoneEnabled(context) ? 4 : 0);
                tableLayoutChild.addView(viewRow);

                // onClick reads this tag; a do-not-dial phone gets a disabled row with no
                // listener, so taps on it do nothing.
                viewRow.setTag(intNatFormatting ? phone.getCallNumber() : phone.getNumber());
                if (phone.isDoNotDial()) {
                    viewRow.setEnabled(false);
                    viewRow.setClickable(false);
                    viewRow.setOnClickListener(null);
                } else {
                    viewRow.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
        }
        try {
            // The second and third phones repeat the first phone's steps, each preceded by a
            // separator.
            if (contact.getPhones() != null && contact.getPhones().size() > 1) {
                Contact.Phone phone = contact.getPhones().get(1);
                if (intNatFormatting) {
                    field = phone.getDisplayNumber();
                } else {
                    field = formatTeleNumber(phone.getNumber());
                }
                if (!(phone.getExt().isEmpty() || phone.getExt().length() <= 0)) {
                    field = field + " " + phone.getExt();
                }
                tableLayoutChild.addView(getSeperator(), layoutParams);
                View viewRow = getRow(phone.getType(), field, Utils.isPhoneEnabled(context) ? 4 : 0);
                tableLayoutChild.addView(viewRow);
                viewRow.setTag(intNatFormatting ? phone.getCallNumber() : phone.getNumber());

                if (phone.isDoNotDial()) {
                    viewRow.setEnabled(false);
                    viewRow.setClickable(false);
                    viewRow.setOnClickListener(null);
                } else {
                    viewRow.setOnClickListener(this);
                }
                isNoInfo = false;
            }
        } catch (Exception e) {
        }

        try {
            if (contact.getPhones() != null && contact.getPhones().size() > 2) {
                Contact.Phone phone = contact.getPhones().get(2);
                if (intNatFormatting) {
                    field = phone.getDisplayNumber();
                } else {
                    field = formatTeleNumber(phone.getNumber());
                }
                if (!(phone.getExt().isEmpty() || phone.getExt().length() <= 0)) {
                    field = field + " " + phone.getExt();
                }
                tableLayoutChild.addView(getSeperator(), layoutParams);
                View viewRow = getRow(phone.getType(), field, Utils.isPhoneEnabled(context) ? 4 : 0);
                tableLayoutChild.addView(viewRow);
                viewRow.setTag(intNatFormatting ? phone.getCallNumber() : phone.getNumber());
                if (phone.isDoNotDial()) {
                    viewRow.setEnabled(false);
                    viewRow.setClickable(false);
                    viewRow.setOnClickListener(null);
                } else {
                    viewRow.setOnClickListener(this);
                }
                isNoInfo = false;
            }
        } catch (Exception e) {
        }

        if (contact.getEmails() != null) {
            for (Contact.Email email : contact.getEmails()) {

                // Emails whose type is "other", in any letter case, are skipped. A joined value
                // such as "a@x;b@y" becomes one row per address, each preceded by a separator when
                // the phone list is non-null; every row's tag holds the whole joined string, so
                // tapping any of them addresses all of them.
                if (!email.getType().equalsIgnoreCase("other")) {
                    String emailAddresses[] = email.getEmailAddress().split(";");
                    for (String emailAddress : emailAddresses) {
                        if (contact.getPhones() != null) {
                            tableLayoutChild.addView(getSeperator(), layoutParams);
                        }
                        View viewRow = getRow(email.getType(), emailAddress, 2);
                        tableLayoutChild.addView(viewRow);
                        viewRow.setTag(email.getEmailAddress());
                        viewRow.setOnClickListener(emailclicklistener);
                    }
                }
            }
        }

        try {
            // The first address goes into the child table. Street lines are added only when
            // non-empty, each followed by a newline, and the last line reads "city state, zip".
            if (contact.getAddress() != null) {
                try {
                    address = contact.getAddress().get(0);
                } catch (Exception e) {
                }
                StringBuilder stringBuilder = new StringBuilder();
                // A null street throws inside this inner try and skips the remaining street lines,
                // but the city line is still appended below.
                try {

                    if (address.getStreet1().length() > 0) {
                        stringBuilder.append(address.getStreet1());
                        stringBuilder.append("\n");
                    }
                    if (address.getStreet2().length() > 0) {
                        stringBuilder.append(address.getStreet2());
                        stringBuilder.append("\n");
                    }
                } catch (Exception e) {
                }
                stringBuilder.append(address.getCity()).append(" ").append(address.getState()).append(", ").append(address.getZipCode());

                // A separator comes first unless both the email and phone lists are empty; if
                // either list is null this line throws and the address row is dropped.
                if (!(contact.getEmails().size() <= 0 && contact.getPhones().size() <= 0)) {
                    tableLayoutChild.addView(getSeperator(), layoutParams);

                }
                tableLayoutChild.addView(getRow(address.getType(), stringBuilder.toString(), showMap ? 8 : 0));
            }
        } catch (Exception e) {
        }

        try {
            // The second address is built like the first but added to the department table with a
            // separator before it; a null street here drops the whole row.
            if (contact.getAddress() != null && contact.getAddress().size() > 1) {
                TableLayout tableLayoutDepartment = inflatedView.findViewById(R.id.directory_contactmain_departmenttablelayout);

                Contact.Address address = contact.getAddress().get(1);
                StringBuilder stringBuilder = new StringBuilder();
                if (address.getStreet1().length() > 0) {
                    stringBuilder.append(address.getStreet1());
                    stringBuilder.append("\n");
                }
                if (address.getStreet2().length() > 0) {
                    stringBuilder.append(address.getStreet2());
                    stringBuilder.append("\n");
                }
                stringBuilder.append(address.getCity()).append(" ").append(address.getState()).append(", ").append(address.getZipCode());

                tableLayoutDepartment.addView(getSeperator(), layoutParams);
                tableLayoutDepartment.addView(getRow(address.getType(), stringBuilder.toString(), showMap ? 8 : 0));
                isNoInfo = false;
            }
        } catch (Exception e) {
        }

        displayNoteInformation(inflatedView, contact);

        if (isNoInfo) {
            inflatedView.findViewById(R.id.directory_contactmain_departmenttablelayout).setVisibility(View.GONE);
        }
        inflatedView.findViewById(R.id.directory_contactmain_phonetablelayout).setVisibility(View.GONE);
        inflatedView.findViewById(R.id.directory_contactmain_emailtablelayout).setVisibility(View.GONE);
        inflatedView.findViewById(R.id.directory_contactmain_addresstablelayout).setVisibility(View.GONE);
    }

    /**
     * ContactAPI.insertContact reports success as a boolean, and a short toast shows either
     * outcome; the insert runs on the calling thread.
     */
    protected void addToContact(Contact contact) {
        if (ContactAPI.getAPI().insertContact(getContentResolver(), contact)) {
            Toast.makeText(getApplicationContext(), "Contact Added!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry! We are unable to add the contact", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the name, one job line, and either the photo or a letter placeholder. With
     * accessibility on, the contact block becomes focusable and is linked both ways with the top
     * bar's left arrow, so focus moves between them.
     */
    private void displayContactHeader(View inflatedView, final Contact contact) {

        if (ApplicationController.isAccessibilityEnabled()) {
            RelativeLayout mainLayout = inflatedView.findViewById(R.id.directory_contactmain_contactlayout);
            Utils.enableFocus(context, mainLayout);
            leftarrow.setNextFocusDownId(R.id.directory_contactmain_contactlayout);
            leftarrow.setNextFocusRightId(R.id.directory_contactmain_contactlayout);
            mainLayout.setNextFocusUpId(R.id.common_topbar_leftarrow);
            mainLayout.setNextFocusLeftId(R.id.common_topbar_leftarrow);
        }

        // Name
        TextView contactName = inflatedView.findViewById(R.id.directory_contactmain_tvContactName);
        contactName.setText(contact.getFullName());

        // Job
        TextView contactJob = inflatedView.findViewById(R.id.directory_contactmain_tvContactJob);

        // The job line shows the job title, or the grade when the title is empty, or nothing when
        // both are empty; the list holds at most one entry, so the join never inserts a newline.
        List<String> jobDescList = new ArrayList<>();
        if (!TextUtils.isEmpty(contact.getJobTitle())) {
            jobDescList.add(contact.getJobTitle());
        } else if (!TextUtils.isEmpty(contact.getGrade())) {
            jobDescList.add(contact.getGrade());

        }

        final String jobTitle = TextUtils.join("\n", jobDescList);
        contactJob.setText(jobTitle);
        final ImageView imgView = inflatedView.findViewById(R.id.directory_contactmain_imgContactPic);
        final TextView txtName = inflatedView.findViewById(R.id.tvNameInitial);
        if (!TextUtils.isEmpty(contact.getImageURL())) {
            // The image is loaded as a bitmap, centre-cropped, with an icon placeholder while
            // loading. When it arrives, orientation 1 shows it as is and any other value shows it
            // cropped to a circle; in both cases the background is cleared.
            Glide
                    .with(context)
                    .asBitmap()
                    .load(contact.getImageURL()).apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.icon))
                    .into(new BitmapImageViewTarget(imgView) {
                        @Override
                        protected void setResource(Bitmap resource) {

                            if (contact.getOrientation() == 1) {
                                imgView.setImageBitmap(resource);
                                imgView.setBackground(null);
                            } else {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgView.setImageDrawable(circularBitmapDrawable);
                                imgView.setBackground(null);
                            }
                        }
                    });
            // Padding is cleared right away, before the bitmap has arrived.
            imgView.setPadding(0, 0, 0, 0);
        } else if (TextUtils.isEmpty(contact.getImageURL())) {
            // With no image URL, a first name that starts with a letter shows that letter in the
            // initial view and hides the image view; a name starting with a digit or symbol, or an
            // empty name, leaves both views as the layout set them.
            String firstName = contact.getFirstName();
            if (!TextUtils.isEmpty(firstName)) {
                char[] chars = firstName.toCharArray();
                boolean isLetter = Character.isLetter(chars[0]);
                if (isLetter) {
                    txtName.setVisibility(View.VISIBLE);
                    txtName.setText("" + chars[0]);
                    imgView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Expects a non-null note: an empty note hides the note table, otherwise one row labelled with
     * the Notes string is added. The section methods below follow the same pattern, each with its
     * own table and label.
     */
    private void displayNoteInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_notetablelayout);
        if (contact.getNote().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.Notes), contact.getNote(), 0);
            tableLayout.addView(viewRow);
        }
    }

    /**
     * Unlike the other sections, the table is hidden when empty but not made visible when there
     * are children, so it keeps its layout visibility.
     */
    private void displayChildInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_childlayout);
        if (contact.getChildren().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            View viewRow = getRow(getString(R.string.children), contact.getChildren(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayDepartmentInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_departmenttablelayout);
        if (contact.getDepartment().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.department), contact.getDepartment(), 0);
            tableLayout.addView(viewRow);
        }
    }

    /**
     * Called on both paths; in showChildInfo it runs right after the header.
     */
    private void displayCompanyInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_companytablelayout);
        if (contact.getCompany().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.company), contact.getCompany(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayClassInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_classtablelayout);
        if (contact.getClasses().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.classs), contact.getClasses(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayCollegeInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_collegetablelayout);
        if (contact.getCollege().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.college), contact.getCollege(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayAthleticCoachingInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_athleticcoachingtablelayout);
        if (contact.getAthleticcoaching().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.athleticcoaching), contact.getAthleticcoaching(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayCocurricularInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_cocurriculartablelayout);
        if (contact.getCocurricular().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.cocurricular), contact.getCocurricular(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayNickNameInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_nicknametablelayout);
        if (contact.getNickName().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.nickname), contact.getNickName(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displaySpouseInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_spouselayout);
        if (contact.getSpouse().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            View viewRow = getRow(getString(R.string.spouse), contact.getSpouse(), 0);
            tableLayout.addView(viewRow);
        }
    }

    private void displayWebsiteInfo(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_websitelayout);
        if (!TextUtils.isEmpty(contact.getWebsite())) {
            tableLayout.setVisibility(View.VISIBLE);

            String url;
            if (contact.getWebsite().contains("http")) {
                url = contact.getWebsite();
            } else {
                url = "http://" + contact.getWebsite();
            }

            // Type 1 matches no case in getRow, so the Website label is kept and no icon is set.
            // Auto-link marks the URL, and tapping the text opens it only when some app resolves
            // ACTION_VIEW for it.
            View viewRow = getRow(getString(R.string.website), url, 1);
            TextView textView = viewRow.findViewById(R.id.directory_contactrow_field_value);
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            tableLayout.addView(viewRow);
            textView.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Up to three rows: additional info, holiday hours and on-call hours, each added only when
     * non-empty; the table becomes visible as soon as any of them is added, and the holiday and
     * on-call rows each get a separator added before them.
     */
    private void displaycallHoursInfoInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_callHoursInfotablelayout);
        if (!contact.getAdditionalinfo().isEmpty()) {
            tableLayout.setVisibility(View.VISIBLE);

            View viewRow = getRow(getString(R.string.additionalinfo), contact.getAdditionalinfo(), 0);
            tableLayout.addView(viewRow);
        }
        if (!contact.getHolidayhours().isEmpty()) {
            tableLayout.addView(getSeperator(), layoutParams);
            tableLayout.setVisibility(View.VISIBLE);

            View viewRow = getRow(getString(R.string.holidayhours), contact.getHolidayhours(), 0);
            tableLayout.addView(viewRow);

        }
        if (!contact.getOncallhours().isEmpty()) {
            tableLayout.addView(getSeperator(), layoutParams);
            tableLayout.setVisibility(View.VISIBLE);

            View viewRow = getRow(getString(R.string.oncallhours), contact.getOncallhours(), 0);
            tableLayout.addView(viewRow);
        }

    }

    /**
     * One row per email entry, with semicolons turned into line breaks for display. The counter in
     * the one-element array counts rows added so far, and a separator follows a row only while
     * more rows remain, so three emails give separators after the first and second only.
     */
    private void displayEmailInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_emailtablelayout);
        if (contact.getEmails().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            final int[] i = {0};

            for (Contact.Email email : contact.getEmails()) {
                View viewRow = getRow(email.getType(), email.getEmailAddress().replace(";", "\n"), 2);
                tableLayout.addView(viewRow);
                i[0]++;
                if (contact.getEmails().size() > 1) {
                    if (i[0] < contact.getEmails().size()) {
                        tableLayout.addView(getSeperator(), layoutParams);
                    }
                }
                // The tag keeps the original semicolon-joined value, which emailclicklistener
                // splits into separate recipients.
                viewRow.setTag(email.getEmailAddress());
                viewRow.setOnClickListener(emailclicklistener);
            }
        }
    }

    /**
     * Uses the same separator rule as emails, so two phones get one separator between them; a
     * single phone gets none.
     */
    private void displayPhoneInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_phonetablelayout);
        if (contact.getPhones().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            int i = 0;
            for (Contact.Phone phone : contact.getPhones()) {
                String field;
                if (intNatFormatting) {
                    field = phone.getDisplayNumber();
                } else {
                    field = formatTeleNumber(phone.getNumber());
                }
                if (!(phone.getExt().isEmpty() || phone.getExt().length() <= 0)) {
                    field = field + " " + phone.getExt();
                }
                View viewRow = getRow(phone.getType(), field, Utils.isPhoneEnabled(context) ? 4 : 0);
                tableLayout.addView(viewRow);
                i++;
                if (contact.getPhones().size() > 1) {
                    if (i < contact.getPhones().size()) {
                        tableLayout.addView(getSeperator(), layoutParams);
                    }
                }
                // Same tagging and do-not-dial handling as in showChildInfo, applied to every
                // phone in the list.
                viewRow.setTag(intNatFormatting ? phone.getCallNumber() : phone.getNumber());
                if (phone.isDoNotDial()) {
                    viewRow.setEnabled(false);
                    viewRow.setClickable(false);
                    viewRow.setOnClickListener(null);
                } else {
                    viewRow.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Each address becomes one multi-line row: street1 "1 Main St", empty street2, city
     * "Springfield", state "IL", zip "62701" gives "1 Main St\nSpringfield IL, 62701". Separators
     * go between rows, never after the last.
     */
    private void displayAddressInformation(View inflatedView, final Contact contact) {
        TableLayout tableLayout = inflatedView.findViewById(R.id.directory_contactmain_addresstablelayout);
        if (contact.getAddress().isEmpty()) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            int i = 0;
            for (Contact.Address address : contact.getAddress()) {
                StringBuilder stringBuilder = new StringBuilder();
                if (address.getStreet1().length() > 0) {
                    stringBuilder.append(address.getStreet1());
                    stringBuilder.append("\n");
                }
                if (address.getStreet2().length() > 0) {
                    stringBuilder.append(address.getStreet2());
                    stringBuilder.append("\n");
                }
                stringBuilder.append(address.getCity()).append(" ").append(address.getState()).append(", ").append(address.getZipCode());

                tableLayout.addView(getRow(address.getType(), stringBuilder.toString(), showMap ? 8 : 0));
                i++;
                if (contact.getAddress().size() > 1) {
                    if (i < contact.getAddress().size()) {
                        tableLayout.addView(getSeperator(), layoutParams);
                    }
                }
            }
        }
        // Called whether or not the table was hidden above.
        Utils.enableFocusToLayout(ContactDetails.this, tableLayout);
    }

    // field_row_type: 2 = email, 4 = phone, 8 = address (map); any other value adds no action
    private View getRow(String label, final String value, int field_row_type) {
        // Inflating with a null parent means the row root's own layout parameters are not applied;
        // the table's default parameters apply once the row is added.
        View viewRow = getLayoutInflater().inflate(R.layout.directory_contactdetails_row, null);
        TextView txtLabel = viewRow.findViewById(R.id.input_label);
        final TextView txtValue = viewRow.findViewById(R.id.directory_contactrow_field_value);
        final ImageView ivIconType = viewRow.findViewById(R.id.ivIconType);

        txtLabel.setText(label);
        txtValue.setText(value);

        // Types 2, 4 and 8 replace the given label with fixed text ("Email", "Phone", "Address")
        // and set an icon; any other code keeps the given label and sets no icon.
        switch (field_row_type) {
            case 2:
                ivIconType.setImageDrawable(getDrawable(R.drawable.email_icon));
                // Both text views carry the value as their tag, because emailclicklistener reads
                // the tag of whichever view was tapped.
                txtValue.setTag(value);
                txtLabel.setTag(value);
                txtValue.setOnClickListener(emailclicklistener);
                txtLabel.setOnClickListener(emailclicklistener);
                txtLabel.setText("Email");
                break;

            case 4:
                ivIconType.setImageDrawable(getDrawable(R.drawable.phone_icon));
                txtValue.setTag(value);
                txtLabel.setTag(value);
                // Text taps are forwarded to the row, so the caller's row listener decides the
                // outcome: onClick dials, and a do-not-dial row with no listener does nothing.
                txtValue.setOnClickListener(view -> viewRow.performClick());
                txtLabel.setOnClickListener(view -> viewRow.performClick());
                txtLabel.setText("Phone");
                break;

            case 8:
                ivIconType.setImageDrawable(getDrawable(R.drawable.address_icon));
                // The address text shown in the row, line breaks included, becomes the map search
                // query.
                viewRow.setOnClickListener(view -> goToMapView(value));
                txtLabel.setOnClickListener(view -> goToMapView(value));
                txtValue.setOnClickListener(view -> goToMapView(value));
                txtLabel.setText("Address");
                break;

        }
        // A long press copies the value text for every row type. Returning true consumes the long
        // click.
        txtValue.setOnLongClickListener(view -> {
            // The copied text is what the value view shows, for example the formatted number
            // rather than the tagged dial number.
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(txtValue.getText());
            Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            return true;
        });
        return viewRow;
    }

    /**
     * Builds a geo URI at 0,0 with the address as an encoded search query and targets one specific
     * maps package; if that app is not installed the launch throws, and the exception is only
     * printed.
     */
    private void goToMapView(String query) {
        try {

            // Create a Uri from an intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(query));
            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");

            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the colour is set here; every caller adds the view with layoutParams, which supply the
     * full width and one-pixel height.
     */
    private View getSeperator() {
        View separator = new View(this);
        separator.setBackgroundResource(R.color.white);
        return separator;
    }

    /**
     * Shared by email rows and their text views; it reads the tapped view's tag, so every view it
     * is attached to must carry the address string as its tag.
     */
    private View.OnClickListener emailclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String emailAddr = v.getTag().toString();
            // Joined addresses become one newline-separated string, then each line is placed as
            // its own entry in the EXTRA_EMAIL array.
            emailAddr = emailAddr.replace(";", "\n");

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // message/rfc822 is the MIME type of an email message, so the chooser lists apps that
            // handle that type; each recipient goes into EXTRA_EMAIL as a separate array entry.
            emailIntent.setType("message/rfc822");

            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddr.split("\n"));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
    };

    /**
     * Keeps only the digits, and formats them only when there are exactly ten; any other count
     * returns the input unchanged, not the digit-only form, so "+44 20 1234" comes back as given.
     */
    private String formatTeleNumber(String number) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < number.length(); i++) {
            if (Character.isDigit(number.charAt(i))) {
                stringBuilder.append(number.charAt(i));
            }
        }

        // In UK format a single space goes after the fourth digit: "0123456789" becomes "0123
        // 456789".
        boolean isUK = getResources().getBoolean(R.bool.isnumberformatUK);
        if (stringBuilder.length() == 10) {
            if (isUK) {
                stringBuilder.insert(4, " ");
                return stringBuilder.toString();
            } else {
                // Each insert shifts the later positions: "5551234567" becomes "(5551234567", then
                // "(555)1234567", then "(555) 1234567", then "(555) 123-4567".
                stringBuilder.insert(0, '(');
                stringBuilder.insert(4, ')');
                stringBuilder.insert(5, ' ');
                stringBuilder.insert(9, '-');
                return stringBuilder.toString();
            }
        }
        return number;
    }
}
