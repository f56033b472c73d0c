/*
 * Opens the camera from the gallery once an animation ends; Animator also calls onAnimationEnd
 * after a cancel, so a cancelled pulse still opens it.
 */
package app.gallery.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.media.sea.activities.ActivityGallery;

public class GalleryAnimEndListener extends AnimatorListenerAdapter {
  public final ActivityGallery gallery;

  public GalleryAnimEndListener(ActivityGallery gallery) {
    this.gallery = gallery;
  }

  @Override public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    ActivityGallery.openCamera(gallery);
  }
}
