package com.media.sea;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.media.sea.activities.ActivityGallery;
import com.media.sea.activities.ActivityPrivacy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Home screen. Every tile and the menu icon route to onViewClicked, which picks the gallery mode
 * or an outside action by view id.
 */
public class MainActivity extends AppCompatActivity {

    public LinearLayout ll_art_text;
    public LinearLayout ll_color_overlay;
    public LinearLayout ll_color_split;
    public LinearLayout ll_curve;
    public LinearLayout ll_double_exposure;
    public LinearLayout ll_shape_mask;
    public ImageView icon_menu;
    public LinearLayout ll_share;
    public LinearLayout ll_rate_us;
    public LinearLayout ll_privacy;
    public DrawerLayout dr_main;
    public TextView tv_version;

    public boolean backPressedOnce = false;
    public Intent destinationIntent;
    /**
     * Checked on every tile tap. Any one not yet granted sends the whole missing set to a single
     * runtime request.
     */
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public List<String> permissionsToRequest = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 must match the code passed to requestPermissions in onViewClicked.
        if (requestCode == 1) {
            // A single refusal aborts the launch; all requested permissions must be granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied,please retry!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // destinationIntent still holds the intent built by the tap that triggered the
            // request, kept across a rotation by onSaveInstanceState.
            startActivity(destinationIntent);
        }
    }

    public void onViewClicked(View view) {
        int viewId = view.getId();

        // Built before the id checks so every tile branch only adds its "destination" extra. An id
        // with no branch opens the gallery with no extra.
        destinationIntent = new Intent(MainActivity.this, ActivityGallery.class);
        if (viewId == R.id.icon_menu) {
            if (!dr_main.isDrawerOpen(GravityCompat.START)) {
                dr_main.openDrawer(GravityCompat.START);
            }
            return;
        } else if (viewId == R.id.ll_color_split) {
            destinationIntent.putExtra("destination", "ActivityColorSplit");
        } else if (viewId == R.id.ll_privacy) {
            destinationIntent = new Intent(MainActivity.this, ActivityPrivacy.class);
            startActivity(destinationIntent);
            return;
        } else if (viewId == R.id.ll_rate_us) {
            try {
                String packageName = Objects.requireNonNull(getPackageName());
                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                // Try the store app first. Fall back to the web page only when no app resolves the
                // market link.
                rateApp.setData(Uri.parse("market://details?id=" + packageName));
                if (rateApp.resolveActivity(getPackageManager()) != null) {
                    startActivity(rateApp);
                    return;
                }
                rateApp = new Intent(Intent.ACTION_VIEW);
                rateApp.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (rateApp.resolveActivity(getPackageManager()) != null) {
                    startActivity(rateApp);
                    return;
                }
                Toast.makeText(MainActivity.this, "Browser not found!", Toast.LENGTH_SHORT).show();
            } catch (Exception unused) {
                Toast.makeText(MainActivity.this, "Unknown error!", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (viewId == R.id.ll_share) {
            // The market link is sent as plain text.
            Uri uri = Uri.parse("market://details?id=" + Objects.requireNonNull(getPackageName()));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
            startActivity(Intent.createChooser(sharingIntent, "Share"));
            return;
        } else if (viewId == R.id.ll_color_overlay) {
            destinationIntent.putExtra("destination", "ActivityColorOverlay");
        } else if (viewId == R.id.ll_art_text) {
            destinationIntent.putExtra("destination", "ActivityArtText");
        } else if (viewId == R.id.ll_double_exposure) {
            destinationIntent.putExtra("destination", "ActivityDoubleExposure");
        } else if (viewId == R.id.ll_shape_mask) {
            destinationIntent.putExtra("destination", "ActivityShareMask");
        } else if (viewId == R.id.ll_curve) {
            destinationIntent.putExtra("destination", "ActivityCurve");
        }
        // Cleared first so results from an earlier tap never carry over.
        permissionsToRequest.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (permissionsToRequest.isEmpty()) {
            launchIntent(destinationIntent);
        } else {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), 1);
        }
    }

    public final void launchIntent(Intent destinationIntent) {
        startActivity(destinationIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        tv_version.setText("1.0.1");
        if (savedInstanceState != null) {
            destinationIntent = savedInstanceState.getParcelable("destinationIntent");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("destinationIntent", destinationIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dr_main.isDrawerOpen(GravityCompat.START)) {
                dr_main.closeDrawer(GravityCompat.START);
                return true;
            } else if (!this.backPressedOnce) {
                this.backPressedOnce = true;
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.backPressedOnce = false;
                    }
                }, 2000);
                return true;
            } else {
                // The task goes to the background instead of finishing the activity.
                return moveTaskToBack(true);
            }
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
