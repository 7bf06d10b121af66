package com.talredex.Mirivex.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The <b>Course</b> class is a basic Parcelable Model Object class 
 * which is generally used to hold the course data. It has a 
 * list of {@link Section Sections} which is populated with the course specific 
 * XML data. 
 *
 * @see Section
 */
public class Course implements Parcelable {
    /**
     * Values returned by getType.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_PDF = 2;
    public static final int TYPE_HTML = 3;

    private String name = "";
    private String subtext = "";
    private String id = "";
    private String link = "";
    /**
     * Unlike the other strings, linktype has no empty default and stays null until it is set.
     */
    private String linktype;
    private String attachment = "";
    private String content = "";
    private String image = "";
    private boolean pkardSecurity;

    private ArrayList<Section> sections = new ArrayList<Section>();

    public Course() {}

    public Course(Parcel in) {
        readFromParcel(in);
    }
    
    public boolean isPkardSecurity() {
		return pkardSecurity;
	}

	public void setPkardSecurity(boolean pkardSecurity) {
		this.pkardSecurity = pkardSecurity;
	}

    /**
     * Returns the Course name
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the Course name.
     *
     * @param name
     */
    public void setName(String name) {
        // Trimmed before storing. A null name throws NullPointerException, and so do subtext, id,
        // link and attachment in their setters.
        this.name = name.trim();
    }

    /**
     * Returns the Sub Text associated with the Course
     *
     * @return String
     */
    public String getSubtext() {
        return subtext;
    }

    /**
     * Sets the Sub Text associated with the Course
     *
     * @param subtext
     */
    public void setSubtext(String subtext) {
        this.subtext = subtext.trim();
    }

    /**
     * Returns the ID of the Course
     *
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the ID of the Course
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id.trim();
    }

    /**
     * Returns the course link
     *
     * @return String
     */
    public String getLink() {
        return link;
    }

    /**
     * Sets the course link.
     *
     * @param link
     */
    public void setLink(String link) {
        this.link = link.trim();
    }

    public String getLinkType() {
        return linktype;
    }

    public void setLinkType(String linktype) {
        this.linktype = linktype;
    }

    /**
     * Returns the course PDF attachment.
     *
     * @return String
     */
    public String getAttachment() {
        return attachment;
    }

    /**
     * Sets the course PDF attachment.
     *
     * @param attachment
     */
    public void setAttachment(String attachment) {
        this.attachment = attachment.trim();
    }

    /**
     * Returns the HTML content of the Course
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the HTML content of the Course
     *
     * @param content
     */
    public void setContent(String content) {
        // Stored untrimmed, unlike the other text setters.
        this.content = content;
    }
    
    /**
     * Adds a {@link Section} to the sections
     * ArrayList.
     *
     * @param section
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    /**
     *
     * @return ArrayList of {@link Section Sections}
     */
    public ArrayList<Section> getSections() {
        return sections;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Checked in a fixed priority: link, then attachment, then content. For example, a course with
     * both a link and an attachment is TYPE_LINK. It is TYPE_ITEM only when all three are empty.
     */
    public int getType() {
        if (!link.equalsIgnoreCase("")) {
            return TYPE_LINK;
        } else if (!attachment.equals("")) {
            return TYPE_PDF;
        } else if (!content.equals("")) {
            return TYPE_HTML;
        }
        return TYPE_ITEM;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(name);

        if (sections.size() > 0) {
            builder.append("\n");
            builder.append("Sections: ");
            builder.append(sections.toString());
        }

        return builder.toString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read the fields in exactly this order.
        dest.writeString(name);
        dest.writeString(subtext);
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(getLinkType());
        dest.writeString(attachment);
        dest.writeString(content);
        dest.writeString(image);

        // Sections are written as a count followed by that many parcelables, so the reader knows
        // how many to read back.
        dest.writeInt(sections.size());
        for (Section section : sections) {
            dest.writeParcelable(section, flags);
        }
        
        // Written last, as the string "true" or "false" rather than an int.
        String strPkardSecurity = (isPkardSecurity()) ? "true" : "false";
        dest.writeString(strPkardSecurity);
    }
    
    /**
     * Sections are appended, not replaced. The Parcel constructor calls this while the list is
     * still empty.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        subtext = in.readString();
        id = in.readString();
        link = in.readString();
        setLinkType(in.readString());
        attachment = in.readString();
        content = in.readString();
        image = in.readString();

        int size = in.readInt();

        for(int i = 0; i < size; i++) {
            addSection((Section) in.readParcelable(Section.class.getClassLoader()));
        }
        
        String strPkardSecurity = in.readString();
        // Any string other than "true" (ignoring case) reads as false.
        pkardSecurity = (strPkardSecurity.equalsIgnoreCase("true")) ? true : false;
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }
        
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
