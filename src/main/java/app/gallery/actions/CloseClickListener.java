/*
 * Closes the gallery screen when the view it is attached to is clicked.
 */
package app.gallery.actions;

import android.view.View;

import com.media.sea.activities.ActivityGallery;

public class CloseClickListener implements View.OnClickListener {
  
  public final ActivityGallery gallery;
  
  public CloseClickListener(ActivityGallery gallery) {
    this.gallery = gallery;
  }
  
  @Override public void onClick(View v) {
    gallery.finish();
  }
}
