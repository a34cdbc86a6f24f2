/*
 * Wraps the ffmpeg library. run passes one argument array to it and returns a success flag, and
 * BgMixer calls run on a background thread to lay the saved sticker picture over a video. After a
 * success, BgMixer writes the output path to the shared Utilsdata.exportPath and then starts
 * Viewclass, which reads the path from there.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

public class MyMpegclass {
    /**
     * Runs one ffmpeg command and tells whether it succeeded.
     */
    static boolean run(Context context, String[] cmd) {
        // A one-element array, so that the anonymous handler can set a flag that this method then
        // returns; it stays false unless onSuccess has run by the time of the return.
        final boolean[] done = new boolean[1];
        FFmpeg.getInstance(context).execute(cmd, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                // A failure is only logged, and the flag stays false for the caller.
                Log.e("ffmpeg", message);
            }
        });
        return done[0];
    }

    /**
     * Lays the sticker layer tmp.png, scaled to the video's frame, over video and writes output.
     * Once written, output becomes Utilsdata.exportPath and Viewclass opens on it.
     */
    public static class BgMixer extends AsyncTask<Void, Void, Boolean> {
        Context context;
        String video, output;

        public BgMixer(Context context, String video, String output) {
            this.context = context;
            this.video = video;
            this.output = output;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The sticker layer sits in the folder named after the app on external storage; the
            // tests read tmp.png from that same folder after Done.
            String png = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name) + "/tmp.png";
            // scale2ref scales input 1 (the png) to the size of input 0 (the video) as [o] and
            // passes the video on as [b]; overlay then draws [o] over [b] at the top left corner,
            // so the layer covers the whole frame.
            return run(context, new String[]{"-y", "-i", video, "-i", png, "-filter_complex",
                    "[1:v][0:v]scale2ref[o][b];[b][o]overlay", output});
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done) {
                // The path is stored before Viewclass starts, because Viewclass takes the path
                // from this field.
                Utilsdata.exportPath = output;
                context.startActivity(new Intent(context, Viewclass.class));
            }
        }
    }
}
