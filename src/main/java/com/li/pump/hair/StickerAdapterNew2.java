/*
 * Tool strip adapter whose cells are single-line TextViews with an icon above a caption. icons
 * supplies both the drawable names and the item count, and captions supplies the text for the same
 * position.
 */
package com.li.pump.hair;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The tool strip: each cell is the icon drawable of that name above its caption from toolNames.
 */
public class StickerAdapterNew2 extends RecyclerView.Adapter<StickerAdapterNew.Holder> {
    Context context;
    List<String> icons;
    String[] captions;

    public StickerAdapterNew2(Context context, List<String> icons, String[] captions) {
        this.context = context;
        this.icons = icons;
        this.captions = captions;
    }

    @Override
    public StickerAdapterNew.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        // A fixed 52dp width, so every tool takes the same room; the height follows the icon and
        // caption.
        cell.setLayoutParams(new RecyclerView.LayoutParams(
                (int) (52 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(10);
        cell.setSingleLine();
        return new StickerAdapterNew.Holder(cell);
    }

    @Override
    public void onBindViewHolder(StickerAdapterNew.Holder holder, int position) {
        TextView cell = (TextView) holder.itemView;
        int resID = context.getResources().getIdentifier(icons.get(position), "drawable", context.getPackageName());
        // The second argument is the top slot, so the icon sits above the caption.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, resID, 0, 0);
        // captions is read by the same position as icons, so it needs at least as many entries as
        // icons.
        cell.setText(captions[position]);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
