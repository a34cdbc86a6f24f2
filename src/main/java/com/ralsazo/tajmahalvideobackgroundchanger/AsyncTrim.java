/*
 * Runs an ffmpeg stream copy on a background thread through MyMpegclass.run, and carries its
 * boolean result to onPostExecute on the main thread. The caller supplies the input path, the
 * length in seconds as text, the output path and the callback, and the callback receives the same
 * output path it was given.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Cuts the first duration seconds of input into output, then hands output to processFinish on the
 * main thread. Nothing is handed on when ffmpeg fails.
 */
public class AsyncTrim extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input, duration, output;
    AsynResponse response;

    public interface AsynResponse {
        void processFinish(String output);
    }

    public AsyncTrim(Context context, String input, String duration, String output, AsynResponse response) {
        this.context = context;
        this.input = input;
        this.duration = duration;
        this.output = output;
        this.response = response;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // -y overwrites an existing output, -t keeps only the first duration seconds (for example
        // "5" keeps 5 s), and -c copy passes the streams through without re-encoding them.
        return MyMpegclass.run(context, new String[]{"-y", "-i", input, "-t", duration, "-c", "copy", output});
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // A false result skips the callback, so a caller that waits on processFinish receives
        // nothing after a failure.
        if (done) {
            response.processFinish(output);
        }
    }
}
