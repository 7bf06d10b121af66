/*
 * Turns a contact XML feed into Contact objects through SAX callbacks. startElement opens a
 * contact and, only inside one, a phone, email or address record; characters fills one shared text
 * buffer. endElement sends each closing tag to the innermost open record, checking phone, then
 * email, then address, then the contact itself. Closing a phone, email or address adds that record
 * to the contact; closing a contact appends it to the list that getData returns and that
 * startDocument empties.
 */
package com.talredex.Mirivex.Directory.Parser;

import com.talredex.Mirivex.Directory.Model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the directory feed (tags matched ignoring case):
 * contact elements with firstname, lastname, fullname, jobtitle, grade, department, children,
 * image, orientation, note, company, classes, college, athleticcoaching, cocurricular, nickname,
 * spouse, website, additionalinfo, holidayhours and oncallhours; and any number of
 * phone (type, number, displaynumber, callnumber, ext, donotdial), email (type, emailaddress) and
 * address (type, street1, street2, city, state, zipcode) elements. A phone without a display
 * number shows its number.
 */
public class DirectoryFeedParser extends DefaultHandler {

    /**
     * The same list instance is returned by getData and cleared by startDocument, so a second
     * parse replaces what earlier callers see.
     */
    private final List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Reset at every start and end tag, so at a closing tag it holds only the text written since
     * the previous tag.
     */
    private final StringBuilder nodeData = new StringBuilder();
    /**
     * Null outside a contact element; the phone, email and address fields below are null whenever
     * no such record is open.
     */
    private Contact contact;
    private Contact.Phone phone;
    private Contact.Email email;
    private Contact.Address address;

    @Override
    public void startDocument() throws SAXException {
        contacts.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equalsIgnoreCase("contact")) {
            contact = new Contact();
        } else if (contact != null) {
            if (localName.equalsIgnoreCase("phone")) {
                phone = new Contact.Phone();
            } else if (localName.equalsIgnoreCase("email")) {
                email = new Contact.Email();
            } else if (localName.equalsIgnoreCase("address")) {
                address = new Contact.Address();
            }
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Lowercasing lets the switches below match tag names ignoring case; for example
        // "FirstName" becomes "firstname".
        String name = localName.toLowerCase();
        // The buffer is read and reset before the contact check, so text outside any contact
        // cannot leak into the next element.
        String value = nodeData.toString().trim();
        nodeData.setLength(0);
        if (contact == null)
            return;
        // The order decides where shared names go. A "type" tag sets the phone's type if a phone
        // is open, otherwise the email's or the address's, and inside the bare contact it matches
        // no case and is dropped.
        if (phone != null) {
            endPhone(name, value);
        } else if (email != null) {
            if (name.equals("type")) {
                email.setType(value);
            } else if (name.equals("emailaddress")) {
                email.setEmailAddress(value);
            } else if (name.equals("email")) {
                contact.getEmails().add(email);
                email = null;
            }
        } else if (address != null) {
            endAddress(name, value);
        } else {
            endContact(name, value);
        }
    }

    private void endPhone(String name, String value) {
        switch (name) {
            case "type":
                phone.setType(value);
                break;
            case "number":
                phone.setNumber(value);
                break;
            case "displaynumber":
                phone.setDisplayNumber(value);
                break;
            case "callnumber":
                phone.setCallNumber(value);
                break;
            case "ext":
                phone.setExt(value);
                break;
            case "donotdial":
                // Only "1" or "true" in any case count as do-not-dial; "yes", "0" or an empty
                // value give false.
                phone.setDoNotDial(value.equals("1") || value.equalsIgnoreCase("true"));
                break;
            // Checked at the closing phone tag, so a displaynumber element anywhere inside the
            // phone counts, before or after the number.
            case "phone":
                if (phone.getDisplayNumber().isEmpty())
                    phone.setDisplayNumber(phone.getNumber());
                contact.getPhones().add(phone);
                phone = null;
                break;
        }
    }

    private void endAddress(String name, String value) {
        switch (name) {
            case "type":
                address.setType(value);
                break;
            case "street1":
                address.setStreet1(value);
                break;
            case "street2":
                address.setStreet2(value);
                break;
            case "city":
                address.setCity(value);
                break;
            case "state":
                address.setState(value);
                break;
            case "zipcode":
                address.setZipCode(value);
                break;
            // Names outside these cases, including unknown tags inside an address, match nothing
            // and leave the address unchanged.
            case "address":
                contact.getAddress().add(address);
                address = null;
                break;
        }
    }

    private void endContact(String name, String value) {
        switch (name) {
            case "firstname": contact.setFirstName(value); break;
            case "lastname": contact.setLastName(value); break;
            case "fullname": contact.setFullName(value); break;
            case "jobtitle": contact.setJobTitle(value); break;
            case "grade": contact.setGrade(value); break;
            case "department": contact.setDepartment(value); break;
            case "children": contact.setChildren(value); break;
            case "image": contact.setImageURL(value); break;
            case "orientation":
                // The value is already trimmed, so " 90 " parses to 90, while "" or "90.0" throw
                // and store 0.
                try {
                    contact.setOrientation(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    contact.setOrientation(0);
                }
                break;
            case "note": contact.setNote(value); break;
            case "company": contact.setCompany(value); break;
            case "classes": contact.setClasses(value); break;
            case "college": contact.setCollege(value); break;
            case "athleticcoaching": contact.setAthleticcoaching(value); break;
            case "cocurricular": contact.setCocurricular(value); break;
            case "nickname": contact.setNickName(value); break;
            case "spouse": contact.setSpouse(value); break;
            case "website": contact.setWebsite(value); break;
            case "additionalinfo": contact.setAdditionalinfo(value); break;
            case "holidayhours": contact.setHolidayhours(value); break;
            case "oncallhours": contact.setOncallhours(value); break;
            // Only this closing tag adds the contact to the list; a contact whose element never
            // closes is not returned.
            case "contact":
                contacts.add(contact);
                contact = null;
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        nodeData.append(ch, start, length);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Contact> getData() {
        return contacts;
    }
}
