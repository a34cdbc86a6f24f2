/*
 * Tests MyCreation as it is opened from the first screen. It should list the vd_ videos in the app
 * folder, newest path first, and open a tapped one in VideoPreview; with no folder it should
 * create one and list nothing.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * Reached through MainActivity's button, as a user would; VideoPreviewTest reuses this helper.
     */
    static MyCreation open() throws Exception {
        Activity main = StartApp.launch().get();
        main.findViewById(R.id.btncreation).performClick();
        return (MyCreation) StartApp.next(main).get();
    }

    @Test
    public void listsSavedVideosInReversePathOrderAndOpensTheTappedOne() throws Exception {
        // tmp.png sits among the videos, and the count of 2 checks that it is left out of the
        // grid.
        for (String name : new String[]{"vd_010101.mp4", "vd_020202.mp4", "tmp.png"}) {
            StartApp.saved(name);
        }
        MyCreation creation = open();
        GridView grid = creation.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        String newest = new File(StartApp.appFolder(), "vd_020202.mp4").getPath();
        // vd_020202 sorts after vd_010101, so reverse path order puts it first.
        assertEquals(newest, grid.getAdapter().getItem(0));
        // Cells must be ImageViews, as Adapter_Module_List requires.
        assertTrue(grid.getChildAt(1) instanceof ImageView);

        // Set to 1 first, so the check below shows that the tap resets it to 0.
        Utilsa.previewFrom = 1;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent preview = shadowOf(creation).getNextStartedActivity();
        assertEquals(VideoPreview.class.getName(), preview.getComponent().getClassName());
        // The tapped path travels in the "selvideo" extra.
        assertEquals(newest, preview.getStringExtra("selvideo"));
        assertEquals(0, Utilsa.previewFrom);

        creation.findViewById(R.id.btnback).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFolderIsMadeAndListsNothing() throws Exception {
        GridView grid = open().findViewById(R.id.grid);
        // Nothing in this test makes the folder before MyCreation opens, so the folder must be
        // created when it opens.
        assertTrue(StartApp.appFolder().isDirectory());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
