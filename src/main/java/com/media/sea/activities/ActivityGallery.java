/*
 * Shows the device's JPEG and PNG images in a three-column grid, lets the user pick one or take a
 * photo, and opens the editor named by the "destination" extra with the chosen image. Each onStart
 * clears the grid and starts a PhotoLoader thread, which queries the media store, turns each path
 * into a content Uri and posts the rows to GalleryHandler. The handler copies those rows into
 * photoUris on the main thread, where ImageAdapter reads them. The camera path writes into
 * photoFile, which survives recreation through the saved state, and returns through
 * onActivityResult with request code 2.
 */
package com.media.sea.activities;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.sea.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.gallery.actions.BounceClickListener;
import app.gallery.actions.CloseClickListener;
import app.gallery.actions.ConfirmClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class ActivityGallery extends AppCompatActivity {

    public List<Uri> photoUris;
    public File photoFile;
    public ImageView takePhotoButton;
    /**
     * Created with the activity on the main thread, so its messages are handled there; PhotoLoader
     * posts its rows through this instance.
     */
    public GalleryHandler handler = new GalleryHandler();
    public RecyclerView recyclerView;

    public ImageAdapter adapter;
    public Thread loaderThread;

    /**
     * Static, so it is shared by every instance and overwritten by each onCreate;
     * launchDestination reads it to choose the editor.
     */
    public static String destination;
    public int addMaskPicture;
    public ProgressBar loadingBar;

    /**
     * Runs on the main thread. Message 1 comes from the loader thread, once after 40 rows and
     * again when loading ends, so it can be handled twice. It carries the rows loaded so far;
     * photoUris, which the grid reads, changes only on the main thread.
     */
    @SuppressLint("HandlerLeak") public class GalleryHandler extends Handler {
        @Override public void handleMessage(Message msg) {

            if(msg.what == 1){
                if(adapter != null && recyclerView != null){
                    photoUris.clear();
                    photoUris.addAll((List<Uri>) msg.obj);
                    // The grid receives its adapter only here, when the loader's first rows
                    // arrive, and not in onCreate.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    loadingBar.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        destination = getIntent().getStringExtra("destination");
        addMaskPicture = getIntent().getIntExtra("add_mask_picture", 0);
        // The camera may outlive this instance; the photo's file comes back with the saved state.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }

        photoUris = new ArrayList<>();

        adapter = new ImageAdapter();
        // The stable ids come from getItemId, which hashes each row's Uri.
        adapter.setHasStableIds(true);

        loadingBar = findViewById(R.id.pb_loading);

        takePhotoButton = findViewById(R.id.icon_take_photo);
        takePhotoButton.setOnClickListener(new BounceClickListener(this));
        recyclerView = findViewById(R.id.rv_gallery);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        findViewById(R.id.icon_back).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Holds the thumbnail view of one gallery item.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            // Find the ImageView in the layout using its ID.
            imageView = itemView.findViewById(R.id.img_item);
        }
    }

    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ActivityGallery gallery = ActivityGallery.this;

        @Override
        public long getItemId(int position){
            // Uses the Uri's hash as the item id that setHasStableIds in onCreate asks for, so
            // equal Uris give equal ids.
            return photoUris.get(position).hashCode();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflate the item_photo.xml layout into a view.
            View view = LayoutInflater.from(ActivityGallery.this).inflate(R.layout.item_photo, parent, false);
            // Create and return an instance of the ViewHolder.
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            Uri path = photoUris.get(position);
            // A null entry, which findOrInsertImageUri returns for a path whose file is missing,
            // loads nothing here but still gets the click listener below.
            if (path != null) {
                // Configure the loading options.
                RequestOptions options = new RequestOptions().skipMemoryCache(true)
                        .centerCrop();
                // Load the image into the imageView from our ViewHolder.
                RequestBuilder<Drawable> drawableTypeRequest = Glide.with(ActivityGallery.this).asDrawable();
                // Pass the Uri path to the request.
                drawableTypeRequest.load(path);
                // skipMemoryCache makes Glide bypass its memory cache for these thumbnails, and
                // centerCrop fills the view by cropping the image.
                drawableTypeRequest.apply(options)
                        .into(photoHolder.imageView);
            }

            // The listener receives this adapter, whose gallery field points back at the activity,
            // together with the row's Uri.
            photoHolder.imageView.setOnClickListener(new ConfirmClickListener(this, path));
        }

        @Override
        public int getItemCount() {
            return photoUris.size();
        }
    }


    @Override public void onStart() {
        super.onStart();
        // Each start reloads from scratch: the bar shows and the grid stays empty until the
        // loader's first message arrives.
        if(loadingBar.getVisibility() != View.VISIBLE){
            loadingBar.setVisibility(View.VISIBLE);
        }
        photoUris.clear();
        adapter.notifyDataSetChanged();
        // A thread can only be started once, so a used one is replaced; one still loading stops.
        if(loaderThread==null || loaderThread.getState() != Thread.State.NEW) {
            if (loaderThread != null) loaderThread.interrupt();
            loaderThread = new Thread(new PhotoLoader(this));
        }
        loaderThread.start();

    }

    // Starts the camera capture for the given gallery.
    public static void openCamera(ActivityGallery gallery) {
        gallery.startCameraCapture();
    }

    public final void startCameraCapture() {
        // The photo goes to DCIM/Camera on external storage and is named by the current time in
        // milliseconds plus ".jpg".
        String path = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera"
                + File.separator;
        photoFile = new File(path, Calendar.getInstance().getTimeInMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            } else {
                photoFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.animerays.animewallpaper.fileprovider", photoFile) : Uri.fromFile(photoFile);
        Intent takePhotoInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoInt.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 2 is the value onActivityResult checks for.
        startActivityForResult(takePhotoInt, 2);
    }

    public final void launchDestination(Uri imageUri) {

        // An empty destination, or one matching none of the names below (compared ignoring case),
        // starts nothing.
        if (!TextUtils.isEmpty(destination)) {

                 Intent intent = null;

                if (destination.equalsIgnoreCase("ActivityColorSplit")) {
                    intent = new Intent(ActivityGallery.this,ActivityColorSplit.class);
                } else if (destination.equalsIgnoreCase("ActivityColorOverlay")) {
                    intent = new Intent(ActivityGallery.this,ActivityColorOverlay.class);
                } else if (destination.equalsIgnoreCase("ActivityArtText")) {
                    intent = new Intent(ActivityGallery.this,ActivityArtText.class);
                } else if (destination.equalsIgnoreCase("ActivityDoubleExposure")) {
                    intent = new Intent(ActivityGallery.this,ActivityDoubleExposure.class);
                } else if (destination.equalsIgnoreCase("ActivityShareMask")) {
                    intent = new Intent(ActivityGallery.this,ActivityShareMask.class);
                } else if (destination.equalsIgnoreCase("ActivityCurve")) {
                    intent = new Intent(ActivityGallery.this,ActivityCurve.class);
                }

                if(intent!=null){
                    // The image Uri travels to the editor as the intent's data.
                    intent.setData(imageUri);
                    startActivity(intent);
                }
            }

    }

    @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 2 && resultCode == RESULT_OK) {
                // Uses photoFile from startCameraCapture or from the restored state; the scan
                // broadcast then asks the media scanner to index that file so later loads can list
                // it.
                Uri photoUri = Uri.fromFile(photoFile);
                launchDestination(photoUri);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
            }
        }

    /***查询当前图片在相册中的Uri******/
    public Uri findOrInsertImageUri(String path){
        // Looks up the media row whose _data column equals the given path.
        Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[]{"_id"},"_data=? ",new String[]{path},null);
        try{
            if(cursor!=null&&cursor.moveToFirst()){
                int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri baseUri=Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri,""+id);
            }else{
                // With no row for the path, an existing file is inserted with only its path and
                // the new row's Uri is returned; a missing file gives null.
                if(new File(path).exists()){
                    ContentValues values=new ContentValues();
                    values.put(MediaStore.Images.Media.DATA,path);
                    return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
                }else{
                    return null;
                }
            }

        }finally{
            // Runs on every return above, so the cursor is closed on each path through the method.
            if(cursor!=null)cursor.close();
        }
    }
    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a camera result can still find its file after the
        // activity is recreated.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override public void onDestroy() {
        if (loaderThread!=null) loaderThread.interrupt();
        // Drops messages queued before this point, so none of them reaches the handler after
        // destroy.
        if (handler!=null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Background loader that collects the gallery's rows and hands them to its handler. It holds a
     * reference to the activity.
     */
    public static class PhotoLoader implements Runnable {
        public final ActivityGallery gallery;

        /***从手机裝置中检索所有图片并缓存*****/
        @Override
        public void run() {
            List<Uri> photoUris = new ArrayList<>();

            // Rows come newest first by date_modified. In SQL, AND binds before OR, so the 100000
            // size limit applies only to PNG rows and every JPEG row matches.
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
                    // Each row costs another query through findOrInsertImageUri on the activity,
                    // and that call may insert a media row.
                    photoUris.add(this.gallery.findOrInsertImageUri(imagePath));

                    // The check runs after the row is added; breaking out skips the 40-row post
                    // but not the final post below.
                    if(Thread.currentThread().isInterrupted())break;
                    // At the 40th row a copy is posted so the first screen shows early; the copy
                    // stays fixed while this list keeps growing.
                    if(count==40)this.gallery.handler.obtainMessage(1, new ArrayList<>(photoUris)).sendToTarget();
                }
                cursor.close();

            }
            // Sent even when the query returned null or the thread was interrupted, so the handler
            // receives a final list in those cases too, possibly an empty one.
            this.gallery.handler.obtainMessage(1, photoUris).sendToTarget();

        }

        public PhotoLoader(ActivityGallery activitygallery)
        {
            gallery = activitygallery;
        }
    }
}
