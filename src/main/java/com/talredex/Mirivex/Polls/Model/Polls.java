/*
 * Holds an ordered list of Poll questions and lets Android pass it between components as a Parcel.
 * writeToParcel writes the list as a typed list, and CREATOR rebuilds it through the Parcel
 * constructor, which reads that list back into the field.
 */
package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Polls Model
 */
public class Polls implements Parcelable {

    private ArrayList<Poll> questions = new ArrayList<>();

    public void insertQuestions(Poll question) {
        questions.add(question);
    }

    public ArrayList<Poll> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Poll> questions) {
        this.questions = questions;
    }

    public Polls() {

    }

    public Polls(Parcel in) {
        // The field initializer runs before this body, so readTypedList fills a non-null list,
        // reading entries in the order writeToParcel wrote them.
        in.readTypedList(questions, com.talredex.Mirivex.Polls.Model.Poll.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The typed list is the only thing written, so it must stay the only thing the Parcel
        // constructor reads.
        out.writeTypedList(getQuestions());
    }

    public static final Parcelable.Creator<Polls> CREATOR = new Parcelable.Creator<Polls>() {

        @Override
        public Polls createFromParcel(Parcel in) {
            return new Polls(in);
        }

        @Override
        public Polls[] newArray(int size) {
            return new Polls[size];
        }
    };

}
