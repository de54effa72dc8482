package com.calrorio.model;

/**
 * Result of getVideoSTS. No screen reads any of its values.
 */
public class VideoSTSBean {
}
