/*
 * Holds the layout of a contact form in mutable fields and carries it between Android components
 * as a Parcelable. The nested Line and Field types each parcel themselves, and the outer layout
 * writes them as typed lists after its five strings. The parcel constructor must read values in
 * exactly the order writeToParcel writes them: logo, background, textColor, reqNote, reqPrefix,
 * then lines, then fields. A newly built layout starts with empty strings, the colour string
 * "#000000" and empty lists, so none of its fields is null until a setter stores null.
 */
package com.talredex.Mirivex.Contact.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact form layout of the contact layout feed: logo, background, text colour, the note on
 * required fields, header lines and the form fields.
 */
public class ContactLayout implements Parcelable {

    private String logo = "";
    private String background = "";
    /**
     * A hex colour string; it stays "#000000" unless the feed data replaces it through
     * setTextColor.
     */
    private String textColor = "#000000";
    private String reqNote = "";
    private String reqPrefix = "";
    /**
     * Created here and never reassigned, so the parcel constructor can fill this list in place.
     */
    private List<Line> lines = new ArrayList<Line>();
    private List<Field> fields = new ArrayList<Field>();

    public ContactLayout() {
    }

    /**
     * The field initialisers run before this body, so both lists already exist when readTypedList
     * fills them. A null string that a setter stored is written as null and comes back as null.
     */
    protected ContactLayout(Parcel in) {
        logo = in.readString();
        background = in.readString();
        textColor = in.readString();
        reqNote = in.readString();
        reqPrefix = in.readString();
        in.readTypedList(lines, Line.CREATOR);
        in.readTypedList(fields, Field.CREATOR);
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getReqNote() {
        return reqNote;
    }

    public void setReqNote(String reqNote) {
        this.reqNote = reqNote;
    }

    public String getReqPrefix() {
        return reqPrefix;
    }

    public void setReqPrefix(String reqPrefix) {
        this.reqPrefix = reqPrefix;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up in this layout and in
     * its next parcel.
     */
    public List<Line> getLines() {
        return lines;
    }

    /**
     * Appends in call order, and the parcel keeps that order through writeTypedList and
     * readTypedList.
     */
    public void addLine(Line line) {
        lines.add(line);
    }

    /**
     * Returns the live list in the order addField built it.
     */
    public List<Field> getFields() {
        return fields;
    }

    public void addField(Field field) {
        fields.add(field);
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(background);
        dest.writeString(textColor);
        dest.writeString(reqNote);
        dest.writeString(reqPrefix);
        dest.writeTypedList(lines);
        dest.writeTypedList(fields);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a ContactLayout from a parcel,
     * for example from an Intent extra.
     */
    public static final Creator<ContactLayout> CREATOR = new Creator<ContactLayout>() {
        @Override
        public ContactLayout createFromParcel(Parcel in) {
            return new ContactLayout(in);
        }

        @Override
        public ContactLayout[] newArray(int size) {
            return new ContactLayout[size];
        }
    };

    /**
     * A header line: its text, its link and how the link is opened (linktype 0 bold text, 1 web
     * link, 2 phone, 3 email).
     */
    public static class Line implements Parcelable {

        private String display = "";
        private String link = "";
        /**
         * Kept as a String even though the codes are numbers, so callers compare or parse it
         * themselves.
         */
        private String linkType = "";

        public Line() {
        }

        /**
         * Reads display, link and linkType in the same order writeToParcel writes them.
         */
        protected Line(Parcel in) {
            display = in.readString();
            link = in.readString();
            linkType = in.readString();
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(display);
            dest.writeString(link);
            dest.writeString(linkType);
        }

        public static final Creator<Line> CREATOR = new Creator<Line>() {
            @Override
            public Line createFromParcel(Parcel in) {
                return new Line(in);
            }

            @Override
            public Line[] newArray(int size) {
                return new Line[size];
            }
        };
    }

    /**
     * A form field: title, type (1 text ... 14 chooser), the name it is posted under, whether it
     * is required, its hint, the items of a list field and the group it is shown in.
     */
    public static class Field implements Parcelable {

        private String title = "";
        /**
         * Holds 0 until setType is called.
         */
        private int type;
        private String fieldname = "";
        /**
         * An int and not a boolean; it holds 0 until setRequired is called.
         */
        private int required;
        private String placeHolder = "";
        /**
         * Filled one entry at a time through addToItems; getItems hands out this same list.
         */
        private ArrayList<String> items = new ArrayList<String>();
        /**
         * Has a setter but no getter here, and goes into the parcel as the int 1 or 0.
         */
        private boolean checkItems;
        /**
         * The only string here with no initialiser, so it is null until setGroupName is called.
         */
        private String groupName;

        public Field() {
        }

        /**
         * Reads in the same order as writeToParcel: title, type, fieldname, required, placeHolder,
         * items, checkItems, groupName.
         */
        protected Field(Parcel in) {
            title = in.readString();
            type = in.readInt();
            fieldname = in.readString();
            required = in.readInt();
            placeHolder = in.readString();
            in.readStringList(items);
            // Only the int 1 reads back as true; 0 or any other value gives false.
            checkItems = in.readInt() == 1;
            groupName = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFieldname() {
            return fieldname;
        }

        public void setFieldname(String fieldname) {
            this.fieldname = fieldname;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public String getPlaceHolder() {
            return placeHolder;
        }

        public void setPlaceHolder(String placeHolder) {
            this.placeHolder = placeHolder;
        }

        /**
         * Returns the live list, so entries a caller adds here are also parcelled.
         */
        public ArrayList<String> getItems() {
            return items;
        }

        public void addToItems(String item) {
            items.add(item);
        }

        public void setCheckItems(boolean checkItems) {
            this.checkItems = checkItems;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(type);
            dest.writeString(fieldname);
            dest.writeInt(required);
            dest.writeString(placeHolder);
            dest.writeStringList(items);
            // Parcel has no boolean write used here, so the flag is stored as 1 for true and 0 for
            // false.
            dest.writeInt(checkItems ? 1 : 0);
            dest.writeString(groupName);
        }

        public static final Creator<Field> CREATOR = new Creator<Field>() {
            @Override
            public Field createFromParcel(Parcel in) {
                return new Field(in);
            }

            @Override
            public Field[] newArray(int size) {
                return new Field[size];
            }
        };
    }
}
