/*
 * Holds a group's events together with its event, photo, member and message counts, and carries
 * the whole set through an Android Parcel. GroupEvents writes two leading fields, then the
 * timestamp string, then the event list, then the four counts, and its Parcel constructor reads
 * them back in that exact order. Each nested Event is written and rebuilt by Event's own
 * writeToParcel and CREATOR, so the list's element layout is defined inside Event. Event also
 * implements ListItem, so the same objects can sit in a mixed list beside HeaderItem rows. The
 * outer class has only getters, while Event has a setter for every field.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Events of a group with the group's counts.
 */
public class GroupEvents implements Parcelable {
    /**
     * rc is written first and read first; every field below must keep the same position in
     * writeToParcel and in the Parcel constructor, or the reads shift onto the wrong fields.
     */
    private int rc;
    private String rm;
    /**
     * The timestamp is held as a string and is never parsed in this class.
     */
    private String server_timestamp;
    /**
     * A null list stays null across a Parcel round trip, because writeTypedList marks a null list
     * and createTypedArrayList returns null for that mark; an empty list comes back as an empty
     * list.
     */
    private List<Event> events;
    /**
     * Nothing here ties EventsCount to events.size(); both are stored as given, so a count of 3
     * can sit beside a list of any length.
     */
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;

    /**
     * Leaves the four counts and rc at 0 and rm, server_timestamp and events at null.
     */
    public GroupEvents() {
    }

    /**
     * Reads in the order writeToParcel wrote: int, string, string, typed list, then four ints.
     * Swapping two of the int reads would hand, for example, the PhotosCount value to EventsCount
     * with no error, since both are plain ints.
     */
    protected GroupEvents(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        server_timestamp = in.readString();
        // Each element is rebuilt through Event.CREATOR, which calls Event's Parcel constructor
        // once per element.
        events = in.createTypedArrayList(Event.CREATOR);
        EventsCount = in.readInt();
        PhotosCount = in.readInt();
        MembersCount = in.readInt();
        MessagesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeString(server_timestamp);
        // writeTypedList writes the size and then calls writeToParcel on each Event, so every
        // element must be an Event whose own read and write orders match.
        dest.writeTypedList(events);
        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
    }

    /**
     * Returns 0 because nothing parcelled here is a file descriptor; the fields are ints, strings
     * and nested Parcelables.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up a public static field with this exact name to rebuild a GroupEvents; it
     * forwards to the protected Parcel constructor.
     */
    public static final Creator<GroupEvents> CREATOR = new Creator<GroupEvents>() {
        @Override
        public GroupEvents createFromParcel(Parcel in) {
            return new GroupEvents(in);
        }

        @Override
        public GroupEvents[] newArray(int size) {
            // Allocates an array of the requested size with every slot null, for Parcel's array
            // reads.
            return new GroupEvents[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object's
     * events.
     */
    public List<Event> getEvents() {
        return events;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

    /**
     * One event; Weather is the forecast the server adds for its day.
     */
    public static class Event implements Parcelable, ListItem {
        /**
         * Every event property is kept as a string, including flag-like fields such as IsAllDay
         * and number-like fields such as MaximumParticipants, so callers must parse them. A null
         * string survives parcelling as null.
         */
        private String EventId;
        private String GroupId;
        private String Title;
        private String EventDetails;
        private String EventTime;
        private String EventEndTime;
        private String DisplayEventTime;
        private String DisplayEventEndTime;
        private String TimeZone;
        private String IsAllDay;
        private String Location;
        private String Address;
        private String Latitude;
        private String Longitude;
        private String MapType;
        private String Place;
        private String OnSiteLocation;
        /**
         * Reoccurring and UntilDateTime are independent strings; nothing here checks that an end
         * date is present when the event repeats.
         */
        private String Reoccurring;
        private String UntilDateTime;
        private String IsReminderSet;
        private String ReminderTime;
        private String ReminderTimeLabel;
        private String IsAttendanceSet;
        private String IsWhoAvailableSet;
        private String IsParticipantLimit;
        private String MaximumParticipants;
        private String ParticipantCount;
        private String IsForecastOn;
        private String ScoreUs;
        private String ScoreOpponent;
        private String EventResult;
        private String EventResultOn;
        private String EventStatus;
        private String IsIcalEvent;
        private String IsIcalEventUpdated;
        private String IsUpdated;
        /**
         * CustomFieldData is held and parcelled as one opaque string; this class never reads
         * inside it.
         */
        private String CustomFieldData;
        private String Attendance;
        private String Comments;
        private String CreatedOn;
        private String ModifiedOn;
        private String Value1;
        private String Value2;
        /**
         * selected is the only boolean field; it is parcelled as a single byte, 1 for true and 0
         * for false.
         */
        private boolean selected;
        private WeatherForecast Weather;

        /**
         * Leaves every string null and selected false.
         */
        public Event() {
        }

        /**
         * Reads 43 strings in declaration order and then one byte. The order must match
         * writeToParcel line for line, because readString cannot tell which field a string
         * belonged to; a missing read would shift every later field by one.
         */
        protected Event(Parcel in) {
            EventId = in.readString();
            GroupId = in.readString();
            Title = in.readString();
            EventDetails = in.readString();
            EventTime = in.readString();
            EventEndTime = in.readString();
            DisplayEventTime = in.readString();
            DisplayEventEndTime = in.readString();
            TimeZone = in.readString();
            IsAllDay = in.readString();
            Location = in.readString();
            Address = in.readString();
            Latitude = in.readString();
            Longitude = in.readString();
            MapType = in.readString();
            Place = in.readString();
            OnSiteLocation = in.readString();
            Reoccurring = in.readString();
            UntilDateTime = in.readString();
            IsReminderSet = in.readString();
            ReminderTime = in.readString();
            ReminderTimeLabel = in.readString();
            IsAttendanceSet = in.readString();
            IsWhoAvailableSet = in.readString();
            IsParticipantLimit = in.readString();
            MaximumParticipants = in.readString();
            ParticipantCount = in.readString();
            IsForecastOn = in.readString();
            ScoreUs = in.readString();
            ScoreOpponent = in.readString();
            EventResult = in.readString();
            EventResultOn = in.readString();
            EventStatus = in.readString();
            IsIcalEvent = in.readString();
            IsIcalEventUpdated = in.readString();
            IsUpdated = in.readString();
            CustomFieldData = in.readString();
            Attendance = in.readString();
            Comments = in.readString();
            CreatedOn = in.readString();
            ModifiedOn = in.readString();
            Value1 = in.readString();
            Value2 = in.readString();
            // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
            selected = in.readByte() != 0;
        }

        /**
         * Writes the same 43 strings in declaration order and ends with selected as a byte. Adding
         * a parcelled field means inserting it at the same position both here and in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(EventId);
            dest.writeString(GroupId);
            dest.writeString(Title);
            dest.writeString(EventDetails);
            dest.writeString(EventTime);
            dest.writeString(EventEndTime);
            dest.writeString(DisplayEventTime);
            dest.writeString(DisplayEventEndTime);
            dest.writeString(TimeZone);
            dest.writeString(IsAllDay);
            dest.writeString(Location);
            dest.writeString(Address);
            dest.writeString(Latitude);
            dest.writeString(Longitude);
            dest.writeString(MapType);
            dest.writeString(Place);
            dest.writeString(OnSiteLocation);
            dest.writeString(Reoccurring);
            dest.writeString(UntilDateTime);
            dest.writeString(IsReminderSet);
            dest.writeString(ReminderTime);
            dest.writeString(ReminderTimeLabel);
            dest.writeString(IsAttendanceSet);
            dest.writeString(IsWhoAvailableSet);
            dest.writeString(IsParticipantLimit);
            dest.writeString(MaximumParticipants);
            dest.writeString(ParticipantCount);
            dest.writeString(IsForecastOn);
            dest.writeString(ScoreUs);
            dest.writeString(ScoreOpponent);
            dest.writeString(EventResult);
            dest.writeString(EventResultOn);
            dest.writeString(EventStatus);
            dest.writeString(IsIcalEvent);
            dest.writeString(IsIcalEventUpdated);
            dest.writeString(IsUpdated);
            dest.writeString(CustomFieldData);
            dest.writeString(Attendance);
            dest.writeString(Comments);
            dest.writeString(CreatedOn);
            dest.writeString(ModifiedOn);
            dest.writeString(Value1);
            dest.writeString(Value2);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each event in the list.
         */
        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                return new Event(in);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };

        public String getEventId() {
            return EventId;
        }

        /**
         * Each setter stores the value exactly as given, with no parsing or checks; null is stored
         * as null.
         */
        public void setEventId(String eventId) {
            this.EventId = eventId;
        }

        public String getGroupId() {
            return GroupId;
        }

        public void setGroupId(String groupId) {
            this.GroupId = groupId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            this.Title = title;
        }

        public String getEventDetails() {
            return EventDetails;
        }

        public void setEventDetails(String eventDetails) {
            this.EventDetails = eventDetails;
        }

        public String getEventTime() {
            return EventTime;
        }

        /**
         * EventTime and DisplayEventTime are separate fields; setting one leaves the other
         * unchanged, and the same holds for the end-time pair.
         */
        public void setEventTime(String eventTime) {
            this.EventTime = eventTime;
        }

        public String getEventEndTime() {
            return EventEndTime;
        }

        public void setEventEndTime(String eventEndTime) {
            this.EventEndTime = eventEndTime;
        }

        public String getDisplayEventTime() {
            return DisplayEventTime;
        }

        public void setDisplayEventTime(String displayEventTime) {
            this.DisplayEventTime = displayEventTime;
        }

        public String getDisplayEventEndTime() {
            return DisplayEventEndTime;
        }

        public void setDisplayEventEndTime(String displayEventEndTime) {
            this.DisplayEventEndTime = displayEventEndTime;
        }

        public String getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(String timeZone) {
            this.TimeZone = timeZone;
        }

        public String getIsAllDay() {
            return IsAllDay;
        }

        public void setIsAllDay(String isAllDay) {
            this.IsAllDay = isAllDay;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            this.Location = location;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            this.Address = address;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            this.Latitude = latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String longitude) {
            this.Longitude = longitude;
        }

        public String getMapType() {
            return MapType;
        }

        public void setMapType(String mapType) {
            this.MapType = mapType;
        }

        public String getPlace() {
            return Place;
        }

        public void setPlace(String place) {
            this.Place = place;
        }

        public String getOnSiteLocation() {
            return OnSiteLocation;
        }

        public void setOnSiteLocation(String onSiteLocation) {
            this.OnSiteLocation = onSiteLocation;
        }

        public String getReoccurring() {
            return Reoccurring;
        }

        public void setReoccurring(String reoccurring) {
            this.Reoccurring = reoccurring;
        }

        public String getUntilDateTime() {
            return UntilDateTime;
        }

        public void setUntilDateTime(String untilDateTime) {
            this.UntilDateTime = untilDateTime;
        }

        public String getIsReminderSet() {
            return IsReminderSet;
        }

        public void setIsReminderSet(String isReminderSet) {
            this.IsReminderSet = isReminderSet;
        }

        public String getReminderTime() {
            return ReminderTime;
        }

        public void setReminderTime(String reminderTime) {
            this.ReminderTime = reminderTime;
        }

        public String getReminderTimeLabel() {
            return ReminderTimeLabel;
        }

        public void setReminderTimeLabel(String reminderTimeLabel) {
            this.ReminderTimeLabel = reminderTimeLabel;
        }

        public String getIsAttendanceSet() {
            return IsAttendanceSet;
        }

        public void setIsAttendanceSet(String isAttendanceSet) {
            this.IsAttendanceSet = isAttendanceSet;
        }

        public String getIsWhoAvailableSet() {
            return IsWhoAvailableSet;
        }

        public void setIsWhoAvailableSet(String isWhoAvailableSet) {
            this.IsWhoAvailableSet = isWhoAvailableSet;
        }

        public String getIsParticipantLimit() {
            return IsParticipantLimit;
        }

        public void setIsParticipantLimit(String isParticipantLimit) {
            this.IsParticipantLimit = isParticipantLimit;
        }

        public String getMaximumParticipants() {
            return MaximumParticipants;
        }

        /**
         * MaximumParticipants and ParticipantCount are separate strings with no link enforced
         * here, so a count above the maximum is stored without complaint.
         */
        public void setMaximumParticipants(String maximumParticipants) {
            this.MaximumParticipants = maximumParticipants;
        }

        public String getParticipantCount() {
            return ParticipantCount;
        }

        public void setParticipantCount(String participantCount) {
            this.ParticipantCount = participantCount;
        }

        public String getIsForecastOn() {
            return IsForecastOn;
        }

        public void setIsForecastOn(String isForecastOn) {
            this.IsForecastOn = isForecastOn;
        }

        /**
         * Both scores are strings and EventResult is not derived from them; each is set and read
         * on its own.
         */
        public String getScoreUs() {
            return ScoreUs;
        }

        public void setScoreUs(String scoreUs) {
            this.ScoreUs = scoreUs;
        }

        public String getScoreOpponent() {
            return ScoreOpponent;
        }

        public void setScoreOpponent(String scoreOpponent) {
            this.ScoreOpponent = scoreOpponent;
        }

        public String getEventResult() {
            return EventResult;
        }

        public void setEventResult(String eventResult) {
            this.EventResult = eventResult;
        }

        public String getEventResultOn() {
            return EventResultOn;
        }

        public void setEventResultOn(String eventResultOn) {
            this.EventResultOn = eventResultOn;
        }

        public String getEventStatus() {
            return EventStatus;
        }

        public void setEventStatus(String eventStatus) {
            this.EventStatus = eventStatus;
        }

        public String getIsIcalEvent() {
            return IsIcalEvent;
        }

        public void setIsIcalEvent(String isIcalEvent) {
            this.IsIcalEvent = isIcalEvent;
        }

        public String getIsIcalEventUpdated() {
            return IsIcalEventUpdated;
        }

        public void setIsIcalEventUpdated(String isIcalEventUpdated) {
            this.IsIcalEventUpdated = isIcalEventUpdated;
        }

        public String getIsUpdated() {
            return IsUpdated;
        }

        public void setIsUpdated(String isUpdated) {
            this.IsUpdated = isUpdated;
        }

        public String getCustomFieldData() {
            return CustomFieldData;
        }

        public void setCustomFieldData(String customFieldData) {
            this.CustomFieldData = customFieldData;
        }

        public String getAttendance() {
            return Attendance;
        }

        public void setAttendance(String attendance) {
            this.Attendance = attendance;
        }

        public String getComments() {
            return Comments;
        }

        public void setComments(String comments) {
            this.Comments = comments;
        }

        public String getCreatedOn() {
            return CreatedOn;
        }

        public void setCreatedOn(String createdOn) {
            this.CreatedOn = createdOn;
        }

        public String getModifiedOn() {
            return ModifiedOn;
        }

        public void setModifiedOn(String modifiedOn) {
            this.ModifiedOn = modifiedOn;
        }

        public String getValue1() {
            return Value1;
        }

        public void setValue1(String value1) {
            this.Value1 = value1;
        }

        public String getValue2() {
            return Value2;
        }

        public void setValue2(String value2) {
            this.Value2 = value2;
        }

        /**
         * Carried across a Parcel round trip as the trailing byte.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
