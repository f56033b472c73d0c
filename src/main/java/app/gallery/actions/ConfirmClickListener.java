/*
 * Confirms a picked image: when the gallery's addMaskPicture equals 8193, the Uri goes back to the
 * caller as an OK result; otherwise launchDestination opens it. The gallery finishes in both
 * cases.
 */
package app.gallery.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.media.sea.activities.ActivityGallery;

public class ConfirmClickListener implements View.OnClickListener {
  public final Uri uri;
  public final ActivityGallery.ImageAdapter parent;

  public ConfirmClickListener(ActivityGallery.ImageAdapter parentAdapter, Uri uri) {
    this.parent = parentAdapter;
    this.uri = uri;
  }

  @Override public void onClick(View v) {
    if (parent.gallery.addMaskPicture == 8193) {
      final Intent intent = new Intent();
      intent.setData(uri);
      parent.gallery.setResult(Activity.RESULT_OK, intent);
    } else {
      parent.gallery.launchDestination(uri);
    }
    // setResult has to run before finish for the caller to receive the Uri.
    parent.gallery.finish();
  }
}
