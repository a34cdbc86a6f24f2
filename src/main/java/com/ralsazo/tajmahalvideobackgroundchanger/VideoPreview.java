/*
 * Plays one saved video in a VideoView with its own play/pause icon, a seek bar counted in whole
 * seconds, and elapsed and total time labels. onCreate resolves the path, wires the buttons and
 * calls playVideo, and onResume calls playVideo again on the same path. playVideo's onPrepared
 * sets the bar's max and total label, then starts the SeekUpdation loop, which reposts run through
 * the shared handler every second. Delete and Back both end in onBackPressed, which starts another
 * screen and finishes this one.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

/**
 * Shows one saved video with play/pause, a seek bar, share and delete. Utilsa.previewFrom decides both
 * where the path comes from and which screen Back opens.
 */
public class VideoPreview extends Activity {
    /**
     * Its image shows the action the next tap performs; click, completion and onResume each reset
     * it.
     */
    private ImageView ivPlay;

    ImageView btnshare, btndelete, btnback;
    VideoView videoView;
    /**
     * Set when the user pauses and zeroed on completion, where it is the rewind target; resuming
     * calls start without seeking to it.
     */
    private int stopPosition;
    String selvideo;
    Context cn = this;
    RelativeLayout box;
    SeekBar sb;
    MediaController mediaControls;
    ImageView btn1, btn2, btn3;
    int l = 0;
    MediaPlayer ses;
    TextView starts, ends;
    /**
     * Holds the pending run callback, so onDestroy can remove it and stop the update loop.
     */
    Handler handler = new Handler();
    TextView sticktext;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview);

        init();


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When previewFrom is 0 the path comes from the "selvideo" extra, otherwise from
        // Utilsdata.exportPath. onBackPressed branches on the same flag.
        if (Utilsa.previewFrom == 0) {
            selvideo = getIntent().getStringExtra("selvideo");
        } else {
            selvideo = Utilsdata.exportPath;
        }

        Log.e("paths-----", selvideo);
        playVideo(selvideo);

        // The icon is scaled from a 1080x1920 reference screen with integer division; on 720x1280
        // it is 50*720/1080 = 33 by 50*1280/1920 = 33 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50 * getResources()
                .getDisplayMetrics().widthPixels / 1080, 50 * getResources()
                .getDisplayMetrics().heightPixels / 1920);
        layoutParams.gravity = Gravity.CENTER;
        ivPlay.setLayoutParams(layoutParams);
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Shares the same path as a file Uri with an mp4 MIME type through the system
                    // chooser.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(selvideo)));
                    startActivity(Intent.createChooser(share, "Share Video"));

                } catch (Exception e) {
                    Log.e("Err", e.toString());
                }
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap.
                AlertDialog diaBox = AskOption(0);
                diaBox.show();

            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing records the position; resuming lets VideoView continue from where it
                // paused.
                if (videoView.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.play);
                    videoView.pause();
                    stopPosition = videoView.getCurrentPosition(); //stopPosition is an int
                    Log.e("stop->", "" + stopPosition);
                } else {

                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->", "" + stopPosition);

                    videoView.start();
                }

            }
        });

        // sb is looked up here rather than in init, after playVideo has run. onPrepared, which
        // uses sb, is delivered on the main thread only after onCreate returns, so sb is set by
        // then.
        sb = (SeekBar) findViewById(R.id.seekBar1);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged and restarted from the thumb's
                // position when it is released.
                if (videoView != null)
                    videoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    // Progress is in seconds, so it is scaled to milliseconds; progress 75 seeks
                    // to 75000 ms, i.e. 01:15.
                    videoView.seekTo(seekBar.getProgress() * 1000);
                    videoView.start();
                }
            }
        });
    }

    /**
     * Progress is in whole seconds, the same unit as the max set in onPrepared. Each call posts
     * run again after 1000 ms in place of any pending one, so a single loop keeps the label and
     * bar updating until onDestroy removes it.
     */
    public void SeekUpdation() {
        if (videoView != null) {
            sb.setProgress(videoView.getCurrentPosition() / 1000);
            int min, hour, sec;
            // Splits seconds into parts; 3725 s gives hour 1, min 62 - 60 = 2, sec 3725 - 3720 =
            // 5. Hours are not printed, so the label reads 02:05.
            int totalSecs = videoView.getCurrentPosition() / 1000;
            hour = totalSecs / 3600;
            min = (totalSecs / 60) - (hour * 60);
            sec = (totalSecs) - (hour * 3600 + min * 60);
            String timer = String.format("%02d:%02d", min, sec);
            starts.setText(timer);

            // Removing first keeps a single loop when onPrepared calls this again after each
            // playVideo.
            handler.removeCallbacks(run);
            handler.postDelayed(run, 1000);
        }
    }


    /**
     * An instance field initialized at construction, so it exists before any call to SeekUpdation.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            SeekUpdation();
        }
    };

    private void playVideo(final String paths) {
        videoView.setVideoURI(Uri.parse(paths));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                try {
                    // getDuration is in milliseconds; the bar's max uses whole seconds to match
                    // SeekUpdation. Any exception here is logged, so the update loop still starts
                    // below.
                    sb.setMax(videoView.getDuration() / 1000);
                    int min, hour, sec;
                    int totalSecs = videoView.getDuration() / 1000;
                    hour = totalSecs / 3600;
                    min = (totalSecs / 60) - (hour * 60);
                    sec = (totalSecs) - (hour * 3600 + min * 60);
                    String timer = String.format("%02d:%02d", min, sec);
                    ends.setText(timer);
                } catch (Exception e) {
                    Log.e("JJ", e.toString());

                }

                SeekUpdation();
                // A value of 100 gives numerator 0 and volume 1.0, i.e. full volume.
                setVolume(mp, 100);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp, 100);
                ivPlay.setImageResource(R.drawable.play);
                // Playback stops at the start with the play icon shown until the user taps it.
                stopPosition = 0;
                videoView.seekTo(stopPosition);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Shows the error once. Returning true marks the error as handled.
                MyUtils.Toast(cn, "Cannot play this video");
                return true;
            }
        });
        // Called before preparation finishes; VideoView starts playback once it is prepared.
        videoView.start();

    }

    /**
     * Maps 0..100 onto a logarithmic gain: 100 gives 1.0, 50 gives 1 - ln 50 / ln 100 ≈ 0.15, and
     * 0 gives 0. Any value of 100 or above makes the numerator 0 and the gain 1.0.
     */
    private void setVolume(MediaPlayer mp, int value) {
        final int max = 100;
        final double numerator = max - value > 0 ? Math.log(max - value) : 0;
        final float volume = (float) (1 - numerator / Math.log(max));

        mp.setVolume(volume, volume);
    }

    /**
     * The file is deleted only if it exists. If it is missing or cannot be deleted, the dialog just
     * closes and the screen stays open.
     */
    private AlertDialog AskOption(final int position) {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(cn)
                .setTitle("Delete")
                .setMessage("Do you want to delete?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        File f = new File(selvideo);
                        // The && short-circuits, so delete runs only on a file that exists.
                        if (f.exists() && f.delete()) {
                            MyUtils.Toast(cn, "Video Delete Successfully...");
                            onBackPressed();

                        }
                    }

                })



                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        return myQuittingDialogBox;
    }

    /**
     * super runs first. The screen then opens MyCreation when previewFrom is 0 and MainActivity
     * otherwise, and finishes.
     */
    @Override
    public void onBackPressed() {
        // Activity's default back handling already finishes this screen; the intent below still
        // starts the next one.
        super.onBackPressed();

        Intent intent;
        if (Utilsa.previewFrom == 0) {
            intent = new Intent(cn, MyCreation.class);
        } else {
            intent = new Intent(cn, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate too, so the video is prepared and started again and the icon shows
        // pause.
        ivPlay.setImageResource(R.drawable.pause);
        playVideo(selvideo);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the once-a-second loop so SeekUpdation no longer touches views after destroy.
        handler.removeCallbacks(run);
    }


    /**
     * Must run after setContentView and before onCreate wires listeners, because those dereference
     * these views.
     */
    void init() {
        videoView = (VideoView) findViewById(R.id.videoView);
        btnshare = (ImageView) findViewById(R.id.btnshare);
        btndelete = (ImageView) findViewById(R.id.btndelete);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        btnback = (ImageView) findViewById(R.id.btnback);

        box = (RelativeLayout) findViewById(R.id.box);
        starts = (TextView) findViewById(R.id.starts);
        ends = (TextView) findViewById(R.id.ends);
        sticktext = (TextView) findViewById(R.id.sticktext);
    }
}
