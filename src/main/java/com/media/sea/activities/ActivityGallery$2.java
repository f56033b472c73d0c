package com.media.sea.activities;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Background loader that collects the gallery's rows and hands them to its handler. It holds a
 * reference to the activity.
 */
public class ActivityGallery$2 implements Runnable {
    public final ActivityGallery gallery;

    /***从手机裝置中检索所有图片并缓存*****/
    @Override
    public void run() {
        List<Uri> photoUris = new ArrayList<>();

        // AND binds tighter than OR, so this selects JPEGs of any size, or PNGs larger than 100000
        // bytes. The newest modified come first.
        Cursor cursor = this.gallery.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "_size", "_display_name"},
                "mime_type=? or mime_type=? and _size>?",
                new String[]{"image/jpeg", "image/png", "100000"},
                "date_modified desc"
        );

        if (cursor != null) {
            int count=0;

            while (cursor.moveToNext()) {
                //指定列的索引
                String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                count++;
                photoUris.add(this.gallery.findOrInsertImageUri(imagePath));

                // The check runs after the add, so an interrupt stops the loop with the current
                // row already listed.
                if(Thread.currentThread().isInterrupted())break;
                // The early message shows the first 40 images before the rest finish loading.
                if(count==40)this.gallery.handler.obtainMessage(1, new ArrayList<>(photoUris)).sendToTarget();
            }
            cursor.close();

        }
        // Also sent when the query returns no cursor, so the loading bar is still hidden.
        this.gallery.handler.obtainMessage(1, photoUris).sendToTarget();

    }

    public ActivityGallery$2(ActivityGallery activitygallery)
    {
        gallery = activitygallery;
    }
}
