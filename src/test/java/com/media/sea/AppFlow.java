package com.media.sea;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.media.sea.activities.ActivityGallery;

import app.base.BaseEditorActivity;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Walks the app as a person would: home, a tile, the gallery, a picture, the editor. */
public final class AppFlow {
    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone reports OpenGL ES 2, which GPUImage asks for. */
    public static void reportGles2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Puts a picture into the phone's MediaStore, as a camera or download would. */
    public static Uri addPicture(String name, String mime, int color, long modifiedSeconds, long size) throws Exception {
        // The top-left quarter in the given colour, the rest white, so flips and turns show.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawRect(0, 0, 32, 24, paint);
        return addPicture(name, mime, bitmap, modifiedSeconds, size);
    }

    public static Uri addPicture(String name, String mime, Bitmap bitmap, long modifiedSeconds, long size) throws Exception {
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Images.Media.SIZE, size);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(mime.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The back key, pressed and released, as the phone delivers it. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the main thread runs what it queued (ButterKnife's listeners debounce until then). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger: down at the first point, moving through the others, then up. */
    public static void drag(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the seek bar where the given progress lies, as a finger sets it. */
    public static void seek(SeekBar bar, int progress) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        drag(bar, bar.getPaddingLeft() + track * progress / (float) bar.getMax(), bar.getHeight() / 2f);
    }

    /** Taps the item at the given position of a list that the screen has laid out. */
    public static void tapItem(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon_item));
    }

    public static MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The intent of the activity of the given type that the given one started, taken off the phone's list. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(from).clearNextStartedActivities();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }

    /** From the home screen, with the permissions granted, through a tile into the gallery, as it starts loading. */
    public static ActivityController<ActivityGallery> startGallery(int tileId) {
        grantPermissions();
        MainActivity home = startHome();
        click(home.findViewById(tileId));
        return Robolectric.buildActivity(ActivityGallery.class, started(home, ActivityGallery.class)).setup();
    }

    public static ActivityGallery openGallery(int tileId) throws InterruptedException {
        return listed(startGallery(tileId).get());
    }

    public static ActivityGallery openFor(Intent intent) throws InterruptedException {
        return listed(Robolectric.buildActivity(ActivityGallery.class, intent).setup().get());
    }

    /** The gallery, once it has listed the pictures. */
    public static ActivityGallery listed(ActivityGallery gallery) throws InterruptedException {
        idleUntil(() -> gallery.loadingBar.getVisibility() == View.GONE);
        return gallery;
    }

    /** The grid's item, after the layout pass that puts in the items the loader found. */
    public static View gridItem(ActivityGallery gallery, int position) {
        RecyclerView grid = gallery.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home tile, gallery, the first picture: the editor that the tile names, with its picture. */
    public static <T extends BaseEditorActivity> T openEditor(int tileId, Class<T> type) throws Exception {
        return openEditorController(tileId, type).get();
    }

    /** Also waits until the picture has loaded, as a person would before editing. */
    public static <T extends BaseEditorActivity> ActivityController<T> openEditorController(int tileId, Class<T> type) throws Exception {
        reportGles2();
        addPicture("photo.jpg", "image/jpeg", 0xFF3366CC, 1000, 5000);
        ActivityGallery gallery = openGallery(tileId);
        gridItem(gallery, 0).performClick();
        ActivityController<T> editor = follow(gallery, type);
        idleUntil(() -> loadedPicture(editor.get()) != null);
        return editor;
    }

    public static Bitmap loadedPicture(BaseEditorActivity editor) {
        return ReflectionHelpers.getField(editor.imageView.getGPUImage(), "currentBitmap");
    }
}
