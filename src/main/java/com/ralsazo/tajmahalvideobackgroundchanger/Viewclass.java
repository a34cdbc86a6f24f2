/*
 * Plays the exported video at Utilsdata.exportPath with the stock MediaController and offers share
 * and delete. The back, share and delete icons are sized through MyUtils.getParams. A successful
 * delete and the back icon both go through onBackPressed, which opens MainActivity.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays Utilsdata.exportPath with the stock MediaController. Back always leads to MainActivity.
 */
public class Viewclass extends Activity {
    ImageView share, delete,back;
    VideoView myView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewclass);

        myView = (VideoView) findViewById(R.id.myView);
            delete = (ImageView) findViewById(R.id.btndelete);
            share = (ImageView) findViewById(R.id.btnshare);
            back = (ImageView) findViewById(R.id.btnback);

            // The stock controller provides play, pause and seeking, so this screen keeps no
            // position state or update loop of its own.
            MediaController mediaController = new MediaController(this);
            myView.setMediaController(mediaController);
            myView.setVideoPath(Utilsdata.exportPath);
            // VideoView begins playback once the file is prepared.
            myView.start();
            // Each icon gets its own params object from getParams(80, 80), so the CENTER_VERTICAL
            // rule stays on back alone.
            RelativeLayout.LayoutParams params = MyUtils.getParams(80, 80, this);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            back.setLayoutParams(params);

            params = MyUtils.getParams(80, 80, this);
            share.setLayoutParams(params);

            params = MyUtils.getParams(80, 80, this);
            delete.setLayoutParams(params);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteVideo();
                }
            });


            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {


                        // Sends the exported file as a file Uri with a generic video MIME type
                        // through the system chooser.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(new File(Utilsdata.exportPath)));
                        startActivity(Intent.createChooser(share, "Share Video"));


                    } catch (Exception e) {
                        Log.e("Err", e.toString());
                    }
                }
            });

        }


    private void deleteVideo() {

        // If the file does not exist or cannot be deleted, nothing happens and the screen stays
        // open.
        File f = new File(Utilsdata.exportPath);
        // Short-circuit means delete is attempted only when the file exists.
        if (f.exists() && f.delete()) {
            MyUtils.Toast(this, "Video Delete Successfully...");
            onBackPressed();
        }
    }

        @Override
        public void onBackPressed() {
            // Default back handling finishes this screen first; MainActivity is then started and
            // finish is called again.
            super.onBackPressed();


            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();

        }




}
