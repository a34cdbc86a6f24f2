/*
 * Shows the .mp4 files in the app-name folder on external storage as a grid and opens a tapped one
 * in VideoPreview, with its path in the "selvideo" extra; back returns to MainActivity. getfiles
 * fills almp4 before the adapter is built around that same list.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends Activity {
    Context cn = MyCreation.this;
    ArrayList<String> almp4 = new ArrayList<>();
    GridView grid;
    ImageView btnback;
    Adapter_Module_List adapter_module_list;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);
        // The same folder EditAct builds its vd_ export paths in.
        path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        init();
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getfiles();
        adapter_module_list = new Adapter_Module_List(cn, R.layout.grid_ad, almp4);
        grid.setAdapter(adapter_module_list);
    }

    void getfiles() {
        almp4.clear();
        File file = new File(path);
        // The folder is created when it does not yet exist, before it is listed.
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] allFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        for (int i = 0; i < allFiles.length; i++) {
            almp4.add(allFiles[i].getPath());
        }
        // Sorts full paths in reverse string order; for names of the form vd_ plus a 14-digit
        // timestamp this puts the newest file first.
        Collections.sort(almp4, Collections.reverseOrder());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utilsa.previewFrom = 0;
                Intent i = new Intent(cn, VideoPreview.class);
                // position indexes almp4, the same sorted list the adapter was given.
                i.putExtra("selvideo", almp4.get(position));
                startActivity(i);
            }
        });
    }

    void init() {
        grid = findViewById(R.id.grid);
        btnback = findViewById(R.id.btnback);
    }

    /**
     * The super call finishes this screen, and MainActivity is then started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(cn, MainActivity.class);
        startActivity(i);
        finish();
    }
}
