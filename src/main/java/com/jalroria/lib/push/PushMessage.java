/*
 * Carries one push notification's id, title, content, target URL and string extras, and can travel
 * between Android components as a Parcelable. writeToParcel writes the four strings and then the
 * map, and the Parcel constructor reads them back in that order. A new field must therefore be
 * added to both at the same position. equals, hashCode and toString cover all five fields and
 * accept null in any of them.
 */
package com.jalroria.lib.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PushMessage implements Parcelable {

    public final String pushId;

    public final String title;

    public final String content;

    public final String targetUrl;

    /**
     * Only the reference is final; changing the map's contents changes the results of equals() and
     * hashCode() for this message.
     */
    public final HashMap<String, String> extras;

    @Override
    public int describeContents() {
        // Returning 0 tells Parcel that this object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.pushId);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.targetUrl);
        parcel.writeMap(this.extras);
    }

    public PushMessage(String pushId, String title, String content, String targetUrl, HashMap<String, String> extras) {
        super();
        this.pushId = pushId;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.extras = extras;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getTargetUrl() {
        return this.targetUrl;
    }

    public final HashMap<String, String> getExtras() {
        return this.extras;
    }

    public static final class PushMessageCreator implements Parcelable.Creator<PushMessage> {
        public PushMessageCreator() {
        }

        @Override
        public PushMessage createFromParcel(Parcel parcel) {
            return new PushMessage(parcel);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    }

    /**
     * Android looks up this public static CREATOR field to rebuild PushMessage instances from a
     * Parcel.
     */
    public static final PushMessageCreator CREATOR = new PushMessageCreator();
    public PushMessage(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads happen in the same order in which
        // writeToParcel wrote the values.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readHashMap(HashMap.class.getClassLoader()));
    }


    @Override
    public String toString() {
        return "PushMessage(pushId=" + this.pushId + ", title=" + this.title + ", content=" + this.content + ", targetUrl=" + this.targetUrl + ", extras=" + this.extras + ")";
    }

    @Override
    public int hashCode() {
        String pushId = this.pushId;
        // Each null field counts as 0, and the running sum is multiplied by 31 before the next
        // field is added; with all five fields null the result is 0.
        int result = (pushId != null?pushId.hashCode():0) * 31;
        String title = this.title;
        result = (result + (title != null?title.hashCode():0)) * 31;
        String content = this.content;
        result = (result + (content != null?content.hashCode():0)) * 31;
        String targetUrl = this.targetUrl;
        result = (result + (targetUrl != null?targetUrl.hashCode():0)) * 31;
        HashMap<String, String> extras = this.extras;
        return result + (extras != null?extras.hashCode():0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise the other object must be a PushMessage
        // whose five fields each match, and Intrinsics.areEqual treats two nulls as equal.
        if(this != other) {
            if(other instanceof PushMessage) {
                PushMessage message = (PushMessage)other;
                if(Intrinsics.areEqual(this.pushId, message.pushId) && Intrinsics.areEqual(this.title, message.title) && Intrinsics.areEqual(this.content, message.content) && Intrinsics.areEqual(this.targetUrl, message.targetUrl) && Intrinsics.areEqual(this.extras, message.extras)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }
}
