/*
 * Captures the contents of a GPUImageView on a background thread and writes it as a JPEG at
 * quality 100 to directory/fileName, creating missing parent directories first. Once the file is
 * written, it is passed to MediaScanner and a toast with its absolute path is posted through a
 * Handler made in the constructor.
 */
package com.media.sea.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import common.core.media.gallery.scan.MediaScanner;

@SuppressLint("StaticFieldLeak")
public class SaveTask extends AsyncTask<Void, Void, Void> {

    public final String fileName;
    public final String directory;
    public final int targetWidth;
    public final int targetHeight;
    public final Handler handler;
    public GPUImageView imageView;
    public Context context;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the task must be built on a
     * Looper thread (normally the UI thread) for the toast to show.
     */
    public SaveTask(Context context, String directory, String fileName, GPUImageView imageView,GPUImageView.OnPictureSavedListener listener) {
        this.directory = directory;
        this.fileName = fileName;
        targetWidth = 0;
        targetHeight = 0;
        handler = new Handler();
        this.context=context;
        this.imageView=imageView;
    }



    @Override
    public Void doInBackground(Void... params) {
        try {
            Bitmap result;
            // The constructor fixes targetWidth at 0, so capture() at the view's own size is the
            // call taken.
            if (targetWidth != 0) {
                result = imageView.capture(targetWidth, targetHeight);
            } else {
                result = imageView.capture();
            }
            saveBitmap(directory, fileName, result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void saveBitmap(String folderName, String fileName, Bitmap bitmap) {
        File out = new File(folderName + "/" + fileName);
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws an IOException that the catch handles.
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            // Reached only once the picture is written.
            MediaScanner.scanFile(context,out);
            // saveBitmap runs on the worker thread, so the toast is posted to the handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, new StringBuilder("Image saved:").append(out.getAbsolutePath()).toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
