/*
 * Reports that the older GPUImageView save path has finished by showing the saved Uri in a short
 * toast, using the editor activity as the toast's context.
 */
package app.base;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SaveResultCallback implements GPUImageView.OnPictureSavedListener {
  public final BaseEditorActivity activity;

  public SaveResultCallback(BaseEditorActivity activity) {
    this.activity = activity;
  }

  @Override public void onPictureSaved(Uri uri) {
    Log.e("BaseActivity", "onPictureSaved: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    Toast.makeText(activity,
        "Image saved: " + uri.toString(),
        Toast.LENGTH_SHORT).show();
  }
}
