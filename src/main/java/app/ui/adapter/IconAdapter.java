/*
 * Shows a list of drawable resource ids as icons in a RecyclerView, inflating layoutRes for each
 * item. Each holder's icon gets an ItemClickListener when the holder is created, and a tap hands
 * the tapped icon's resource id, not its position, to itemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.media.sea.R;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter {
    public Context context;
    public int layoutRes;//布局文件
    public List<Integer> icons;//图标资源的数据集合
    /**
     * Must be assigned before any icon is tapped, since ItemClickListener calls it without a
     * check.
     */
    public OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public IconAdapter(Context context, int layoutRes, List<Integer> icons) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.icons = icons;
    }
    //初始化视图和数据
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates IconViewHolder.
        IconViewHolder iconViewHolder= (IconViewHolder) holder;

        //icons集合是图标资源的数据
        int resource = icons.get(position);
        iconViewHolder.icon.setImageResource(resource);
    }

    //ViewHolder中缓存了各种UI视图
    public class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must contain an ImageView with the id icon_item.
            icon = itemView.findViewById(R.id.icon_item);
            ConstraintLayout clContainer = itemView.findViewById(R.id.cl_container);
        }
    }
    //通过layInflater动态创建视图
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutRes,parent,false);
        IconViewHolder iconViewHolder = new IconViewHolder(itemView);
        //为图标设置监听
        iconViewHolder.icon.setOnClickListener(new ItemClickListener(this,iconViewHolder));

        return iconViewHolder;
    }

    //定义接口
    public interface OnItemClickListener{
        void onItemClick(int resource);
    }
}
