package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of the /m/connect and /m/babies/{guid}/robots/{serial_no} calls. Extending TResponse lets it reach a TResponse callback (CommonApi.unBindDevice).
 */
public class DeviceBind extends TResponse {
}
