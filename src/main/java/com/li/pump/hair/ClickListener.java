package com.li.pump.hair;

import android.view.View;

/**
 * Receives the item taps and long presses that RecyclerTouchListener finds.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
