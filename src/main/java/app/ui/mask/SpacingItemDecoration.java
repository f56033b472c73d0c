/*
 * Gives every RecyclerView item, the last one included, a gap on its right equal to spacing
 * converted by DensityUtil.dp2px; the other sides are left unset.
 */
package app.ui.mask;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.editor.util.DensityUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public Context context;
    
    public SpacingItemDecoration(Context context,int spacing) {
        this.context = context;
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The conversion runs on every call, so a later change to spacing takes effect on the next
        // layout.
        outRect.right = DensityUtil.dp2px(context,spacing);
    }
}
