/*
 * Stand-in for the FFmpegAndroid library's LoadBinaryResponseHandler (see FFmpeg).
 */
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Lacks the library's onStart and onFinish; FFmpeg.loadBinary calls one of these.
 */
public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
