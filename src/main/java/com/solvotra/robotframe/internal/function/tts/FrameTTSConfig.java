/*
 * Parcelable holder for TTS speed, pitch and sound effect, read by TTSEngine.config. It does no
 * checking itself: the engine applies speed and pitch only from 0 to 9, and the effect only when
 * it is "base" or "robot". The no-argument constructor leaves speed and pitch at 0 and effect
 * null, which the engine applies as speed 0 and pitch 0 with no effect change.
 */
package com.solvotra.robotframe.internal.function.tts;

import android.os.Parcel;
import android.os.Parcelable;

public class FrameTTSConfig implements Parcelable{
    private int speed;
    private int pitch;
    private String effect;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public FrameTTSConfig(){

    }

    public FrameTTSConfig(int speed, int pitch, String effect){
        this.speed  = speed;
        this.pitch  = pitch;
        this.effect = effect;
    }

    @Override
    public String toString() {
        return "FrameTTSConfig{" +
                "speed=" + speed +
                ", pitch=" + pitch +
                ", effect='" + effect + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order speed, pitch, effect must match the read order in the Parcel
        // constructor, or fields come back swapped.
        parcel.writeInt(speed);
        parcel.writeInt(pitch);
        parcel.writeString(effect);
    }

    public static final Parcelable.Creator<FrameTTSConfig> CREATOR =
            new Parcelable.Creator<FrameTTSConfig>(){
                @Override
                public FrameTTSConfig createFromParcel(Parcel parcel) {
                    return new FrameTTSConfig(parcel);
                }

                @Override
                public FrameTTSConfig[] newArray(int size) {
                    return new FrameTTSConfig[size];
                }
            };

    protected FrameTTSConfig(Parcel in){
        this.speed  = in.readInt();
        this.pitch  = in.readInt();
        this.effect = in.readString();
    }
}
