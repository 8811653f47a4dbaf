/*
 * Hosts a photo editor that opens an image URI passed as intent data. The user can mirror the
 * image, tint its brightness, lay a frame on it, and add sticker and text overlays. A horizontal
 * tool strip sends each tap, by position, to a handler. Stickers and text become PhotoShort views
 * inside photoContainer, and disableall is called before most actions so that it reaches every
 * such overlay. The download menu item captures captureContainer's drawing cache and writes it as
 * a PNG under an app-named external folder. It then broadcasts a media scan and passes the saved
 * URI to final_activity.
 */
package com.li.pump.hair;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ResultActivity extends BaseActivity {

    private static final String TAG = "ResultActivity";
    ImageView mainImage, frameImage, colorButton;
    File savedFile;
    Uri savedUri;
    GridLayoutManager stickerLayoutManager;
    LinearLayoutManager linearLayoutManager;
    LinearLayout frameMenuLayout, seekBarLayout;
    RelativeLayout photoContainer;
    RecyclerView frameRecycler, dialogRecycler, toolsRecycler;
    SeekBar brightnessSeekBar;
    StickerAdapterNew stickerAdapter;
    StickerAdapterNew1 frameAdapter;
    StickerAdapterNew2 toolAdapter;
    FrameLayout captureContainer;
    Bitmap captureBitmap, flippedBitmap;
    /**
     * Set in onCreate to "/" + app name + "/" and appended to the external storage root in
     * saveImageToExternalStorage, so saving relies on onCreate having run first.
     */
    public static String APP_PATH_SD_CARD = "";
    /**
     * imageCount numbers sticker views from 1, using a pre-increment in addImage. viewIdCounter
     * numbers text views from 0, using a post-increment in addText. The two counters are kept
     * apart.
     */
    int imageCount = 0, viewIdCounter;
    /**
     * Current text colour. openColorPicker replaces it and addText paints with it, so a colour
     * chosen in one text dialog carries over to the next.
     */
    int textColor = Color.parseColor("#c22326");

    EditText textEditText;
    Button doneButton, cancelButton;
    Drawable textDrawable;
    /**
     * fontIndex indexes this array, so its order must match the font grid built from it in
     * showTextDialog.
     */
    String[] fontFiles = {"f.ttf", "d.TTF", "i.TTF", "a.ttf", "b.ttf", "e.TTF",
            "g.TTF", "h.TTF", "c.ttf", "j.TTF", "k.TTF", "n.OTF", "o.TTF", "l.TTF", "m.TTF"};
    Context context;
    Bitmap effectBitmap = null;
    /**
     * Labels for the tool strip. The position of each entry is the position tested in the tool
     * click handler in onCreate, from 0 Hair to 5 Gadgets.
     */
    String[] toolNames = {"Hair", "Flip", "Brightness", "Frame", "Text", "Gadgets"};

    /**
     * Index into fontFiles chosen from the font grid. As a field it outlives each dialog, so later
     * text reuses the last font picked; it is 0 until a font is picked.
     */
    int fontIndex = 0;

    /**
     * The URI travels as the intent's data, which onCreate reads back with getIntent().getData().
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        context = this;
        APP_PATH_SD_CARD = "/" + getString(R.string.app_name) + "/";
        // If the data URI is missing, getData() returns null and the toString call throws. The
        // catch logs this and shows the message instead of closing the screen, which leaves
        // mainImage without an image.
        try {
            mainImage = findViewById(R.id.iv_set_image);
            frameImage = findViewById(R.id.iv_set_frame);
            mainImage.setImageURI(Uri.parse(getIntent().getData().toString()));
        } catch (Exception e) {
            Log.e(TAG, "setImageUri", e);
            Toast.makeText(ResultActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_effect_image);

        toolsRecycler = findViewById(R.id.rv_main_simple);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        toolsRecycler.setLayoutManager(linearLayoutManager);
        toolsRecycler.setHasFixedSize(true);
        List<String> toolTitle = new ArrayList<>();
        // Builds the drawable names c1 to c6, one for each entry of toolNames, as icons for the
        // tool strip.
        for (int r = 1; r <= 6; r++) {
            toolTitle.add("c" + String.valueOf(r));
        }
        toolAdapter = new StickerAdapterNew2(this, toolTitle, toolNames);
        toolsRecycler.setAdapter(toolAdapter);

        frameRecycler = findViewById(R.id.rv_frame);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(linearLayoutManager);
        frameRecycler.setHasFixedSize(true);
        final List<String> frameNames = new ArrayList<>();
        // Frame drawable names b_2 through b_30, 29 in all. The frame click handler looks them up
        // by position in this list.
        for (int r = 2; r <= 30; r++) {
            frameNames.add("b_" + String.valueOf(r));
        }
        frameAdapter = new StickerAdapterNew1(this, frameNames);
        frameRecycler.setAdapter(frameAdapter);
        photoContainer = findViewById(R.id.photosortr123);
        photoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
            }
        });
        seekBarLayout = findViewById(R.id.lnr_seekbar);
        captureContainer = findViewById(R.id.main_farme);
        frameMenuLayout = findViewById(R.id.lnr_frame_main);
        brightnessSeekBar = findViewById(R.id.skb_brighness);
        // A tap decodes the chosen frame resource by name and shows it in frameImage, replacing
        // any earlier frame.
        frameRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, frameRecycler, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                int resID = view.getResources().getIdentifier(frameNames.get(position), "drawable", getPackageName());
                Bitmap currentBitmap = BitmapFactory.decodeResource(getResources(), resID);
                frameImage.setImageBitmap(currentBitmap);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // An ad is shown as soon as it finishes loading, so each loadAds call can end in an
        // interstitial. A failed load is only logged.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("", "Ad Load");
                displayInterstitial();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("", "Ad fail");
            }
        });
        // Each tool is chosen by adapter position, matching toolNames: 0 Hair stickers, 1 flip, 2
        // brightness bar, 3 frame menu, 4 text, 5 gadgets. Most branches hide the other panels so
        // that only one is open at a time.
        toolsRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, toolsRecycler, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                if (position == 0) {
                    loadAds();
                    disableall();
                    frameMenuLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    List<String> stickers = new ArrayList<>();
                    // Hair stickers are the drawables laska1 to laska35.
                    for (int r = 1; r <= 35; r++) {
                        stickers.add("laska" + String.valueOf(r));
                    }
                    showStickerDialog(stickers, "Hair");
                }

                if (position == 1) {
                    disableall();

                    frameMenuLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    // The cast assumes mainImage holds a BitmapDrawable; any other drawable makes
                    // it throw a ClassCastException.
                    Bitmap userBitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
                    Matrix m = new Matrix();
                    // preScale(-1, 1) mirrors left to right. Each flip starts from the image
                    // currently shown, so two flips restore the original orientation.
                    m.preScale(-1, 1);
                    flippedBitmap = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), m, true);
                    mainImage.setImageBitmap(flippedBitmap);
                }
                if (position == 2) {
                    disableall();
                    frameMenuLayout.setVisibility(View.GONE);

                    // The bar toggles. Opening it resets progress to 125 and installs the
                    // listener; a second tap hides it and leaves the tint already applied in
                    // place.
                    if (seekBarLayout.getVisibility() == View.GONE) {
                        seekBarLayout.setVisibility(View.VISIBLE);
                        brightnessSeekBar.setProgress(125);
                        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // The tint is a colour filter on the view, so the bitmap itself is
                                // unchanged; setBrightness gives the mapping.
                                mainImage.setColorFilter(setBrightness(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
                    } else {
                        seekBarLayout.setVisibility(View.GONE);
                    }
                }
                if (position == 3) {
                    disableall();

                    seekBarLayout.setVisibility(View.GONE);
                    // Toggles the frame picker. The brightness bar is closed first, so the two
                    // panels never show together.
                    if (frameMenuLayout.getVisibility() == View.GONE) {
                        frameMenuLayout.setVisibility(View.VISIBLE);
                    } else {
                        frameMenuLayout.setVisibility(View.GONE);
                    }
                }

                if (position == 4) {
                    frameMenuLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    disableall();
                    showTextDialog();
                }
                if (position == 5) {
                    loadAds();
                    disableall();
                    seekBarLayout.setVisibility(View.GONE);
                    frameMenuLayout.setVisibility(View.GONE);

                    List<String> stickers = new ArrayList<>();
                    // Gadget stickers are the drawables e1 to e76, shown under the title Emoji.
                    for (int r = 1; r <= 76; r++) {
                        stickers.add("e" + String.valueOf(r));
                    }
                    showStickerDialog(stickers, "Emoji");
                }

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Created and given its listener in onCreate. loadAds and displayInterstitial both use it, so
     * neither can run before onCreate.
     */
    private InterstitialAd mInterstitial;


    /**
     * Starts a fresh ad load. The ad is shown by the listener's onAdLoaded, not here.
     */
    public void loadAds() {

        AdRequest request = new AdRequest.Builder().build();
        mInterstitial.loadAd(request);

    }

    public void displayInterstitial() {
        // isLoaded covers the case where no ad is ready, so show is called only when one is.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    /**
     * Builds a fresh dialog on every call and stores its widgets in the activity fields, so
     * textEditText and colorButton always point at the latest dialog. openColorPicker writes the
     * chosen colour back into that edit field.
     */
    private void showTextDialog() {

        final Dialog dialog = new Dialog(this);
        // The title bar is dropped; this must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_tab_text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
        textEditText = dialog.findViewById(R.id.edtText);
        cancelButton = dialog.findViewById(R.id.b_cancel);
        doneButton = dialog.findViewById(R.id.b_done);
        colorButton = dialog.findViewById(R.id.bcolor);

        textEditText.setTextColor(textColor);
        GridView list = dialog.findViewById(R.id.list);

        // ListAdapter1 gets the same fontFiles array, so a grid position is directly an index into
        // fontFiles.
        list.setAdapter(new ListAdapter1(context, fontFiles));

        dialog.show();

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before the colour picker opens so that it does not cover
                // the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                openColorPicker();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Empty text is rejected here. addText would otherwise size a zero-width bitmap,
                // which createBitmap refuses.
                if (textEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Add Text", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    addText(textEditText.getText().toString(), fontIndex);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                // Cancelling starts an ad load, and the listener shows an interstitial once it has
                // loaded.
                loadAds();
            }
        });


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A font pick is refused until some text is typed. Otherwise the pick updates
                // fontIndex and previews the font in the edit field.
                if (textEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Add Text", Toast.LENGTH_SHORT).show();
                } else {
                    if (photoContainer.getVisibility() == View.GONE) {
                        photoContainer.setVisibility(View.VISIBLE);
                    }
                    fontIndex = position;
                    Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
                    textEditText.setTypeface(typeface);
                }
            }
        });
    }

    /**
     * Renders the text once into a bitmap sized to its measured bounds, wraps it in a PhotoShort
     * overlay and adds that to photoContainer. Any exception, such as a font file that fails to
     * load, is swallowed.
     */
    private void addText(String yourText, int fontIndex) {

        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
            Paint myPaint = new Paint();
            myPaint.setTextSize(100);
            myPaint.setTypeface(typeface);
            myPaint.setTextAlign(Paint.Align.LEFT);
            myPaint.setColor(textColor);


            // At text size 100 the glyph metrics set the bitmap size. If ascent() were -92.6, the
            // baseline would be (int)(93.1) = 93. With a descent of 24.3 the height would be
            // (int)(93 + 24.3 + 50) = 167, leaving 50 extra pixels below the glyphs.
            float baseline = (int) (-myPaint.ascent() + 0.5f); // ascent() is negative
            // The width is the advance of the whole string. Drawing from x = 0 with left alignment
            // fills exactly that width.
            int width = (int) (myPaint.measureText(yourText) + 0.5f); // round
            int height = (int) (baseline + myPaint.descent() + 50.0f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(yourText, 0, baseline, myPaint);
            textDrawable = new BitmapDrawable(getResources(), image);
            PhotoShort ps = new PhotoShort(this);
            ps.image.setImageDrawable(textDrawable);
            photoContainer.addView(ps);
            // setId runs after addView, and the first text overlay gets id 0.
            ps.setId(viewIdCounter++);

            ps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disableall();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The picker opens at the current textColor. On OK it updates both the edit field and
     * textColor; on cancel both stay as they were.
     */
    protected void openColorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                textEditText.setTextColor(color);

                textColor = color;
            }
        });
        dialog.show();
    }


    /**
     * Maps seek bar progress to a colour overlay, with 100 as neutral (alpha 0). Above 100 it lays
     * white over the image with SRC_OVER: progress 125 gives (25 * 255) / 100 = 63 alpha. Below
     * 100 it darkens with black using SRC_ATOP, which leaves transparent pixels clear: progress 50
     * gives (50 * 255) / 100 = 127 alpha.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            int value = (progress - 100) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = (100 - progress) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }


    /**
     * Download returns handled. Home goes through onBackPressed and then falls through to super,
     * because handled stays false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.menu_download) {
            loadAds();
            disableall();
            seekBarLayout.setVisibility(View.GONE);
            frameMenuLayout.setVisibility(View.GONE);
            // A spinner replaces the menu icon for 500 ms before the save task starts, and is
            // removed just before the task runs.
            item.setActionView(new ProgressBar(ResultActivity.this));
            item.getActionView().postDelayed(new Runnable() {
                public void run() {
                    item.setActionView(null);
                    new AsyncTaskNextActivity().execute();
                }
            }, 500);
            handled = true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Copies the container's drawing cache, so the saved image is whatever captureContainer
     * currently draws. The copy is also kept in captureBitmap.
     */
    public Bitmap captureImage() {
        captureContainer.setDrawingCacheEnabled(true);
        captureContainer.buildDrawingCache();
        captureBitmap = Bitmap.createBitmap(captureContainer.getDrawingCache(true));
        return captureBitmap;
    }

    /**
     * Returns true once the PNG exists and a media scan has been broadcast, and false on any
     * exception. The file is named by the pattern IMG_yyyyMMdd_HHmmss.png and placed under the
     * external storage root plus APP_PATH_SD_CARD.
     */
    public boolean saveImageToExternalStorage(Bitmap finalBitmap) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD;

        try {

            File myDir = new File(root);
            // If the folder still cannot be made, the failure shows up when the file is created or
            // written, and lands in the catch.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // Only the first save that succeeds writes a file. Later calls keep the same savedFile
            // and only rebroadcast the media scan; a failed save clears it, so a retry writes anew.
            if (savedFile == null) {


                savedFile = new File(root, "IMG_" + timeStamp + ".png");
                savedFile.createNewFile();

                FileOutputStream out = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality value 100 does not change the output.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
            galleryAddPic();

            return true;
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
            savedFile = null;
            return false;
        }
    }

    /**
     * Sets savedUri from savedFile and broadcasts a media scan so the picture shows up in gallery
     * apps. AsyncTaskNextActivity later reads savedUri to decide whether saving worked.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        savedUri = Uri.fromFile(savedFile);
        mediaScanIntent.setData(savedUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Shows a full-screen grid of the named drawables in three columns, under the given title. A
     * tap decodes the chosen drawable, adds it as an overlay through addImage and closes the
     * dialog.
     */
    public void showStickerDialog(final List<String> stickers, String title) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.sticker_listview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2f2f2")));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        dialogRecycler = dialog.findViewById(R.id.rvSample);

        stickerLayoutManager = new GridLayoutManager(this, 3);
        dialogRecycler.setLayoutManager(stickerLayoutManager);
        dialogRecycler.setHasFixedSize(true);

        stickerAdapter = new StickerAdapterNew(this, stickers);
        dialogRecycler.setAdapter(stickerAdapter);
        TextView txt_title = dialog.findViewById(R.id.tv_sticker_title);
        ImageView iv_back = dialog.findViewById(R.id.iv_back);

        txt_title.setText(title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, dialogRecycler, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                disableall();
                if (photoContainer.getVisibility() == View.GONE) {
                    photoContainer.setVisibility(View.VISIBLE);
                }

                int resID = view.getResources().getIdentifier(stickers.get(position), "drawable", getPackageName());
                Bitmap currentBitmap = BitmapFactory.decodeResource(getResources(), resID);
                addImage(currentBitmap);

                dialog.dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The listener returns true for every key. Back dismisses the dialog, and every other key
        // is consumed without effect.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Turns raw touches on a RecyclerView into item clicks and long clicks. Because onSingleTapUp
     * returns true, the detector reports the lift of a tap, and onClick then fires for the child
     * under the finger. onInterceptTouchEvent still returns false, so scrolling and the items' own
     * touch handling carry on.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Wraps a sticker bitmap in a PhotoShort overlay on photoContainer. Ids come from imageCount,
     * so the first sticker gets 1. Any exception is swallowed.
     */
    private void addImage(Bitmap sticker) {

        try {
            BitmapDrawable dsticker = new BitmapDrawable(getResources(), sticker);
            PhotoShort ps = new PhotoShort(this);

            ps.image.setImageDrawable(dsticker);
            photoContainer.addView(ps);
            imageCount++;
            ps.setId(imageCount);
            ps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disableall();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Calls disableAll on every PhotoShort child of photoContainer and skips other children. It
     * runs before most actions and when the container or an overlay is tapped.
     */
    public void disableall() {

        for (int i = 0; i < photoContainer.getChildCount(); ++i) {
            View nextChild = photoContainer.getChildAt(i);
            if (nextChild instanceof PhotoShort) {
                ((PhotoShort) nextChild).disableAll();
            }
        }


    }


    /**
     * Wraps the save. onPreExecute shows a wait dialog and saves on the main thread, and
     * doInBackground does no work through runTask. onPostExecute then closes the dialog and moves
     * on, taking a non-null savedUri as success.
     */
    public class AsyncTaskNextActivity extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ResultActivity.this);
            dialog.setMessage("Please wait.....");
            dialog.show();
            saveImageToExternalStorage(captureImage());
        }

        @Override
        protected String doInBackground(String... params) {
            return runTask(params);
        }

        /**
         * On success opens final_activity with the saved URI and finishes this screen. Otherwise
         * it shows the cannot-retrieve toast and the screen stays open.
         */
        protected void onTaskFinished(String s) {

            if (dialog.isShowing()) {

                dialog.dismiss();
            }

            if (savedUri != null) {
                Toast.makeText(getApplicationContext(), "Image saved Successfully", Toast.LENGTH_SHORT).show();
                final_activity.startWithUri(ResultActivity.this, savedUri);
                finish();
            } else {
                Toast.makeText(ResultActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            onTaskFinished(s);
        }

        protected String runTask(String... params) {
            return null;

        }
    }
}
