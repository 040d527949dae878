/*
 * Bundles one reply step's mood value, a free-form parameter string, an action, an expression and
 * a voice, and can be passed through Android Parcels. writeToParcel and the Parcel constructor
 * form a pair: the constructor must read fields in the same order they are written, which is
 * moodValue, action, expression, voice.
 */
package com.solvotra.robotframe.multimodal;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvotra.robotframe.multimodal.action.Action;
import com.solvotra.robotframe.multimodal.expression.Expression;
import com.solvotra.robotframe.multimodal.voice.Voice;

public class AssembleData implements Parcelable {
    public int moodValue; //心情值
    public String customParameters; //自定义参数
    public Action action;  //动作
    public Expression expression; //表情
    public Voice voice; //语音

    public AssembleData() {
    }

    /**
     * Each nested object is read with its own class loader. Adding a field needs a matching write
     * and read at the same position.
     */
    protected AssembleData(Parcel in) {
        moodValue = in.readInt();
        action = in.readParcelable(Action.class.getClassLoader());
        expression = in.readParcelable(Expression.class.getClassLoader());
        voice = in.readParcelable(Voice.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "AssembleData{" +
                "moodValue=" + moodValue +
                ", customParameters='" + customParameters + '\'' +
                ", action=" + action +
                ", expression=" + expression +
                ", voice=" + voice +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(moodValue);
        dest.writeParcelable(this.action, flags);
        dest.writeParcelable(this.expression, flags);
        dest.writeParcelable(this.voice, flags);
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<AssembleData> CREATOR = new Creator<AssembleData>() {
        @Override
        public AssembleData createFromParcel(android.os.Parcel source) {
            return new AssembleData(source);
        }

        @Override
        public AssembleData[] newArray(int size) {
            return new AssembleData[size];
        }
    };
}
