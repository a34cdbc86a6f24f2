/*
 * Opens on two buttons: one asks the system gallery for a single image, the other starts
 * MyCreation. A picked image is decoded into the shared Utilsa.pickedBitmap before EditAct starts,
 * so the editor reads the picture from there and not from an intent extra.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * The start: pick a picture to place over a background video, or open the saved videos.
 */
public class MainActivity extends Activity {
    /**
     * Request code that links the gallery's answer back to this screen in onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose one picture,
                // and the choice comes back to onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PICK_IMAGE);
            }
        });
        findViewById(R.id.btncreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreation.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves this screen as it is.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // The bitmap is decoded before the editor starts because EditAct reads it from
                // Utilsa. An IOException from opening the stream skips starting EditAct and leaves
                // this screen open.
                Utilsa.pickedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(MainActivity.this, EditAct.class));
            } catch (IOException e) {
                // A failed open is only logged.
                Log.e("pick", e.toString());
            }
        }
    }
}
