/*
 * Static fields that carry state from one activity to the next in place of intent extras; each
 * read sees whatever the last writer left there.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.graphics.Bitmap;

public class Utilsa {
    // MyCreation sets 0 before opening VideoPreview, which reads it for its path and its Back.
    public static int previewFrom;
    // The picked picture, placed by EditAct as its sticker.
    public static Bitmap pickedBitmap;
}
