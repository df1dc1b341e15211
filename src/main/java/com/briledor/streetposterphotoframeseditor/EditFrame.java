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
    public class ShareImageTask extends AsyncTask
    {

        private ProgressDialog progressDialog;
        Bitmap bitmap;

        protected Void saveImage(Void... params)
        {
            saveBitmap(bitmap);
            return null;
        }

        protected void showShareActivity(Void result)
        {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Intent intent = new Intent(EditFrame.this, MyImageShareActivity.class);
            startActivity(intent);
            finish();
        }

        protected Object doInBackground(Object params[])
        {
            return saveImage((Void[])params);
        }

        protected void onPostExecute(Object result)
        {
            showShareActivity((Void)result);
        }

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
    public MediaScannerConnection mediaScanner;
    private ViewCustom customView;
    private FrameLayout frameContainer;
    private InterstitialAd interstitialAd;
    public static EditableStickerView currentSticker = null;
    public static boolean textPending = false;
    public static EditableTextView currentText = null;
    private TextStickerManager textEditor;
    private com.google.android.gms.ads.AdView bannerAd;
    static int screenWidth;
    static int screenHeight;

    public EditFrame()
    {
        posterAdapter = new BaseAdapter() {

            public int getCount()
            {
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
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
                ImageView imageview = (ImageView)itemView.findViewById(R.id.imageFrame);
                imageview.setImageBitmap(loadAssetBitmap(EditFrame.this, (new StringBuilder()).append("photoframe/poster_").append(i).append(".png").toString()));
                imageview.setId(i);
                return itemView;
            }
        };
        stickerAdapter = new BaseAdapter() {

            public int getCount()
            {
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
                imageview.setImageBitmap(loadAssetBitmap(EditFrame.this, (new StringBuilder()).append("stickers/sticker_").append(i).append(".png").toString()));
                imageview.setId(i);
                return itemView;
            }
        };
    }

    public static Bitmap loadAssetBitmap(Context context, String s)
    {
        Bitmap bitmap1;
        try
        {
            bitmap1 = BitmapFactory.decodeStream(context.getAssets().open(s));
        }
        catch (IOException ioexception)
        {
            return null;
        }
        return bitmap1;
    }

    public static Bitmap captureViewBitmap(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null)
        {
            drawable.draw(canvas);
        } else
        {
            canvas.drawColor(-1);
        }
        view.draw(canvas);
        return bitmap;
    }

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

    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnectedOrConnecting();
    }

    private void addSticker(final Bitmap bitmap)
    {
        final EditableStickerView stickerView = new EditableStickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new EditableStickerView.StickerOperationListener() {

            public void onDelete()
            {
                stickers.remove(stickerView);
                frameContainer.removeView(stickerView);
            }

            public void onSelect(EditableStickerView selected)
            {
                if (currentText != null)
                {
                    currentText.setInEdit(false);
                }
                currentSticker.setInEdit(false);
                currentSticker = selected;
                currentSticker.setInEdit(true);
            }

            public void onDuplicate(EditableStickerView source)
            {
                addSticker(bitmap);
            }
        });
        frameContainer.addView(stickerView, new RelativeLayout.LayoutParams(-1, -1));
        stickers.add(stickerView);
        setCurrentSticker(stickerView);
    }

    public String saveBitmap(Bitmap bitmap)
    {
        File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        file.mkdir();
        File file1 = new File(file, (new StringBuilder()).append(getResources().getString(R.string.savepicname)).append(System.currentTimeMillis()).append(".jpg").toString());
        AppUtils.imagePath = file1.getPath();
        FileOutputStream outputStream;
        try
        {
            outputStream = new FileOutputStream(file1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return "";
        }
        try
        {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            scanMediaFile(file1.toString());
            return file1.toString();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return "";
    }

    public String getPathFromUri(Uri uri)
    {
        Cursor cursor = getContentResolver().query(uri, new String[] {
            "_data"
        }, null, null, null);
        if (cursor == null)
        {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        cursor.close();
        return path;
    }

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
        if (resultCode != -1)
        {
            return;
        }
        if (requestCode == 1)
        {
            selectedImagePath = getPathFromUri(intent.getData());
            if (selectedImagePath != null)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                if (bitmap == null)
                {
                    return;
                }
                float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
                // Scale pictures wider than the screen down to the screen width
                Bitmap scaledBitmap;
                if (bitmap.getWidth() > screenWidth)
                {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int)((float)screenWidth / aspectRatio), false);
                } else
                {
                    scaledBitmap = bitmap;
                }
                customView.setBitmap(scaledBitmap);
            }
        }
    }

    protected void onCreate(Bundle bundle)
    {
        sceneLayout = new RelativeLayout(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_frame);
        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        posterImage = new ImageView(this);
        posterImage.setImageBitmap(loadAssetBitmap(this, "photoframe/poster_0.png"));
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        TextView textview = (TextView)findViewById(R.id.txt_tit);
        textview.setText(getResources().getString(R.string.app_name));
        if (isNetworkAvailable(this))
        {
            bannerAd = new com.google.android.gms.ads.AdView(this);
            bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(getResources().getString(R.string.Admob_Banner_Ad));
            ((RelativeLayout)findViewById(R.id.banner_container)).addView(bannerAd);
            textview.setVisibility(8);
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
        frameContainer.setY(screenHeight / 8);
        frameContainer.setX(0.0F);
        frameContainer.getLayoutParams().width = screenWidth;
        frameContainer.getLayoutParams().height = screenWidth;
        frameContainer.addView(posterImage);
        final HorizontalListView posterList = (HorizontalListView)findViewById(R.id.framehorizontallistview);
        posterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                posterImage.setImageBitmap(loadAssetBitmap(EditFrame.this, (new StringBuilder()).append("photoframe/poster_").append(i).append(".png").toString()));
            }
        });
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        float screenHeightDp = (float)displaymetrics.heightPixels / displaymetrics.density;
        int widthPixels = displaymetrics.widthPixels;
        float density = displaymetrics.density;
        posterList.setAdapter(posterAdapter);
        posterList.setBackgroundColor(Color.parseColor("#60f1ecec"));
        posterList.setY((float)(screenHeight - screenHeight / 8) - 70F * ((float)screenHeight / screenHeightDp));
        final HorizontalListView stickerList = (HorizontalListView)findViewById(R.id.stickershorizontallistview);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                addSticker(loadAssetBitmap(EditFrame.this, (new StringBuilder()).append("stickers/sticker_").append(i).append(".png").toString()));
            }
        });
        DisplayMetrics displaymetrics1 = getResources().getDisplayMetrics();
        float screenHeightDp1 = (float)displaymetrics1.heightPixels / displaymetrics1.density;
        int widthPixels1 = displaymetrics1.widthPixels;
        float density1 = displaymetrics1.density;
        stickerList.setAdapter(stickerAdapter);
        stickerList.setBackgroundColor(Color.parseColor("#60f1ecec"));
        stickerList.setY((float)((double)screenHeight - (double)screenHeight / 8.5D) - 75F * ((float)screenHeight / screenHeightDp1));
        stickerList.setVisibility(8);
        optionsScroll = new HorizontalScrollView(this);
        optionsScroll.setLayoutParams(new ActionBar.LayoutParams(-2, -2));
        optionsScroll.setY(screenHeight - screenHeight / 8);
        optionsScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout optionsLayout = new LinearLayout(this);
        optionsLayout.setOrientation(0);
        optionsLayout.setLayoutParams(new ActionBar.LayoutParams(-2, -2));
        new LinearLayout.LayoutParams(screenWidth / 4, screenHeight / 13);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screenWidth / 4, -2);
        rotateLeftButton = new ImageView(this);
        rotateLeftButton.setX((screenWidth * 0) / 4);
        rotateLeftButton.setY((float)(screenHeight - screenHeight / 9) - 65F * ((float)screenHeight / screenHeightDp));
        rotateLeftButton.setLayoutParams(buttonParams);
        rotateLeftButton.setBackgroundResource(R.drawable.selector_left_90);
        rotateLeftButton.setVisibility(8);
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateBy90(-1);
            }
        });
        moveLeftButton = new ImageView(this);
        moveLeftButton.setX((screenWidth * 1) / 4);
        moveLeftButton.setY((float)(screenHeight - screenHeight / 9) - 65F * ((float)screenHeight / screenHeightDp));
        moveLeftButton.setLayoutParams(buttonParams);
        moveLeftButton.setBackgroundResource(R.drawable.selector_left);
        moveLeftButton.setVisibility(8);
        moveLeftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateFine(-1);
            }
        });
        moveRightButton = new ImageView(this);
        moveRightButton.setX((screenWidth * 2) / 4);
        moveRightButton.setY((float)(screenHeight - screenHeight / 9) - 65F * ((float)screenHeight / screenHeightDp));
        moveRightButton.setLayoutParams(buttonParams);
        moveRightButton.setBackgroundResource(R.drawable.selector_right);
        moveRightButton.setVisibility(8);
        moveRightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateFine(1);
            }
        });
        rotateRightButton = new ImageView(this);
        rotateRightButton.setX((screenWidth * 3) / 4);
        rotateRightButton.setY((float)(screenHeight - screenHeight / 9) - 65F * ((float)screenHeight / screenHeightDp));
        rotateRightButton.setLayoutParams(buttonParams);
        rotateRightButton.setBackgroundResource(R.drawable.selector_right_90);
        rotateRightButton.setVisibility(8);
        rotateRightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                customView.rotateBy90(1);
            }
        });
        rotateButton = new ImageView(this);
        rotateButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, -2));
        rotateButton.setImageResource(R.drawable.selector_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                rotateLeftButton.setVisibility(0);
                moveLeftButton.setVisibility(0);
                moveRightButton.setVisibility(0);
                rotateRightButton.setVisibility(0);
                posterList.setVisibility(8);
                stickerList.setVisibility(8);
            }
        });
        textButton = new ImageView(this);
        textButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, -2));
        textButton.setImageResource(R.drawable.selector_text);
        textButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                startActivity(new Intent(EditFrame.this, TextActivity.class));
            }
        });
        saveButton = new ImageView(this);
        saveButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, -2));
        saveButton.setImageResource(R.drawable.selector_save_img);
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                if (interstitialAd != null)
                {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                progressBar.setVisibility(0);
                interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.FBInterstitialAd));
                interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    public void onAdClicked(Ad ad)
                    {
                    }

                    public void onAdLoaded(Ad ad)
                    {
                        progressBar.setVisibility(8);
                        interstitialAd.show();
                    }

                    public void onError(Ad ad, AdError error)
                    {
                        progressBar.setVisibility(8);
                        if (currentSticker != null)
                        {
                            currentSticker.setInEdit(false);
                        }
                        if (currentText != null)
                        {
                            currentText.setInEdit(false);
                        }
                        ShareImageTask task = new ShareImageTask(captureViewBitmap(frameContainer), false);
                        Void params[] = new Void[0];
                        task.execute(params);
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
                        Void params[] = new Void[0];
                        task.execute(params);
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
        frameButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, -2));
        frameButton.setImageResource(R.drawable.selector_frame);
        frameButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                rotateLeftButton.setVisibility(8);
                moveLeftButton.setVisibility(8);
                moveRightButton.setVisibility(8);
                rotateRightButton.setVisibility(8);
                posterList.setVisibility(0);
                stickerList.setVisibility(8);
            }
        });
        galleryButton = new ImageView(this);
        galleryButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, -2));
        galleryButton.setImageResource(R.drawable.selector_gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 1);
            }
        });
        stickerButton = new ImageView(this);
        stickerButton.setLayoutParams(new ActionBar.LayoutParams(screenWidth / 5, -2));
        stickerButton.setImageResource(R.drawable.selector_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                stickerList.setVisibility(0);
                rotateLeftButton.setVisibility(8);
                moveLeftButton.setVisibility(8);
                moveRightButton.setVisibility(8);
                rotateRightButton.setVisibility(8);
                posterList.setVisibility(8);
            }
        });
        rootLayout.addView(rotateLeftButton);
        rootLayout.addView(moveLeftButton);
        rootLayout.addView(moveRightButton);
        rootLayout.addView(rotateRightButton);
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
        textEditor.setTextUpdateListener(new TextStickerManager.TextUpdateListener() {

            public void onTextUpdated(View view, String s)
            {
                ((EditableTextView)view).setText(s);
            }
        });
    }

    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    public void onResume()
    {
        super.onResume();
        try
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (textPending)
            {
                addSticker(BitmapFactory.decodeFile((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/Font_Text.png").toString()));
                sharedpreferences.edit().apply();
            }
            textPending = false;
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }


}
