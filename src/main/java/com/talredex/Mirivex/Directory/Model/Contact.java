/*
 * Holds one person from the directory feed, with nested phone, email and address lists. Each type
 * is Parcelable, so a whole Contact can be put in an intent extra, as Directory does when opening
 * ContactDetails. Each writeToParcel writes its fields in a fixed order, and the matching Parcel
 * constructor reads them back in exactly that order, nested lists last. getFullName supplies the
 * name shown in the list, matched by the search filter and stored by ContactAPI.
 */
package com.talredex.Mirivex.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One person of the directory feed with their phones, emails and addresses. Texts default to ""
 * and the lists are never null, because the screens read them directly.
 */
public class Contact implements Parcelable {
    /**
     * Every text field starts as "", so callers can call isEmpty on it without a null check, as
     * Directory's row code does for the job title.
     */
    private String firstName = "";
    private String lastName = "";
    private String fullName = "";
    private String jobTitle = "";
    private String grade = "";
    private String department = "";
    private String children = "";
    private String imageURL = "";
    private String note = "";
    private String company = "";
    private String classes = "";
    private String college = "";
    private String athleticcoaching = "";
    private String cocurricular = "";
    private String nickName = "";
    private String spouse = "";
    private String website = "";
    private String additionalinfo = "";
    private String holidayhours = "";
    private String oncallhours = "";
    /**
     * Defaults to 0; it is carried through the parcel like the other fields.
     */
    private int orientation;
    /**
     * There are no setters for the lists: the getters return these same objects, so callers fill
     * them by adding to what the getters return.
     */
    private List<Phone> phones = new ArrayList<Phone>();
    private List<Email> emails = new ArrayList<Email>();
    private List<Address> address = new ArrayList<Address>();

    public Contact() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; if two strings were swapped, values would
     * land in the wrong fields with no error.
     */
    protected Contact(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        jobTitle = in.readString();
        grade = in.readString();
        department = in.readString();
        children = in.readString();
        imageURL = in.readString();
        note = in.readString();
        company = in.readString();
        classes = in.readString();
        college = in.readString();
        athleticcoaching = in.readString();
        cocurricular = in.readString();
        nickName = in.readString();
        spouse = in.readString();
        website = in.readString();
        additionalinfo = in.readString();
        holidayhours = in.readString();
        oncallhours = in.readString();
        orientation = in.readInt();
        // readTypedList fills the lists already created by the field initialisers, using each
        // nested class's CREATOR.
        in.readTypedList(phones, Phone.CREATOR);
        in.readTypedList(emails, Email.CREATOR);
        in.readTypedList(address, Address.CREATOR);
    }

    /**
     * The feed's full name, or else first and last name.
     */
    public String getFullName() {
        // A non-empty feed full name always wins. Otherwise, first "Ann" with last "" gives "Ann"
        // once trim removes the extra space, and with no names at all the result is "".
        if (!fullName.isEmpty())
            return fullName;
        return (firstName + " " + lastName).trim();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The directory search filters on this.
     */
    @Override
    public String toString() {
        // ArrayAdapter's filter and its default row text both use this.
        return getFullName();
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getAthleticcoaching() {
        return athleticcoaching;
    }

    public void setAthleticcoaching(String athleticcoaching) {
        this.athleticcoaching = athleticcoaching;
    }

    public String getCocurricular() {
        return cocurricular;
    }

    public void setCocurricular(String cocurricular) {
        this.cocurricular = cocurricular;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSpouse() {
        return spouse;
    }

    public void setSpouse(String spouse) {
        this.spouse = spouse;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAdditionalinfo() {
        return additionalinfo;
    }

    public void setAdditionalinfo(String additionalinfo) {
        this.additionalinfo = additionalinfo;
    }

    public String getHolidayhours() {
        return holidayhours;
    }

    public void setHolidayhours(String holidayhours) {
        this.holidayhours = holidayhours;
    }

    public String getOncallhours() {
        return oncallhours;
    }

    public void setOncallhours(String oncallhours) {
        this.oncallhours = oncallhours;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public List<Email> getEmails() {
        return emails;
    }

    /**
     * Returns the live address list, which ContactAPI walks to write postal rows.
     */
    public List<Address> getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout read by the Parcel constructor; a field added
        // here must be added there in the same place.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(jobTitle);
        dest.writeString(grade);
        dest.writeString(department);
        dest.writeString(children);
        dest.writeString(imageURL);
        dest.writeString(note);
        dest.writeString(company);
        dest.writeString(classes);
        dest.writeString(college);
        dest.writeString(athleticcoaching);
        dest.writeString(cocurricular);
        dest.writeString(nickName);
        dest.writeString(spouse);
        dest.writeString(website);
        dest.writeString(additionalinfo);
        dest.writeString(holidayhours);
        dest.writeString(oncallhours);
        // The int follows the twenty strings, and the three typed lists come last.
        dest.writeInt(orientation);
        dest.writeTypedList(phones);
        dest.writeTypedList(emails);
        dest.writeTypedList(address);
    }

    /**
     * Required public static CREATOR for unparcelling; newArray lets Parcel build typed arrays.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * A phone number as shown (displayNumber), as dialled (callNumber) and its extension.
     */
    public static class Phone implements Parcelable {

        /**
         * The feed's label for the number; ContactAPI stores it as a custom phone label.
         */
        private String type = "";
        private String number = "";
        private String displayNumber = "";
        /**
         * When non-empty, ContactAPI stores this in preference to number.
         */
        private String callNumber = "";
        private String ext = "";
        /**
         * Parcelled as an int: written as 1 or 0 and read back true only for 1.
         */
        private boolean doNotDial;

        public Phone() {
        }

        /**
         * Reads fields in the same order as this class's writeToParcel.
         */
        protected Phone(Parcel in) {
            type = in.readString();
            number = in.readString();
            displayNumber = in.readString();
            callNumber = in.readString();
            ext = in.readString();
            doNotDial = in.readInt() == 1;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDisplayNumber() {
            return displayNumber;
        }

        public void setDisplayNumber(String displayNumber) {
            this.displayNumber = displayNumber;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public boolean isDoNotDial() {
            return doNotDial;
        }

        public void setDoNotDial(boolean doNotDial) {
            this.doNotDial = doNotDial;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(number);
            dest.writeString(displayNumber);
            dest.writeString(callNumber);
            dest.writeString(ext);
            dest.writeInt(doNotDial ? 1 : 0);
        }

        /**
         * Used by Contact's readTypedList for the phone list.
         */
        public static final Creator<Phone> CREATOR = new Creator<Phone>() {
            @Override
            public Phone createFromParcel(Parcel in) {
                return new Phone(in);
            }

            @Override
            public Phone[] newArray(int size) {
                return new Phone[size];
            }
        };
    }

    /**
     * An email address (several may be joined by ";").
     */
    public static class Email implements Parcelable {

        /**
         * Stored as the custom label of each email row that ContactAPI writes.
         */
        private String type = "";
        /**
         * May join several addresses with ";"; ContactAPI splits on that character and trims each
         * piece.
         */
        private String emailAddress = "";

        public Email() {
        }

        /**
         * Reads type then address, matching writeToParcel.
         */
        protected Email(Parcel in) {
            type = in.readString();
            emailAddress = in.readString();
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(emailAddress);
        }

        /**
         * Used by Contact's readTypedList for the email list.
         */
        public static final Creator<Email> CREATOR = new Creator<Email>() {
            @Override
            public Email createFromParcel(Parcel in) {
                return new Email(in);
            }

            @Override
            public Email[] newArray(int size) {
                return new Email[size];
            }
        };
    }

    /**
     * A postal address.
     */
    public static class Address implements Parcelable {

        /**
         * Stored as the custom postal label by ContactAPI.
         */
        private String type = "";
        private String street1 = "";
        /**
         * Optional; ContactAPI appends it to street1 on a new line only when it is non-empty.
         */
        private String street2 = "";
        private String city = "";
        private String state = "";
        private String zipCode = "";

        public Address() {
        }

        /**
         * Reads the six strings in writeToParcel's order.
         */
        protected Address(Parcel in) {
            type = in.readString();
            street1 = in.readString();
            street2 = in.readString();
            city = in.readString();
            state = in.readString();
            zipCode = in.readString();
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStreet1() {
            return street1;
        }

        public void setStreet1(String street1) {
            this.street1 = street1;
        }

        public String getStreet2() {
            return street2;
        }

        public void setStreet2(String street2) {
            this.street2 = street2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(street1);
            dest.writeString(street2);
            dest.writeString(city);
            dest.writeString(state);
            dest.writeString(zipCode);
        }

        /**
         * Used by Contact's readTypedList for the address list.
         */
        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };
    }
}
