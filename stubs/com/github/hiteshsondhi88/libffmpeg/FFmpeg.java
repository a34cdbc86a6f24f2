/*
 * Stand-in for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), which no registry
 * reachable here serves. Instead of a binary bundled into the app it runs this machine's ffmpeg
 * program (Debian's package), synchronously, in the calling thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    /**
     * The context is ignored, unlike the library, which uses it to reach the app's binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Succeeds when the ffmpeg program runs.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) {
        execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                handler.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                handler.onFailure();
            }
        });
    }

    /**
     * Runs ffmpeg with cmd as its arguments and reports its exit, with what it printed.
     */
    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        // Unlike the library, this declares no FFmpegCommandAlreadyRunningException and makes no
        // start, progress or finish callbacks.
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() == 0) {
                handler.onSuccess(output);
            } else {
                handler.onFailure(output);
            }
        } catch (IOException | InterruptedException e) {
            handler.onFailure(e.toString());
        }
    }
}
