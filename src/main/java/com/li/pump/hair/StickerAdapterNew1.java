package com.li.pump.hair;

import android.content.Context;

import java.util.List;

/**
 * The frame strip: the frame drawables shown as StickerAdapterNew shows stickers.
 */
public class StickerAdapterNew1 extends StickerAdapterNew {

    public StickerAdapterNew1(Context context, List<String> names) {
        super(context, names);
    }
}
