package com.ralsazo.tajmahalvideobackgroundchanger;

import android.graphics.Bitmap;

public class Utilsa {
    // MyCreation sets 0 before opening VideoPreview, which reads it for its path and its Back.
    public static int toss;
    // The picked picture, placed by EditAct as its sticker.
    public static Bitmap rem_bit;
}
