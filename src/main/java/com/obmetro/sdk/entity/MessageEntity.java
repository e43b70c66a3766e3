/*
 * Holds one user center message as a Parcelable, so it can be passed in a Bundle. Fields are set
 * only by the parcel constructor and are read through getters. The public no-argument constructor
 * leaves every string null and every number 0.
 */
package com.obmetro.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户中心消息；time 以秒为单位
 */
public class MessageEntity implements Parcelable {

    private String title;
    private long time;
    private String digest;
    private int readState;
    private int giftState;
    private String messageUrl;

    public MessageEntity() {
    }

    /**
     * The read order must match writeToParcel exactly: string, long, string, int, int, string.
     * Changing one side without the other shifts every later field.
     */
    protected MessageEntity(Parcel in) {
        title = in.readString();
        time = in.readLong();
        digest = in.readString();
        readState = in.readInt();
        giftState = in.readInt();
        messageUrl = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays when reading from a Parcel.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeString(digest);
        dest.writeInt(readState);
        dest.writeInt(giftState);
        dest.writeString(messageUrl);
    }

    @Override
    public int describeContents() {
        // 0 because the object writes no file descriptors.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public String getDigest() {
        return digest;
    }

    public int getReadState() {
        return readState;
    }

    public int getGiftState() {
        return giftState;
    }

    public String getMessageUrl() {
        return messageUrl;
    }
}
