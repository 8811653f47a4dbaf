/*
 * Grid adapter that builds each cell as a padded square ImageView. On bind, it looks up the
 * drawable whose resource name is the list entry at that position and shows it.
 */
package com.li.pump.hair;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One square image per drawable name, the drawable found by name as the click handlers find it.
 */
public class StickerAdapterNew extends RecyclerView.Adapter<StickerAdapterNew.Holder> {
    Context context;
    List<String> names;

    public StickerAdapterNew(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // An 80dp side in pixels, with padding of a tenth of the side on each edge: at density 2
        // that is 160px with 16px of padding.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setPadding(size / 10, size / 10, size / 10, size / 10);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The name is resolved as a drawable in this app's own package on every bind.
        int resID = context.getResources().getIdentifier(names.get(position), "drawable", context.getPackageName());
        ((ImageView) holder.itemView).setImageResource(resID);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Plain holder over the cell view, also used by StickerAdapterNew2.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
