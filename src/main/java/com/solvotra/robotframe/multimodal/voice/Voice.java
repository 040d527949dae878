/*
 * Holds one speech request made of a media path, a text and a priority. writeToParcel writes the
 * two strings and then the int, and the Parcel constructor reads them back in that order.
 */
package com.solvotra.robotframe.multimodal.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class Voice implements Parcelable {
    public static final int TEXT_FIRST = 0;//文本优先
    public static final int MEDIA_FIRST = 1;//媒体文件优先
    public String media;//需要播放的媒体文件路径
    public String text;//播放的文本
    /**
     * TEXT_FIRST (0) is the default from new Voice(). The Parcel constructor replaces it with
     * whatever int was written, which may be neither 0 nor 1.
     */
    public int priority = TEXT_FIRST;//优先级

    public Voice() {
    }

    protected Voice(Parcel in) {
        media = in.readString();
        text = in.readString();
        priority = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media);
        dest.writeString(text);
        dest.writeInt(priority);
    }

    public static final Creator<Voice> CREATOR = new Creator<Voice>() {
        @Override
        public Voice createFromParcel(Parcel in) {
            return new Voice(in);
        }

        @Override
        public Voice[] newArray(int size) {
            return new Voice[size];
        }
    };

    @Override
    public String toString() {
        return "Voice{" +
                "media='" + media + '\'' +
                ", text='" + text + '\'' +
                ", priority=" + priority +
                '}';
    }
}
