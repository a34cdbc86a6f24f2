/*
 * Fills a grid with one image cell per saved video path. New cells are inflated from the given
 * layout, recycled cells are reused, and Glide loads a picture from each local video file into its
 * cell.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One grid cell per saved video path, showing that video's thumbnail.
 */
public class Adapter_Module_List extends ArrayAdapter<String> {
    /**
     * The layout inflated for new cells; its root must be an ImageView, because getView casts the
     * whole cell to one.
     */
    int resource;

    public Adapter_Module_List(Context context, int resource, ArrayList<String> paths) {
        super(context, resource, paths);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The path becomes a file Uri so that Glide reads the local video; a recycled cell gets
        // the current position's item, not the one it showed before.
        Glide.with(getContext()).load(Uri.fromFile(new File(getItem(position)))).into((ImageView) convertView);
        return convertView;
    }
}
