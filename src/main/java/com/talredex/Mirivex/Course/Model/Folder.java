package com.talredex.Mirivex.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The <b>Folder</b> class is a basic Parcelable Model Object class which is 
 * generally used to hold the data of a folder. It has a list of 
 * {@link Folder Folders} and {@link Course}s. It is populated with the 
 * content specific XML data.
 *
 * @see Course
 */
public class Folder implements Parcelable {

    private String name = "";
    private String id = "";
    private int folderLevel;
    private boolean partial = false;
    /**
     * Null by default and written as is. readString returns null for it again.
     */
    private String HeaderImage = null;

    private ArrayList<Course> courses = new ArrayList<Course>();
    private ArrayList<Folder> subfolders = new ArrayList<Folder>();

    public Folder() {}

    public Folder(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns the name of the Folder
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the folder
     *
     * @param name
     */
    public void setName(String name) {
        // Unlike Course, the name and id are stored untrimmed and may be null.
        this.name = name;
    }

    /**
     * Returns the ID of the Folder
     *
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the ID of the Folder.
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    /**
     * Adds a {@link Course} to the courses 
     * ArrayList.
     *
     * @param course
     */
    public void addCourse(Course course) {
        this.courses.add(course);
    }

    /**
     *
     * @return ArrayList of {@link Course Courses}
     */
    public ArrayList<Course> getCourses() {
        return courses;
    }

    public int getCourseCount() {
        return courses.size();
    }

    /**
     * Adds a {@link Folder} to the subfolder 
     * ArrayList.
     *
     * @param subfolder
     */
    public void addSubfolder(Folder subfolder) {
        subfolders.add(subfolder);
    }

    /**
     *
     * @return ArrayList of {@link  Folder Subfolders}
     */
    public ArrayList<Folder> getSubfolders() {
        return subfolders;
    }

    public int getSubfolderCount() {
        return subfolders.size();
    }

    public String getHeaderImage() {
        return HeaderImage;
    }

    public void setHeaderImage(String headerImage) {
        this.HeaderImage = headerImage;
    }

    public int getFolderLevel() {
        return folderLevel;
    }

    public void setFolderLevel(int folderLevel) {
        this.folderLevel = folderLevel;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(String.valueOf(name));

        if (courses.size() > 0) {
            builder.append("\n");
            builder.append("Courses: ");
            builder.append(courses.toString());
        }

        if (subfolders.size() > 0) {
            builder.append("\n");
            builder.append("Subfolders: ");
            builder.append(subfolders.toString());
        }

        return builder.toString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, id, HeaderImage, folderLevel, partial, courses, subfolders.
        // readFromParcel must read them in the same order.
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(HeaderImage);
        dest.writeInt(folderLevel);

        // partial is stored as 1 for true and 0 for false.
        if (partial) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        
        // Each list is written as a count followed by that many parcelables. Subfolders go through
        // Folder.writeToParcel again, so the whole tree below this folder is written.
        dest.writeInt(courses.size());
        for (Course course : courses) {
            dest.writeParcelable(course, flags);
        }
        
        dest.writeInt(subfolders.size());
        for (Folder subfolder : subfolders) {
            dest.writeParcelable(subfolder, flags);
        }
    }
    
    /**
     * Courses and subfolders are appended, not replaced. The Parcel constructor calls this while
     * both lists are empty.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        id = in.readString();
        HeaderImage = in.readString();
        folderLevel = in.readInt();
        
        int partialFlag = in.readInt();
        // Only 0 reads as not partial. Any other value reads as partial.
        if (partialFlag == 0) {
            partial = false;
        } else {
            partial = true;
        }

        int courseCount = in.readInt();
        for(int i = 0; i < courseCount; i++) {
            addCourse((Course) in.readParcelable(Course.class.getClassLoader()));
        }
        
        int subfolderCount = in.readInt();
        for(int i = 0; i < subfolderCount; i++) {
            addSubfolder((Folder) in.readParcelable(Folder.class.getClassLoader()));
        }
    }
    
    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }
        
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };  
}
