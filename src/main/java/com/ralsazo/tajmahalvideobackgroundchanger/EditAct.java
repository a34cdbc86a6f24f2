/*
 * An editing screen that plays one of five bundled background videos in a looping VideoView and
 * lays a sticker bitmap over it inside a frame. The thumbnails switch the playing video and record
 * the chosen index in Utilsdata.backgroundIndex, and the seek bar sets the current sticker's
 * opacity. On done, the frame is captured to a PNG in the app-name folder and the chosen raw video
 * is copied to a fixed path on external storage. A dialog then picks a length of 5, 10, 15 or 20
 * seconds, which goes to AsyncTrim, and AsyncTrim's output is passed on to MyMpegclass.BgMixer.
 * Several static fields keep their state beyond a single instance of the screen.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.sticker.BubbleTextView;
import com.sticker.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EditAct extends Activity {
    /**
     * Holds android.resource URIs for the five raw videos, in thumbnail order, so index 0–4
     * matches vid1–vid5 and the raw-resource chain in the done handler.
     */
    public static ArrayList<String> Vidpaths = new ArrayList<>();
    /**
     * Holds the drawing cache of addframe taken on done, which is then written out as tmp.png.
     */
    public static Bitmap bm;
    ImageView done, back;
    String fileName, folder_name;
    File myDir;
    InputStream in;
    String pathSDCard;
    String newpaths;
    VideoView videoView;
    MediaController mediaControls;
    private FFmpeg ffmpeg;
    ImageView vid1, vid2, vid3, vid4, vid5;
    FrameLayout addframe;
    /**
     * The bitmap the next addStickerView call gives to its new sticker; it is set from
     * Utilsa.pickedBitmap in onCreate and replaced by setsticker.
     */
    public static Bitmap stickbit;
    private BubbleTextView mCurrentEditTextView;
    public static int spos;
    /**
     * The sticker in edit mode; the seek bar's opacity changes and the done handler's edit reset
     * act on it.
     */
    public static StickerView mCurrentView;
    /**
     * Keeps stickers in list order; onEdit reads positions from it and onTop moves a sticker to
     * its end.
     */
    static ArrayList<View> sticker_Views = new ArrayList<>();
    SeekBar seek2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        folder_name = getResources().getString(R.string.app_name);
        loadFFMpegBinary();
        ImageView view = findViewById(R.id.viewimg);
        HorizontalScrollView hsc = findViewById(R.id.Vidimgs);
        videoView = findViewById(R.id.videoview);
        addframe = findViewById(R.id.addframe);
        // The width factor 1080/1080 keeps the full screen width, and the height is 228/1920 of
        // the screen: 228 px on a 1920-pixel-tall screen, and 2340*228/1920 = 277 px (integer
        // division) on a 2340-pixel one.
        RelativeLayout.LayoutParams layoutbut = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 228) / 1920);
        layoutbut.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hsc.setLayoutParams(layoutbut);
        // Must be read before addStickerView, which passes stickbit to the new StickerView.
        stickbit = Utilsa.pickedBitmap;
        // sticker_Views is static too: cleared so it holds only this screen's stickers.
        sticker_Views.clear();
        // Needs addframe to be found first, since the sticker is added to it, and it sets
        // mCurrentView before the seek bar listener can fire.
        addStickerView();
        vid1 = findViewById(R.id.imgButton1);
        vid2 = findViewById(R.id.imgButton2);
        vid3 = findViewById(R.id.imgButton3);
        vid4 = findViewById(R.id.imgButton4);
        vid5 = findViewById(R.id.imgButton5);
        // One LayoutParams object is shared by all five thumbnails; on a 1080x1920 screen each is
        // 190x190 px with an 8 px left margin.
        LinearLayout.LayoutParams gf = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 190) / 1080
                , (getResources().getDisplayMetrics().heightPixels * 190) / 1920);
        gf.leftMargin = 8;
        vid1.setLayoutParams(gf);
        vid2.setLayoutParams(gf);
        vid3.setLayoutParams(gf);
        vid4.setLayoutParams(gf);
        vid5.setLayoutParams(gf);
        done = findViewById(R.id.done);
        back = findViewById(R.id.back);
        seek2 = findViewById(R.id.seeks);
        // Vidpaths is static and outlives this activity, so it is cleared first to keep exactly
        // five entries. An entry's index is the value the thumbnail handlers store in Utilsdata.backgroundIndex
        // and onResume reads back.
        Vidpaths.clear();
        Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video1);
        Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video2);
        Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video3);
        Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video4);
        Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video5);
        Glide.with(this).load(Uri.parse(Vidpaths.get(0))).into(vid1);
        Glide.with(this).load(Uri.parse(Vidpaths.get(1))).into(vid2);
        Glide.with(this).load(Uri.parse(Vidpaths.get(2))).into(vid3);
        Glide.with(this).load(Uri.parse(Vidpaths.get(3))).into(vid4);
        Glide.with(this).load(Uri.parse(Vidpaths.get(4))).into(vid5);
        // Reset to 0 to match the video started next; onResume, which runs after onCreate, plays
        // the entry at this index.
        Utilsdata.backgroundIndex = 0;
        videoView.setVideoPath(Vidpaths.get(0));
        videoView.start();
        // The listener stays on the VideoView, so each video set later by a thumbnail also loops
        // once it is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


// Each thumbnail stores its index in Utilsdata.backgroundIndex before switching. The export in done and
// onResume both choose the video from that value.
vid1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilsdata.backgroundIndex = 0;
                videoView.setVideoPath(Vidpaths.get(0));
                videoView.start();
            }
        });

        vid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilsdata.backgroundIndex = 1;
                videoView.setVideoPath(Vidpaths.get(1));
                videoView.start();
            }
        });

        vid3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilsdata.backgroundIndex = 2;
                videoView.setVideoPath(Vidpaths.get(2));
                videoView.start();
            }
        });
        vid4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilsdata.backgroundIndex = 3;
                videoView.setVideoPath(Vidpaths.get(3));
                videoView.start();
            }
        });
        vid5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilsdata.backgroundIndex = 4;
                videoView.setVideoPath(Vidpaths.get(4));
                videoView.start();
            }
        });
        // Progress 10 gives opacity 10/10f = 1.0 in the listener below; this call runs before the
        // listener is attached, so it does not change any sticker.
        seek2.setProgress(10);
        seek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float opacity = progress / 10f;
                // mCurrentView is already set by addStickerView in onCreate, before the user can
                // drag the bar; progress 5 gives 0.5.
                mCurrentView.setOpacity(opacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker is taken out of edit mode before the frame is captured.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Enabling and building the cache makes getDrawingCache return the frame's current
                // pixels, video view area included only as the frame draws it.
                addframe.setDrawingCacheEnabled(true);
                addframe.buildDrawingCache();
                bm = addframe.getDrawingCache();
                fileName = "tmp.png";
                folder_name = getResources().getString(R.string.app_name);
                // The returned path is not used; tmp.png is deleted and rewritten on every export.
                saveImage(EditAct.this, bm, Environment.getExternalStorageDirectory() + "/" + folder_name, fileName);
                Calendar ca = Calendar.getInstance();

                // Gives a 14-digit timestamp at one-second resolution; two exports in the same
                // second produce the same name, and the older file is deleted below.
                SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss");
                String formattedDate2 = df2.format(ca.getTime());
                String fileNames = "vid_" + formattedDate2 + ".mp4";
                File myDirs = new File("/sdcard/AquariumVideosa");
                myDirs.mkdirs();
                File files = new File(myDirs, fileNames);
                if (files.exists()) {
                    files.delete();
                }
                // Only the path is kept; no file is created here. It becomes the output argument
                // handed to AsyncTrim.
                newpaths = files.getPath();
                // A single fixed path, so each export overwrites the previous copy of the
                // background video.
                pathSDCard = Environment.getExternalStorageDirectory() + "/Android/data/vid.mp4";
                // copy the selected background video to external storage
                if(Utilsdata.backgroundIndex==0){
                    in = getResources().openRawResource(R.raw.video1);
                }else if(Utilsdata.backgroundIndex==1){
                    in = getResources().openRawResource(R.raw.video2);
                }else if(Utilsdata.backgroundIndex==2){
                    in = getResources().openRawResource(R.raw.video3);
                }else if(Utilsdata.backgroundIndex==3){
                    in = getResources().openRawResource(R.raw.video4);
                }else if(Utilsdata.backgroundIndex==4){
                    in = getResources().openRawResource(R.raw.video5);
                }
                // If the copy cannot be opened, the export stops here with a message.
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(pathSDCard);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    MyUtils.Toast(EditAct.this, "Cannot save the video");
                    return;
                }
                // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                // loop.
                byte[] buff = new byte[1024];
                int read = 0;
                try {
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } catch (IOException e) {
                    // A read or write failure is only logged, and the flow still goes on to the
                    // dialog.
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The dialog is built only after the copy has finished, so pathSDCard is fully
                // written before any button starts AsyncTrim.
                final Dialog dialog = new Dialog(EditAct.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent background, so only the dialog layout is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.jlyst_act_main);
                ImageView fiveSeconds = (ImageView) dialog.findViewById(R.id.button1);
                ImageView tenSeconds = (ImageView) dialog.findViewById(R.id.button2);
                ImageView fifteenSeconds = (ImageView) dialog.findViewById(R.id.button3);
                ImageView twentySeconds = (ImageView) dialog.findViewById(R.id.button4);
                LinearLayout laymain = (LinearLayout) dialog.findViewById(R.id.laymain);
                // The dialog body is 850/1080 of the width and 700/1920 of the height, which is
                // 850x700 px on a 1080x1920 screen.
                RelativeLayout.LayoutParams layo = new RelativeLayout.LayoutParams
                        ((getResources().getDisplayMetrics().widthPixels * 850) / 1080, (getResources().getDisplayMetrics().heightPixels * 700) / 1920);
                laymain.setLayoutParams(layo);
                // One shared size for all four buttons, 300x120 px on a 1080x1920 screen.
                RelativeLayout.LayoutParams layom = new RelativeLayout.LayoutParams
                        ((getResources().getDisplayMetrics().widthPixels * 300) / 1080, (getResources().getDisplayMetrics().heightPixels * 120) / 1920);
                fiveSeconds.setLayoutParams(layom);
                tenSeconds.setLayoutParams(layom);
                fifteenSeconds.setLayoutParams(layom);
                twentySeconds.setLayoutParams(layom);
                fiveSeconds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The length is stored in Utilsdata.duration and also passed straight to
                        // AsyncTrim; the four buttons differ only in this value.
                        Utilsdata.duration = "5";
                        new AsyncTrim(EditAct.this, pathSDCard, Utilsdata.duration, newpaths, new AsyncTrim.AsynResponse() {
                            @Override
                            public void processFinish(String output) {
                                // Built when trimming finishes, so the timestamp is the finish
                                // time; the vd_ file goes in the app-name folder that MyCreation
                                // lists .mp4 files from.
                                String exportPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/vd_" + MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".mp4";
                                new MyMpegclass.BgMixer(EditAct.this, output, exportPath).execute();
                            }
                        }).execute();
                        // The dialog closes right after execute() returns, while the trim goes on
                        // asynchronously.
                        dialog.dismiss();
                    }
                });
                tenSeconds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same chain as the five-second button, with a length of "10".
                        Utilsdata.duration = "10";
                        new AsyncTrim(EditAct.this, pathSDCard, Utilsdata.duration, newpaths, new AsyncTrim.AsynResponse() {
                            @Override
                            public void processFinish(String output) {
                                String exportPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/vd_" + MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".mp4";
                                new MyMpegclass.BgMixer(EditAct.this, output, exportPath).execute();
                            }
                        }).execute();
                        dialog.dismiss();
                    }
                });
                fifteenSeconds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same chain, with a length of "15".
                        Utilsdata.duration = "15";
                        new AsyncTrim(EditAct.this, pathSDCard, Utilsdata.duration, newpaths, new AsyncTrim.AsynResponse() {
                            @Override
                            public void processFinish(String output) {
                                String exportPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/vd_" + MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".mp4";
                                new MyMpegclass.BgMixer(EditAct.this, output, exportPath).execute();
                            }
                        }).execute();
                        dialog.dismiss();
                    }
                });
                twentySeconds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same chain, with a length of "20".
                        Utilsdata.duration = "20";
                        new AsyncTrim(EditAct.this, pathSDCard, Utilsdata.duration, newpaths, new AsyncTrim.AsynResponse() {
                            @Override
                            public void processFinish(String output) {
                                String exportPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/vd_" + MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".mp4";
                                new MyMpegclass.BgMixer(EditAct.this, output, exportPath).execute();
                            }
                        }).execute();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Gets the FFmpeg instance and asks it to load its binary, which is reported through the
     * callbacks. Success and failure are only logged, and an exception thrown by the call is
     * caught and logged as well. It runs at the start of onCreate, so loading begins before any
     * export.
     */
    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e("Sahaj ", "Exception ");
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sahaj ", "success  ");
                }
            });
        } catch (Exception e) {
            Log.e("Sahaj ", "Exception new" + e.toString());
        }
    }

    /**
     * Creates the directory, deletes any existing file of that name, and writes the bitmap as PNG
     * (lossless, so the quality value 90 is ignored by Bitmap.compress). Any exception is
     * swallowed, and the path is returned whether or not the write succeeded.
     */
    public static String saveImage(Context mContext, Bitmap bitmap, String path, String name) {
        File myDir = new File(path);
        myDir.mkdirs();
        File file = new File(myDir, name);
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);
            ostream.close();
        } catch (Exception e) {
        }

        return file.getPath();
    }

    /**
     * Adds a full-size sticker made from stickbit to addframe, appends it to sticker_Views and
     * makes it the one in edit mode.
     */
    private void addStickerView() {
        final StickerView stickerView = new StickerView(this);
        stickerView.SetStickBitmap(stickbit);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // indexOf gives -1 if this sticker is not in sticker_Views.
                spos = sticker_Views.indexOf(stickerView);
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // mCurrentView is non-null here because addStickerView set it before this sticker
                // could report an edit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = sticker_Views.indexOf(stickerView);
                // A sticker that is already last stays where it is.
                if (position == sticker_Views.size() - 1) {
                    return;
                }
                // With stickers [A, B, C], onTop(A) leaves [B, C, A]; only this list's order
                // changes, and the views in addframe are not reordered here.
                StickerView stickerTemp = (StickerView) sticker_Views.remove(position);
                sticker_Views.add(sticker_Views.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addframe.addView(stickerView, lp);
        sticker_Views.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Keeps at most one sticker or text view in edit mode by clearing both current ones before
     * marking the new sticker.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * The p argument is not used; the bitmap replaces stickbit, and a new sticker is added on top
     * of the others.
     */
    public void setsticker(Bitmap bit, int p) {
        stickbit = bit;
        addStickerView();
    }

    /**
     * Both the back image and system back end up here; the super call finishes this activity and
     * MainActivity is then started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in = new Intent(EditAct.this, MainActivity.class);
        startActivity(in);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the last chosen background. Utilsdata.backgroundIndex must be within 0–4 to index Vidpaths.
        videoView.setVideoPath(Vidpaths.get(Utilsdata.backgroundIndex));
        videoView.start();
    }
}
