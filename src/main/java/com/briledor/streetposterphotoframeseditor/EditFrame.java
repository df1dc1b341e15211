/*
 * Runs the poster editor screen. A square container holds a poster picked from 55 bundled assets,
 * plus stickers picked from 51 assets or made from rendered text, and a ViewCustom receives a
 * gallery photo and rotation commands. onCreate measures the display, builds the toolbar and the
 * three panels it toggles, and wires every listener; onActivityResult loads the picked photo and
 * onResume adds pending text. The static currentSticker and currentText mark the one item in edit
 * mode, and they are switched off before the container is captured. Saving first loads an
 * interstitial ad; once it fails or is dismissed, ShareImageTask writes the capture as a JPEG off
 * the main thread and opens the share screen.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;

import sticker.EditableStickerView;
import textsticker.EditableTextView;
import textsticker.TextStickerManager;

public class EditFrame extends Activity
{
    /**
     * Saves a captured bitmap in the background while a progress dialog is shown, then either
     * reports failure or moves on to the share screen and closes the editor.
     */
    public class ShareImageTask extends AsyncTask<Void, Void, Void>
    {

        private ProgressDialog progressDialog;
        Bitmap bitmap;
        /**
         * Path returned by saveBitmap; the empty string means nothing was written.
         */
        private String savedPath;

        /**
         * Runs off the main thread, so the JPEG encoding and file write do not block the UI.
         */
        protected Void doInBackground(Void... params)
        {
            savedPath = saveBitmap(bitmap);
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, where the dialog is dismissed before either
            // outcome so it never outlives the task.
            progressDialog.dismiss();
            // A poster that was not written stays in the editor
            if (savedPath.equals(""))
            {
                Toast.makeText(EditFrame.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // The intent carries no extras; saveBitmap has already left the saved path in
            // AppUtils.imagePath.
            Intent intent = new Intent(EditFrame.this, MyImageShareActivity.class);
            startActivity(intent);
            // The editor is finished, so going back from the share screen does not land here
            // again.
            finish();
        }

        /**
         * Must be built on the main thread, because the constructor shows the dialog at once,
         * before execute is called.
         */
        public ShareImageTask(Bitmap bitmapToSave, boolean option)
        {
            bitmap = bitmapToSave;
            progressDialog = new ProgressDialog(EditFrame.this);
            progressDialog.setMessage("Please Wait....");
            progressDialog.show();
        }
    }


    private RelativeLayout rootLayout;
    private RelativeLayout sceneLayout;
    private LinearLayout upperLayout;
    private LinearLayout lowerLayout;
    private ImageView posterImage;
    private ImageView frameButton;
    private ImageView galleryButton;
    private ImageView stickerButton;
    private ImageView rotateButton;
    private ImageView textButton;
    private ImageView saveButton;
    /**
     * Sticker views now in frameContainer, kept in step by addSticker and the delete callback.
     */
    private ArrayList<View> stickers;
    private BaseAdapter posterAdapter;
    private BaseAdapter stickerAdapter;
    private ImageView rotateLeftButton;
    private ImageView moveLeftButton;
    private ImageView moveRightButton;
    private ImageView rotateRightButton;
    HorizontalScrollView optionsScroll;
    private ProgressBar progressBar;
    private String selectedImagePath;
    /**
     * Holds the connection of the latest scanMediaFile call; the scan callbacks read this field
     * rather than a local.
     */
    public MediaScannerConnection mediaScanner;
    private ViewCustom customView;
    private FrameLayout frameContainer;
    private InterstitialAd interstitialAd;
    /**
     * Static edit-mode state: after setCurrentSticker or onSelect, at most this sticker or
     * currentText is in edit mode.
     */
    public static EditableStickerView currentSticker = null;
    /**
     * Checked and cleared in onResume; when set, the rendered text image is added as a sticker.
     */
    public static boolean textPending = false;
    public static EditableTextView currentText = null;
    private TextStickerManager textEditor;
    private com.google.android.gms.ads.AdView bannerAd;
    /**
     * Display size in pixels, set in onCreate and used both for layout and for sizing gallery
     * photos in onActivityResult.
     */
    static int screenWidth;
    static int screenHeight;

    /**
     * Builds both list adapters; they use EditFrame.this only inside getView, which runs after the
     * activity has a context.
     */
    public EditFrame()
    {
        posterAdapter = new BaseAdapter() {

            public int getCount()
            {
                // Positions 0 to 54 map to poster_0.png through poster_54.png.
                return 55;
            }

            public Object getItem(int i)
            {
                return null;
            }

            public long getItemId(int i)
            {
                return 0L;
            }

            public View getView(int i, View view, ViewGroup parent)
            {
                // A new item view is inflated for each position, and its ImageView takes the
                // position as its id.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
                ImageView imageview = (ImageView)itemView.findViewById(R.id.imageFrame);
                imageview.setImageBitmap(loadAssetBitmap(EditFrame.this, "photoframe/poster_" + i + ".png"));
                imageview.setId(i);
                return itemView;
            }
        };
        stickerAdapter = new BaseAdapter() {

            public int getCount()
            {
                // Positions 0 to 50 map to sticker_0.png through sticker_50.png.
                return 51;
            }

            public Object getItem(int i)
            {
                return null;
            }

            public long getItemId(int i)
            {
                return 0L;
            }

            public View getView(int i, View view, ViewGroup parent)
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
                ImageView imageview = (ImageView)itemView.findViewById(R.id.imageFrame);
                imageview.setImageBitmap(loadAssetBitmap(EditFrame.this, "stickers/sticker_" + i + ".png"));
                imageview.setId(i);
                return itemView;
            }
        };
    }

    /**
     * Decodes a bitmap from the APK assets; returns null when the asset cannot be opened, and
     * decodeStream also gives null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String path)
    {
        try
        {
            return BitmapFactory.decodeStream(context.getAssets().open(path));
        }
        catch (IOException ioexception)
        {
            return null;
        }
    }

    // A tool button: its shape, with its word written in the middle
    private void showShapeAndWord(ImageView button, int shape, String word)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 14 sp converted to pixels through the scaled density, so the word follows the user's
        // font size setting.
        paint.setTextSize(14F * getResources().getDisplayMetrics().scaledDensity);
        // The bitmap is exactly as wide as the measured text and as tall as ascent to descent; for
        // example ascent -13 and descent 4 give a 17 pixel high bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int)Math.ceil(paint.measureText(word)), (int)Math.ceil(paint.descent() - paint.ascent()), Bitmap.Config.ARGB_8888);
        // Drawing at y = -ascent puts the baseline 13 pixels down in that example, so the tallest
        // glyphs touch the top edge.
        new Canvas(bitmap).drawText(word, 0, -paint.ascent(), paint);
        button.setBackgroundResource(shape);
        button.setImageBitmap(bitmap);
        // CENTER leaves the word unscaled in the middle of the selector background.
        button.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Renders a laid-out view into a new bitmap of its current size; createBitmap throws if the
     * view has zero width or height, so call this only after layout.
     */
    public static Bitmap captureViewBitmap(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null)
        {
            drawable.draw(canvas);
        } else
        {
            // With no background the bitmap is filled white first, so transparent parts of the
            // view come out white in the saved JPEG.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Makes the given sticker the only item in edit mode by switching off the previous sticker and
     * any text view first.
     */
    private void setCurrentSticker(EditableStickerView stickerView)
    {
        if (currentSticker != null)
        {
            currentSticker.setInEdit(false);
        }
        if (currentText != null)
        {
            currentText.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * True when an active network exists and is connected or connecting; with no active network it
     * returns false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnectedOrConnecting();
    }

    /**
     * Wraps the bitmap in a sticker view that fills frameContainer, records it in stickers and
     * selects it; added last, it is drawn above the poster and earlier stickers.
     */
    private void addSticker(final Bitmap bitmap)
    {
        final EditableStickerView stickerView = new EditableStickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new EditableStickerView.StickerOperationListener() {

            public void onDelete()
            {
                // Removed from both the list and the container, so a later capture no longer shows
                // it.
                stickers.remove(stickerView);
                frameContainer.removeView(stickerView);
            }

            public void onSelect(EditableStickerView selected)
            {
                if (currentText != null)
                {
                    currentText.setInEdit(false);
                }
                // currentSticker is set whenever a sticker is added, so it is taken as non-null
                // here.
                currentSticker.setInEdit(false);
                currentSticker = selected;
                currentSticker.setInEdit(true);
            }

            public void onDuplicate(EditableStickerView source)
            {
                // The duplicate is built from the original bitmap; none of the source view's state
                // is passed on.
                addSticker(bitmap);
            }
        });
        frameContainer.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickers.add(stickerView);
        setCurrentSticker(stickerView);
    }

    /**
     * Writes the bitmap as a JPEG under an app-named folder on external storage and returns its
     * path, or the empty string on failure, which ShareImageTask checks.
     */
    public String saveBitmap(Bitmap bitmap)
    {
        File folder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        // The result of mkdir is not checked; if the folder is missing, the FileOutputStream below
        // fails and the method returns the empty string.
        folder.mkdir();
        // The current time in milliseconds keeps each save's file name distinct.
        File imageFile = new File(folder, getResources().getString(R.string.savepicname) + System.currentTimeMillis() + ".jpg");
        // Set before writing, so it holds the new path even when the save then fails.
        AppUtils.imagePath = imageFile.getPath();
        FileOutputStream outputStream;
        try
        {
            outputStream = new FileOutputStream(imageFile);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return "";
        }
        try
        {
            // Quality 100 is the top of the 0 to 100 JPEG range.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Tells the media scanner about the file so gallery apps list it.
            scanMediaFile(imageFile.toString());
            return imageFile.toString();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // On a failed write the stream is closed and the partial file deleted, so no broken
            // image is left behind.
            try
            {
                outputStream.close();
            }
            catch (IOException closeException)
            {
            }
            imageFile.delete();
        }
        return "";
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column; if the provider
     * returns no cursor, the Uri's own path is used.
     */
    public String getPathFromUri(Uri uri)
    {
        Cursor cursor = getContentResolver().query(uri, new String[] {
            MediaStore.Images.Media.DATA
        }, null, null, null);
        if (cursor == null)
        {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * Connects to the media scanner, scans the file once connected and disconnects when the scan
     * completes, each step driven by the previous callback.
     */
    public void scanMediaFile(final String path)
    {
        mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

            public void onMediaScannerConnected()
            {
                mediaScanner.scanFile(path, null);
            }

            public void onScanCompleted(String s, Uri uri)
            {
                mediaScanner.disconnect();
            }
        });
        mediaScanner.connect();
    }

    /**
     * Result 2000 for request 2000 closes the editor, and result 4000 is passed back to the caller
     * before closing; request 1 is the gallery pick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (resultCode == 2000 && requestCode == 2000)
        {
            finish();
        }
        if (resultCode == 4000 && requestCode == 2000)
        {
            setResult(4000);
            finish();
        }
        // RESULT_OK is -1, so the 2000 and 4000 results also stop here.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        if (requestCode == 1)
        {
            selectedImagePath = getPathFromUri(intent.getData());
            if (selectedImagePath != null)
            {
                // Decode at a power-of-two fraction that still keeps the screen width, so large photos fit in memory
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);
                // Integer division: a 4000 pixel wide photo on a 1080 pixel screen gives 3, which
                // the decoder rounds down to 2, so it decodes about 2000 wide; an 800 pixel photo
                // gives 0, raised to 1.
                options.inSampleSize = Math.max(1, options.outWidth / screenWidth);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                if (bitmap == null)
                {
                    return;
                }
                // Width over height keeps the proportions: a 2000 by 1500 picture gives 1.333 and
                // is scaled to 1080 by 810.
                float aspectRatio = (float)bitmap.getWidth() / bitmap.getHeight();
                // Scale pictures wider than the screen down to the screen width
                Bitmap scaledBitmap;
                if (bitmap.getWidth() > screenWidth)
                {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int)(screenWidth / aspectRatio), false);
                } else
                {
                    scaledBitmap = bitmap;
                }
                // Pictures no wider than the screen are passed on at their decoded size.
                customView.setBitmap(scaledBitmap);
            }
        }
    }

    /**
     * Builds the editor UI in code on top of the inflated layout; the display size is read first
     * because every position below is computed from it.
     */
    protected void onCreate(Bundle bundle)
    {
        sceneLayout = new RelativeLayout(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_frame);
        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        posterImage = new ImageView(this);
        // Poster 0 is shown until another poster is picked from the list.
        posterImage.setImageBitmap(loadAssetBitmap(this, "photoframe/poster_0.png"));
        Display display = getWindowManager().getDefaultDisplay();
        // getWidth and getHeight give the display size in pixels.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        TextView titleText = (TextView)findViewById(R.id.txt_tit);
        titleText.setText(getResources().getString(R.string.app_name));
        // The banner is created only when a network is reachable, and in that case it replaces the
        // title text.
        if (isNetworkAvailable(this))
        {
            bannerAd = new com.google.android.gms.ads.AdView(this);
            bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(getResources().getString(R.string.Admob_Banner_Ad));
            ((RelativeLayout)findViewById(R.id.banner_container)).addView(bannerAd);
            titleText.setVisibility(View.GONE);
            com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            bannerAd.loadAd(requestBuilder.build());
        }
        upperLayout = new LinearLayout(this);
        ActionBar.LayoutParams upperParams = new ActionBar.LayoutParams(screenWidth, screenWidth);
        upperLayout.setX(0.0F);
        upperLayout.setY(screenHeight / 5);
        upperLayout.setLayoutParams(upperParams);
        upperLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        progressBar = (ProgressBar)findViewById(R.id.simpleProgressBar);
        customView = (ViewCustom)findViewById(R.id.viewcustomsize);
        lowerLayout = new LinearLayout(this);
        ActionBar.LayoutParams lowerParams = new ActionBar.LayoutParams(screenWidth, screenWidth);
        lowerLayout.setX(0.0F);
        lowerLayout.setY(0.0F);
        lowerLayout.setLayoutParams(lowerParams);
        lowerLayout.setBackgroundColor(Color.parseColor("#98cfaf"));
        frameContainer = (FrameLayout)findViewById(R.id.layout_view);
        // The poster area is a square as wide as the screen, placed an eighth of the screen height
        // down.
        frameContainer.setY(screenHeight / 8);
        frameContainer.setX(0.0F);
        frameContainer.getLayoutParams().width = screenWidth;
        frameContainer.getLayoutParams().height = screenWidth;
        // Added first, so stickers added later are drawn above it.
        frameContainer.addView(posterImage);
        final HorizontalListView posterList = (HorizontalListView)findViewById(R.id.framehorizontallistview);
        posterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                // Clicking position i swaps in poster_i.png.
                posterImage.setImageBitmap(loadAssetBitmap(EditFrame.this, "photoframe/poster_" + i + ".png"));
            }
        });
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Display height in dp; screenHeight divided by this gives pixels per dp.
        float screenHeightDp = displaymetrics.heightPixels / displaymetrics.density;
        posterList.setAdapter(posterAdapter);
        posterList.setBackgroundColor(Color.parseColor("#60f1ecec"));
        // Places the poster list 70 dp above the toolbar row: for a 1920 pixel display at density
        // 3, where both heights agree, that is 1920 - 240 - 210 = 1470 pixels from the top.
        posterList.setY(screenHeight - screenHeight / 8 - 70F * (screenHeight / screenHeightDp));
        final HorizontalListView stickerList = (HorizontalListView)findViewById(R.id.stickershorizontallistview);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                // Each click adds a new sticker, so picking the same item twice adds two.
                addSticker(loadAssetBitmap(EditFrame.this, "stickers/sticker_" + i + ".png"));
            }
        });
        stickerList.setAdapter(stickerAdapter);
        stickerList.setBackgroundColor(Color.parseColor("#60f1ecec"));
        // With the same numbers this gives about 1920 - 225.9 - 225 = 1469 pixels, the same band
        // as the poster list.
        stickerList.setY((float)(screenHeight - screenHeight / 8.5) - 75F * (screenHeight / screenHeightDp));
        // Hidden at start; the Frame, Sticker and Rotate buttons choose which panel is visible.
        stickerList.setVisibility(View.GONE);
        optionsScroll = new HorizontalScrollView(this);
        optionsScroll.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The toolbar row starts an eighth of the screen height above the bottom.
        optionsScroll.setY(screenHeight - screenHeight / 8);
        optionsScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout optionsLayout = new LinearLayout(this);
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        optionsLayout.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shared by the four adjustment buttons, each a quarter of the screen width.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        rotateLeftButton = new ImageView(this);
        // The four buttons sit side by side at 0, 1/4, 2/4 and 3/4 of the width, 65 dp above the
        // screen height minus a ninth; they are added straight to rootLayout, not to the scrolling
        // toolbar.
        rotateLeftButton.setX((screenWidth * 0) / 4);
        rotateLeftButton.setY(screenHeight - screenHeight / 9 - 65F * (screenHeight / screenHeightDp));
        rotateLeftButton.setLayoutParams(buttonParams);
        showShapeAndWord(rotateLeftButton, R.drawable.selector_left_90, "Left 90°");
        rotateLeftButton.setVisibility(View.GONE);
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // The Left buttons pass -1 and the Right buttons pass 1 to the same ViewCustom
                // methods.
                customView.rotateBy90(-1);
            }
        });
        moveLeftButton = new ImageView(this);
        moveLeftButton.setX((screenWidth * 1) / 4);
        moveLeftButton.setY(screenHeight - screenHeight / 9 - 65F * (screenHeight / screenHeightDp));
        moveLeftButton.setLayoutParams(buttonParams);
        showShapeAndWord(moveLeftButton, R.drawable.selector_left, "Left 2°");
        moveLeftButton.setVisibility(View.GONE);
        moveLeftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateFine(-1);
            }
        });
        moveRightButton = new ImageView(this);
        moveRightButton.setX((screenWidth * 2) / 4);
        moveRightButton.setY(screenHeight - screenHeight / 9 - 65F * (screenHeight / screenHeightDp));
        moveRightButton.setLayoutParams(buttonParams);
        showShapeAndWord(moveRightButton, R.drawable.selector_right, "Right 2°");
        moveRightButton.setVisibility(View.GONE);
        moveRightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateFine(1);
            }
        });
        rotateRightButton = new ImageView(this);
        rotateRightButton.setX((screenWidth * 3) / 4);
        rotateRightButton.setY(screenHeight - screenHeight / 9 - 65F * (screenHeight / screenHeightDp));
        rotateRightButton.setLayoutParams(buttonParams);
        showShapeAndWord(rotateRightButton, R.drawable.selector_right_90, "Right 90°");
        rotateRightButton.setVisibility(View.GONE);
        rotateRightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateBy90(1);
            }
        });
        rotateButton = new ImageView(this);
        // Each toolbar button is a fifth of the screen width, so the six buttons need 6/5 of the
        // width and the row scrolls.
        rotateButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        showShapeAndWord(rotateButton, R.drawable.selector_rotate, "Rotate");
        rotateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Rotate shows the four adjustment buttons and hides both lists.
                rotateLeftButton.setVisibility(View.VISIBLE);
                moveLeftButton.setVisibility(View.VISIBLE);
                moveRightButton.setVisibility(View.VISIBLE);
                rotateRightButton.setVisibility(View.VISIBLE);
                posterList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        textButton = new ImageView(this);
        textButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        showShapeAndWord(textButton, R.drawable.selector_text, "Text");
        textButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Started without a result; new text is picked up in onResume when textPending is
                // set.
                startActivity(new Intent(EditFrame.this, TextActivity.class));
            }
        });
        saveButton = new ImageView(this);
        saveButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        showShapeAndWord(saveButton, R.drawable.selector_save_img, "Save");
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // The previous ad is destroyed, so only one interstitial is alive per save.
                if (interstitialAd != null)
                {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                progressBar.setVisibility(View.VISIBLE);
                interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.FBInterstitialAd));
                // Loading is asynchronous; the listener below receives the outcome.
                interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    public void onAdClicked(Ad ad)
                    {
                    }

                    public void onAdLoaded(Ad ad)
                    {
                        progressBar.setVisibility(View.GONE);
                        // The save itself waits until this ad is dismissed.
                        interstitialAd.show();
                    }

                    public void onError(Ad ad, AdError error)
                    {
                        progressBar.setVisibility(View.GONE);
                        // Both items leave edit mode before the capture, so the saved image shows
                        // them out of edit mode.
                        if (currentSticker != null)
                        {
                            currentSticker.setInEdit(false);
                        }
                        if (currentText != null)
                        {
                            currentText.setInEdit(false);
                        }
                        // A failed ad still saves the poster, with the same steps as after
                        // dismissal.
                        ShareImageTask task = new ShareImageTask(captureViewBitmap(frameContainer), false);
                        task.execute();
                    }

                    public void onInterstitialDismissed(Ad ad)
                    {
                        if (currentSticker != null)
                        {
                            currentSticker.setInEdit(false);
                        }
                        if (currentText != null)
                        {
                            currentText.setInEdit(false);
                        }
                        ShareImageTask task = new ShareImageTask(captureViewBitmap(frameContainer), false);
                        task.execute();
                    }

                    public void onInterstitialDisplayed(Ad ad)
                    {
                    }

                    public void onLoggingImpression(Ad ad)
                    {
                    }
                });
            }
        });
        frameButton = new ImageView(this);
        frameButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        showShapeAndWord(frameButton, R.drawable.selector_frame, "Frame");
        frameButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                rotateLeftButton.setVisibility(View.GONE);
                moveLeftButton.setVisibility(View.GONE);
                moveRightButton.setVisibility(View.GONE);
                rotateRightButton.setVisibility(View.GONE);
                // Frame shows only the poster list.
                posterList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
            }
        });
        galleryButton = new ImageView(this);
        galleryButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        showShapeAndWord(galleryButton, R.drawable.selector_gallery, "Gallery");
        galleryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Request code 1 matches the gallery branch in onActivityResult.
                startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 1);
            }
        });
        stickerButton = new ImageView(this);
        stickerButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        showShapeAndWord(stickerButton, R.drawable.selector_sticker, "Sticker");
        stickerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Sticker shows only the sticker list.
                stickerList.setVisibility(View.VISIBLE);
                rotateLeftButton.setVisibility(View.GONE);
                moveLeftButton.setVisibility(View.GONE);
                moveRightButton.setVisibility(View.GONE);
                rotateRightButton.setVisibility(View.GONE);
                posterList.setVisibility(View.GONE);
            }
        });
        rootLayout.addView(rotateLeftButton);
        rootLayout.addView(moveLeftButton);
        rootLayout.addView(moveRightButton);
        rootLayout.addView(rotateRightButton);
        // Toolbar order from left to right: Frame, Gallery, Sticker, Rotate, Text, Save.
        optionsLayout.addView(frameButton);
        optionsLayout.addView(galleryButton);
        optionsLayout.addView(stickerButton);
        optionsLayout.addView(rotateButton);
        optionsLayout.addView(textButton);
        optionsLayout.addView(saveButton);
        optionsScroll.addView(optionsLayout);
        rootLayout.addView(optionsScroll);
        stickers = new ArrayList<>();
        textEditor = new TextStickerManager(this);
        // The listener writes edited text into the EditableTextView it is given.
        textEditor.setTextUpdateListener(new TextStickerManager.TextUpdateListener() {

            public void onTextUpdated(View view, String s)
            {
                ((EditableTextView)view).setText(s);
            }
        });
    }

    protected void onDestroy()
    {
        // Ad views are destroyed before super.onDestroy; System.gc only requests a collection.
        if (bannerAd != null)
        {
            bannerAd.destroy();
        }
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Adds the rendered text image as a sticker once after returning with textPending set.
     */
    public void onResume()
    {
        super.onResume();
        try
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (textPending)
            {
                // Font_Text.png is read from the root of external storage; a missing or unreadable
                // file decodes to null and adds nothing.
                Bitmap textBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Font_Text.png");
                if (textBitmap != null)
                {
                    addSticker(textBitmap);
                }
                sharedpreferences.edit().apply();
            }
            // Cleared only if nothing above threw; an exception leaves the flag set, so the next
            // resume tries again.
            textPending = false;
        }
        catch (Exception exception)
        {
        }
    }


}
