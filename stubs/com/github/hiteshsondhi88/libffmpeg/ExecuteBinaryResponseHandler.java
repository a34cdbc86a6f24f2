/*
 * Stand-in for the FFmpegAndroid library's ExecuteBinaryResponseHandler (see FFmpeg).
 */
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Lacks the library's onStart, onProgress and onFinish; FFmpeg.execute passes ffmpeg's output
 * here.
 */
public class ExecuteBinaryResponseHandler {
    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }
}
