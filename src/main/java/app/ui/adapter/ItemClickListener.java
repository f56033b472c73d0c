/*
 * Forwards a tap on an icon to the adapter's item listener, passing the resource id at the
 * holder's current adapter position.
 */
package app.ui.adapter;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
  public final IconAdapter adapter;
  public final IconAdapter.IconViewHolder holder;

  public ItemClickListener(IconAdapter adapter, IconAdapter.IconViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override public void onClick(View v) {
    //获得点击item的位置
    int adapterPosition = holder.getAdapterPosition();
    adapter.itemClickListener.onItemClick(adapter.icons.get(adapterPosition));
  }
}
