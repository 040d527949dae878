/*
 * Carries one robot action command across a Parcel: a category, an action code, a mode and a map
 * of int parameters. writeToParcel writes the three ints and then the map. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together.
 */
package com.solvotra.robotframe.multimodal.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class Action implements Parcelable{
    public static final int PRMTYPE_EXECUTION_TIMES = 1;//执行次数
    public static final int PRMTYPE_EXECUTION_TIME = 2;//执行时间
    public static final int PRMTYPE_STEPS = 3;//步数
    public static final int PRMTYPE_ANGLES = 4;//角度
    public static final int PRMTYPE_DIRECTION = 5;//移动方向
    public static final int PRMTYPE_SPEED_RATION = 6;//速度比例
    public static final int PRMTYPE_BRIGHTNESS = 7;//亮度等级
    public static final int PRMTYPE_VALENCE = 8;//色度

    public static final int PRMTYPE_X_COORDINATES = 9;//X坐标
    public static final int PRMTYPE_Y_COORDINATES = 10;//Y坐标

    public static final int DIRECTION_FRONT = 1;//前向
    public static final int DIRECTION_BACK = 2;//后向
    public static final int DIRECTION_LEFT = 3;//向左
    public static final int DIRECTION_RIGHT = 4;//向右
    public static final int DIRECTION_UP = 5;//向上
    public static final int DIRECTION_DOWN = 6;//向下

    public static final int MODE_COVER = 1;//覆盖
    public static final int MODE_STOP = 2;//停止
    public static final int MODE_APPEND = 3;//追加

    /**
     * A new Action() leaves category, bodyActionCode and mode at 0. A category of 0 equals
     * ActionCategoryCode.QUERY_BASE, but 0 matches none of the MODE_ values 1 to 3 and no
     * BodyActionCode constant.
     */
    public int category;//动作分类
    public int bodyActionCode;//动作 ID
    public int mode;
    /**
     * Null until a caller sets it. The Parcel writes a null map as a null marker and reads it back
     * as null.
     */
    public SparseArray<Integer> parameters;

    public Action() {
    }

    protected Action(Parcel in) {
        category = in.readInt();
        bodyActionCode = in.readInt();
        mode = in.readInt();
        parameters = in.readSparseArray(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(bodyActionCode);
        dest.writeInt(mode);
        dest.writeSparseArray(parameters);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    /**
     * String concatenation prints a null parameters map as "null".
     */
    @Override
    public String toString() {
        return "Action{" +
                "category=" + category +
                ", bodyActionCode=" + bodyActionCode +
                ", mode=" + mode +
                ", parameters=" + parameters +
                '}';
    }
}
