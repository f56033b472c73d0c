/*
 * Base screen for the image editors: onCreate inflates a shared layout, and initViews wires the
 * back and done icons, sets a title chosen by the concrete subclass, loads the launching intent's
 * Uri into a GPUImageView and adds the subclass's bottom panel. The back key and the back icon
 * share the hasEdits and saved flags, and ask for confirmation only while edits exist and no save
 * has started. saveImage picks its folder by Android version and marks the screen saved as soon as
 * a save is launched.
 */
package app.base;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.media.sea.R;
import com.media.sea.activities.ActivityArtText;
import com.media.sea.activities.ActivityColorOverlay;
import com.media.sea.activities.ActivityColorSplit;
import com.media.sea.activities.ActivityCurve;
import com.media.sea.activities.ActivityDoubleExposure;
import com.media.sea.activities.ActivityShareMask;
import com.media.sea.util.SaveTask;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public abstract class BaseEditorActivity extends AppCompatActivity {

  public int captureHeight;
  public int captureWidth;
  /**
   * Together with saved, this gates the unsaved-changes prompt: exit prompts only when this is
   * true and saved is false.
   */
  public boolean hasEdits;
  public boolean saved;
  public GPUImageView imageView;
  public FrameLayout cropArea;

  /**
   * Subclasses supply their tool controls here; the returned view must have no parent, since
   * initViews adds it to the bottom container and addView rejects a view that is already attached.
   */
  public abstract View createBottomPanel(ViewGroup parent);

  public String getScreenTitle() {
    // Checked in a fixed order against the six known editor subclasses; any other subclass gets an
    // empty title.
    return this instanceof ActivityArtText ? "Art text"
        : this instanceof ActivityColorOverlay ? "Color overlay"
            : this instanceof ActivityColorSplit ? "Color split"
                : this instanceof ActivityCurve ? "Curve"
                    : this instanceof ActivityDoubleExposure ? "Double exposure"
                        : this instanceof ActivityShareMask ? "Share mask" : "";
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initViews, which looks up every view by id in it.
    setContentView(R.layout.layout_base_activity);
    initViews(getIntent().getData());
  }

  @Override public void onBackPressed() {
    if (hasEdits && !saved) {
      showExitDialog();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * imageView and cropArea are assigned before createBottomPanel runs, so a subclass panel can use
   * them when it is built.
   */
  public void initViews(Uri data) {
    cropArea = findViewById(R.id.fl_crop_area);
    imageView = findViewById(R.id.fl_container);
    findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (hasEdits && !saved) {
          showExitDialog();
        } else {
          finish();
        }
      }
    });
    findViewById(R.id.icon_done).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        saveImage();
      }
    });
    ((TextView) findViewById(R.id.tv_title)).setText(getScreenTitle());
    loadImage(imageView, data);

    FrameLayout container = findViewById(R.id.bottom_container);
    container.addView(createBottomPanel(container));
  }


  /**
   * 加载图片
   */
  public void loadImage(GPUImageView imageView, Uri uri) {
    // Subclasses can override this to load the Uri another way; a null Uri from an intent without
    // data is passed on as it is.
    imageView.setImage(uri);
  }

  public final void showExitDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle("Changes unsaved!");
    dialogBuilder.setMessage("Changes will not be saved,are you sure to exit?");
    dialogBuilder.setIcon(R.drawable.ic_warning_black_24dp);
    // Not cancelable, so back or an outside touch cannot dismiss it; only Cancel, which just
    // closes the dialog, or OK, which finishes the activity.
    dialogBuilder.setCancelable(false);
    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {

      }
    });

    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });
    dialogBuilder.show();
  }


  /**
   * 保存图片
   */
  public void saveImage() {
    // compatible with Android 10.0
    String imageName = System.currentTimeMillis() + ".jpg";

    // API 29 and up write into the app-specific pictures folder, which getExternalFilesDir returns
    // as null when shared storage is unavailable; older versions write to DCIM/Camera on external
    // storage.
    if (Build.VERSION.SDK_INT >= 29) {
      File fileFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      if (fileFolder != null) {
        String path = fileFolder.getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
          // Running on the thread-pool executor keeps this save from queueing behind other
          // AsyncTasks, which a plain execute call runs one at a time.
          new SaveTask(this, path, imageName, imageView, new GPUImageView.OnPictureSavedListener() {
            @Override public void onPictureSaved(Uri uri) {
              Log.e("BaseActivity", "onPictureSaved: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
              Toast.makeText(BaseEditorActivity.this, "Image saved: ", Toast.LENGTH_SHORT).show();
            }
          }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          // Set as soon as a save is started, before any callback reports completion; from then
          // on exit skips the prompt. Without a folder no save starts, and the prompt stays.
          saved = true;
        }
      }
    } else {
      //文件路径
      String path = Environment.getExternalStorageDirectory()
          + File.separator + Environment.DIRECTORY_DCIM
          + File.separator + "Camera" + File.separator;

      if (!TextUtils.isEmpty(path)) {
        imageView.saveToPictures(path, imageName, new SaveResultCallback(this));
        saved = true;
      }
    }
  }

  /**
   * 将View转化成Bitmap的方法
   */
  public Bitmap captureView(View view) {
    // The view must already be laid out: with a width or height of zero, Bitmap.createBitmap
    // throws.
    int w = view.getWidth();
    int h = view.getHeight();
    Log.e("loadBitmapFromView", "loadBitmapFromView: w" + w + "  h:" + h);

    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmp);
    c.drawColor(Color.WHITE);/** 如果不设置canvas画布为白色，则生成透明 */
    view.draw(c);
    return bmp;
  }
}
