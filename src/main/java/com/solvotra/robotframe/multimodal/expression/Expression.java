/*
 * Wraps one expression name in a Parcelable so it can travel in a Parcel. writeToParcel writes the
 * single emojName string, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.solvotra.robotframe.multimodal.expression;

import android.os.Parcel;
import android.os.Parcelable;

public class Expression implements Parcelable {
    /**
     * Null on a new Expression. Parcel string writes keep a null value as null.
     */
    public String emojName;

    public Expression() {
    }

    protected Expression(Parcel in) {
        emojName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emojName);
    }

    public static final Creator<Expression> CREATOR = new Creator<Expression>() {
        @Override
        public Expression createFromParcel(Parcel in) {
            return new Expression(in);
        }

        @Override
        public Expression[] newArray(int size) {
            return new Expression[size];
        }
    };

    @Override
    public String toString() {
        return "Expression{" +
                "emojName='" + emojName + '\'' +
                '}';
    }
}
