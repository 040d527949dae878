package com.raltazo.robot.bzcomponent.entity;

/**
 * EventBus event posted by RetrofitUtil when the token could not be refreshed: the user has to
 * log in again.
 */
public class LoginEvent {
}
