package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of the multipart upload to the host an UploadPolicy names.
 */
public class UploadState extends TResponse {
}
