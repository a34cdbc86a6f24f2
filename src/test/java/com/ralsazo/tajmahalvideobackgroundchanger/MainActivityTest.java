/*
 * Tests the first screen. A picked picture reaches the editor through Utilsa.pickedBitmap and
 * shows at the centre of addframe, a cancelled pick leaves MainActivity open and starts nothing,
 * and the second button opens MyCreation.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pickedPictureOpensTheEditorWithItAsTheSticker() throws Exception {
        EditAct edit = (EditAct) StartApp.editor().get();
        // 40 is the width of the picture StartApp.editor saves, so the bitmap was decoded from
        // that file at full size.
        assertEquals(40, Utilsa.pickedBitmap.getWidth());
        Bitmap layer = StartApp.draw(edit.addframe);
        // The sticker is fitted and centred, so the centre of the drawn frame must be yellow.
        assertEquals(Color.YELLOW, layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
    }

    @Test
    public void cancelledPickStaysAndMyCreationsOpens() throws Exception {
        Activity main = StartApp.launch().get();
        main.findViewById(R.id.btnstart).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // RESULT_CANCELED with null data takes the guard's failing branch.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // No EditAct starts, and the screen stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.btncreation).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
