/*
 * Tests VideoPreview opened on an empty saved vd_ file from MyCreation. Playback goes through
 * ShadowVideoView, so the tests set the duration and call the listeners themselves. They check
 * play and pause with their icons, the time labels and seek bar driven by duration and position,
 * sharing, the error toast, removal of the handler callback on destroy, and deletion with the file
 * present or missing.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    /**
     * Set by open(), so each test can check the saved file or remove it.
     */
    File video;

    /**
     * Opens a saved video from My creations.
     */
    ActivityController<? extends Activity> open() throws Exception {
        video = StartApp.saved("vd_101010.mp4");
        MyCreation creation = MyCreationTest.open();
        // Position 0 is the only saved video; no view is needed for the grid's click handling.
        creation.grid.performItemClick(null, 0, 0);
        return StartApp.next(creation);
    }

    static int centreColour(ImageView view) {
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel is enough to tell the play and pause icons apart.
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    @Test
    public void playPauseSeekBarAndShare() throws Exception {
        ActivityController<? extends Activity> controller = open();
        VideoPreview preview = (VideoPreview) controller.get();
        ShadowVideoView player = shadowOf(preview.videoView);
        assertEquals(video.getPath(), player.getVideoURIString());
        // The video starts playing as soon as the screen opens.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        ImageView play = preview.findViewById(R.id.iv_play);
        int pauseColour = centreColour(play);
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        int playColour = centreColour(play);
        // A pause must change the icon, and playing again must bring the first one back.
        assertTrue(playColour != pauseColour);
        play.performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(pauseColour, centreColour(play));

        // 125000 ms is 125 s, so it shows as 02:05 and sets the seek bar's maximum to 125.
        player.setDuration(125000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("02:05", ((TextView) preview.findViewById(R.id.ends)).getText().toString());
        preview.videoView.seekTo(3000);
        // Idling one second lets the handler's repeating update read the 3000 ms position as 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:03", ((TextView) preview.findViewById(R.id.starts)).getText().toString());
        SeekBar seekBar = preview.findViewById(R.id.seekBar1);
        assertEquals(125, seekBar.getMax());
        assertEquals(3, seekBar.getProgress());
        // Touching the bar pauses playback; letting go plays again from the progress in seconds,
        // so 60 becomes 60000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        seekBar.setProgress(60);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(60000, preview.videoView.getCurrentPosition());

        preview.findViewById(R.id.btnshare).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());

        // The error listener is called with a null player and must only show the toast.
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast());
        // The video is prepared again after the error before the activity is destroyed, so the
        // check below shows that destroy removes the repeating update even after it was restarted.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        controller.pause().stop().destroy();
        assertFalse(preview.handler.hasCallbacks(preview.run));
    }

    @Test
    public void deleteAsksThenRemovesAndGoesBackToMyCreations() throws Exception {
        VideoPreview preview = (VideoPreview) open().get();
        preview.findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the dialog before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals("Video Delete Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals(MyCreation.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteOfAMissingFileJustClosesTheDialog() throws Exception {
        VideoPreview preview = (VideoPreview) open().get();
        // The file is removed before confirming, so confirming only closes the dialog, starts
        // nothing and leaves the screen open.
        assertTrue(video.delete());
        preview.findViewById(R.id.btndelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
    }
}
