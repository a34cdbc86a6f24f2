/*
 * Robolectric tests that drive EditAct after StartApp.editor has picked a 40x40 yellow picture.
 * They cover switching the background, dragging and pinching the sticker, its delete corner, the
 * opacity of the saved layer, a failed save, and a full export through ffmpeg. The sticker's
 * position is found by scanning a drawn copy of addframe for pure yellow, so the gesture tests
 * compare pixels and not matrices. The export test runs the host's ffmpeg and ffprobe, so both
 * must be on the PATH.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditActTest {
    @Test
    public void thumbnailSwitchesTheLoopingBackgroundAndBackOpensMain() throws Exception {
        ActivityController<?> controller = StartApp.editor();
        EditAct edit = (EditAct) controller.get();
        ShadowVideoView video = shadowOf(edit.videoView);
        // The third thumbnail is expected to set index 2 and load R.raw.video3 as an
        // android.resource URI.
        edit.findViewById(R.id.imgButton3).performClick();
        assertEquals(2, Utilsdata.backgroundIndex);
        assertEquals("android.resource://" + edit.getPackageName() + "/" + R.raw.video3, video.getVideoPath());
        // A fresh MediaPlayer passed to the prepared listener shows that the editor turns looping
        // on for the chosen background.
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        // Playback is stopped before pause and resume, so the START state afterwards proves that
        // resuming reloads Vidpaths at the chosen index and plays it again.
        edit.videoView.stopPlayback();
        controller.pause().resume();
        assertEquals(EditAct.Vidpaths.get(2), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        edit.findViewById(R.id.back).performClick();
        // Back is expected to start MainActivity and to finish the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void stickerFollowsDragAndPinch() throws Exception {
        FrameLayout frame = ((EditAct) StartApp.editor().get()).addframe;
        Rect before = yellow(StartApp.draw(frame));
        // The drag begins at the picture's centre, so the down lands inside its bounds.
        int x = before.centerX(), y = before.centerY();
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 10, y + 20));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 10, y + 20));
        Rect moved = yellow(StartApp.draw(frame));
        // A move of -10 and +20 must shift all four edges by exactly that much; any scaling would
        // change the width.
        assertEquals(new Rect(before.left - 10, before.top + 20, before.right - 10, before.bottom + 20), moved);

        x = moved.centerX();
        y = moved.centerY();
        // The fingers start 120 px apart, 60 on each side of the centre, and the move brings them
        // to 60 px apart, so the width should halve while the midpoint x stays the same. The
        // tolerances of 3 and 2 px allow for rounding at the filtered edges.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 60, y));
        // A second finger is reported as POINTER_DOWN with pointer index 1 shifted into the
        // action, as the system does it.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 60, y, x + 60, y));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y));
        Rect pinched = yellow(StartApp.draw(frame));
        assertEquals(moved.width() / 2.0, pinched.width(), 3);
        assertEquals(moved.centerX(), pinched.centerX(), 2);
    }

    @Test
    public void editFrameShowsAndItsDeleteCornerRemovesTheSticker() throws Exception {
        FrameLayout frame = ((EditAct) StartApp.editor().get()).addframe;
        Bitmap layer = StartApp.draw(frame);
        Rect picture = yellow(layer);
        // The pixel just left of the yellow is the white frame, so a new sticker starts in edit.
        assertEquals(Color.WHITE, layer.getPixel(picture.left - 1, picture.centerY()));
        // A point 8 px right of and above the top-right corner is about 11.3 px from it, inside
        // the red circle of radius 24.
        assertEquals(Color.RED, layer.getPixel(picture.right + 8, picture.top - 8));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, picture.right + 8, picture.top - 8));
        // A down on the circle removes the sticker from addframe.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void seekBarSetsOpacityOfTheSavedLayerWithoutEditFrame() throws Exception {
        EditAct edit = (EditAct) StartApp.editor().get();
        ((SeekBar) edit.findViewById(R.id.seeks)).setProgress(5);
        edit.findViewById(R.id.done).performClick();
        Bitmap layer = BitmapFactory.decodeFile(new File(StartApp.appFolder(), "tmp.png").getPath());
        assertEquals(127, Color.alpha(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)), 1);
        // Every pixel must be almost transparent or the sticker's yellow (low blue, high green),
        // so the saved layer has no white frame and no red circle.
        for (int i = 0; i < layer.getWidth(); i++) {
            for (int j = 0; j < layer.getHeight(); j++) {
                int pixel = layer.getPixel(i, j);
                assertTrue(Color.alpha(pixel) < 16 || Color.blue(pixel) < 40 && Color.green(pixel) > 200);
            }
        }
    }

    @Test
    public void doneExportsTheChosenLengthWithTheStickerAndOpensViewclass() throws Exception {
        EditAct edit = (EditAct) StartApp.editor().get();
        // Chooses the second background before exporting.
        edit.findViewById(R.id.imgButton2).performClick();
        edit.findViewById(R.id.done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first button of the duration dialog; the checks below expect a video of about 5
        // seconds.
        dialog.findViewById(R.id.button1).performClick();
        Intent viewer = null;
        // The loop polls up to 600 times at 100 ms, about a minute, and idles the main looper each
        // time so that onPostExecute can run and start Viewclass.
        for (int i = 0; i < 600 && viewer == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            viewer = shadowOf(edit).getNextStartedActivity();
        }
        // The file at edit.newpaths is deleted before the assertions, so it is removed even if one
        // of them fails.
        new File(edit.newpaths).delete();
        assertEquals(Viewclass.class.getName(), viewer.getComponent().getClassName());
        File video = new File(Utilsdata.exportPath);
        assertEquals(StartApp.appFolder(), video.getParentFile());
        // The name must be vd_, then fourteen digits, then .mp4.
        assertTrue(video.getName().matches("vd_\\d{14}\\.mp4"));
        // ffprobe prints the format duration as a bare number of seconds, and half a second of
        // slack is allowed.
        assertEquals(5, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath())), 0.5);

        File still = new File(StartApp.appFolder(), "still.png");
        // Pulls out one frame from 2 s into the export to check its colours.
        run("ffmpeg", "-y", "-ss", "2", "-i", video.getPath(), "-frames:v", "1", still.getPath());
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        // The corner should show the background's colour and the centre the sticker's yellow
        // scaled over the frame.
        assertNear(0x28A028, frame.getPixel(2, 2));
        assertNear(Color.YELLOW, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void doneStopsWithAMessageWhenTheBackgroundCannotBeCopied() throws Exception {
        EditAct edit = (EditAct) StartApp.editor().get();
        // Android/data was made by StartApp.launch; File.delete removes a directory only when it
        // is empty, and removing it makes saving the background fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data").delete());
        edit.findViewById(R.id.done).performClick();
        assertEquals("Cannot save the video", ShadowToast.getTextOfLatestToast());
        // Saving stops before the duration dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // Stdout is read to the end before waitFor, so a full pipe cannot stall the process; a
        // nonzero exit code fails the test.
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor());
        return output;
    }

    static void assertNear(int expected, int actual) {
        // Each channel may differ by 24 to allow for video compression.
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    /**
     * Where the picture's pure yellow stands in a drawn layer.
     */
    static Rect yellow(Bitmap layer) {
        // Stays null until the first yellow pixel, so a layer with no yellow returns null.
        Rect bounds = null;
        for (int i = 0; i < layer.getWidth(); i++) {
            for (int j = 0; j < layer.getHeight(); j++) {
                // Only exact Color.YELLOW counts, so edge pixels blended by filtering fall outside
                // the box.
                if (layer.getPixel(i, j) == Color.YELLOW) {
                    if (bounds == null) {
                        bounds = new Rect(i, j, i + 1, j + 1);
                    }
                    // The box grows to cover every yellow pixel found, column by column.
                    bounds.union(i, j, i + 1, j + 1);
                }
            }
        }
        return bounds;
    }

    /**
     * A touch with one finger per x, y pair.
     */
    static MotionEvent touch(int action, float... xy) {
        // One pointer for each x, y pair; an odd trailing value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so the first pair is pointer 0.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, device, flags and source are all zero; only the action and the
        // pointers matter to the views under test.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
