/*
 * Handles a tap by playing a 200 ms pulse that scales the gallery's take-photo button down to 95%
 * and back on both axes at once, then opens the camera when the animation ends.
 */
package app.gallery.actions;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.media.sea.activities.ActivityGallery;

public class BounceClickListener implements View.OnClickListener {

  public final ActivityGallery gallery;

  public BounceClickListener(ActivityGallery gallery) {
    this.gallery = gallery;
  }

  @Override public void onClick(View v) {
    // 播放弹出效果
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(gallery.takePhotoButton, "scaleY", 1.0f, 0.95f, 1.0f);
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(gallery.takePhotoButton, "scaleX", 1.0f, 0.95f, 1.0f);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(scaleY).with(scaleX);
    animatorSet.setDuration(200);
    animatorSet.addListener(new GalleryAnimEndListener(gallery));
    animatorSet.start();
  }
}
