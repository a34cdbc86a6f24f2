/*
 * Robolectric tests that set the static Utilsdata.exportPath before building Viewclass, because
 * the activity takes its video from that field when it is created. One test covers playback,
 * sharing and deleting an existing file. The other checks that deleting a path with no file starts
 * nothing and leaves the activity open, while back still opens MainActivity.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/**
 * Viewclass as the export opens it: on Utilsdata.exportPath.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewclassTest {
    @Test
    public void playsSharesAndDeletesTheExport() throws Exception {
        StartApp.launch();
        File video = StartApp.saved("vd_101010.mp4");
        Utilsdata.exportPath = video.getPath();
        // setup() takes the activity through create, start and resume, so the player and buttons
        // are ready before the checks begin.
        Viewclass view = Robolectric.buildActivity(Viewclass.class).setup().get();
        ShadowVideoView player = shadowOf((VideoView) view.findViewById(R.id.myView));
        assertEquals(video.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        view.findViewById(R.id.btnshare).performClick();
        // The started intent is a wrapper, as a chooser is, and the real send intent sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        view.findViewById(R.id.btndelete).performClick();
        assertFalse(video.exists());
        assertEquals("Video Delete Successfully...", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes what it returns, so once the share intent has been taken
        // this returns the one the delete started.
        assertEquals(MainActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertTrue(view.isFinishing());
    }

    @Test
    public void deleteOfAMissingFileDoesNothingAndBackOpensMain() throws Exception {
        StartApp.launch();
        Utilsdata.exportPath = new File(StartApp.appFolder(), "vd_gone.mp4").getPath();
        Viewclass view = Robolectric.buildActivity(Viewclass.class).setup().get();
        view.findViewById(R.id.btndelete).performClick();
        // Null shows the delete started no activity when the path has no file.
        assertNull(shadowOf(view).getNextStartedActivity());
        assertFalse(view.isFinishing());

        view.findViewById(R.id.btnback).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
