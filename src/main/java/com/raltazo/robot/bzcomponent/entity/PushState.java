package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of the remote robot commands under /m/babies/{guid}/robots/{no}/ (speaker, player
 * start/stop/volume): the robot's player state after the command.
 */
public class PushState extends TResponse {

    private boolean playing;
    private int volume;

    public boolean isPlaying() {
        return playing;
    }

    public int getVolume() {
        return volume;
    }
}
