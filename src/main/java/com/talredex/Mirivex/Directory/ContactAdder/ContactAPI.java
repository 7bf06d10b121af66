/*
 * Adds a directory contact to the device's contacts by collecting content provider inserts and
 * applying them in one batch. The first operation creates the raw contact. Each later data row
 * back-references that operation's result for its raw contact id, through the data helper. Any
 * exception from applyBatch is logged and turns into false. The shared instance from getAPI keeps
 * no state between calls.
 */
package com.talredex.Mirivex.Directory.ContactAdder;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talredex.Mirivex.Directory.Model.Contact;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Adds a directory contact to the device's contacts: name, company and job title, phones, emails
 * and addresses, in one batch.
 */
public class ContactAPI {

    /**
     * Created on the first getAPI call and reused afterwards.
     */
    private static ContactAPI api;

    public static ContactAPI getAPI() {
        if (api == null)
            api = new ContactAPI();
        return api;
    }

    /**
     * @return true when the provider took the contact
     */
    public boolean insertContact(ContentResolver resolver, Contact contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Null account type and name leave the raw contact unattached to any account. This insert
        // must stay at index 0, because every data row back-references result 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The display name comes from getFullName, so a feed without a full name falls back to
        // first and last name.
        ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getFullName())
                .build());

        // The organization row is added when either field is non-empty. For example, company ""
        // with job title "Teacher" still adds the row, with an empty company.
        if (!TextUtils.isEmpty(contact.getCompany()) || !TextUtils.isEmpty(contact.getJobTitle())) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompany())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getJobTitle())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE,
                            ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }

        for (Contact.Phone phone : contact.getPhones()) {
            // The dialling form wins when present: callNumber "" with number "x" stores "x".
            String number = TextUtils.isEmpty(phone.getCallNumber()) ? phone.getNumber() : phone.getCallNumber();
            ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                    .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getType())
                    .build());
        }

        for (Contact.Email email : contact.getEmails()) {
            // One field can hold several addresses joined by ";". For example, "a@x; b@x;" yields
            // two trimmed rows, and blank pieces are skipped.
            for (String address : email.getEmailAddress().split(";")) {
                if (address.trim().isEmpty())
                    continue;
                ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, address.trim())
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getType())
                        .build());
            }
        }

        for (Contact.Address address : contact.getAddress()) {
            // The second street line is joined on a new line only when it is non-empty.
            String street = TextUtils.isEmpty(address.getStreet2()) ? address.getStreet1()
                    : address.getStreet1() + "\n" + address.getStreet2();
            ops.add(data(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.getCity())
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.getState())
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.getZipCode())
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.getType())
                    .build());
        }

        try {
            // Any exception, including a failed operation or a provider error, is caught, so
            // callers only ever see true or false.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Adding the contact failed");
            return false;
        }
    }

    /**
     * Returns an unbuilt insert into the Data table, tied by back-reference to the raw contact
     * that operation 0 creates. Callers add their columns and then build.
     */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
