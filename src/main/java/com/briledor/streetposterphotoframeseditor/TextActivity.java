/*
 * An activity for typing a short text, styling it with a font, a one- or two-colour vertical
 * gradient, opacity and a drop shadow, and saving the styled preview as a PNG image. onCreate
 * wires every control: the edit box mirrors into the preview TextView, and three icon buttons each
 * show one settings panel. Font and colour galleries, seek bars and a checkbox update shared
 * fields (colours, slot choice, size, shadow offsets) and repaint the preview. Saving draws the
 * preview into a bitmap with captureView, writes it through SaveImageTask and saveBitmap off the
 * main thread, asks the media scanner to index the file, then closes the activity.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class TextActivity extends Activity {
    ImageView fontButton, colorButton, shadowButton;
    LinearLayout fontSizeLayout,mixedColorView,shadowLayout;
    EditText inputText;
    TextView displayText;
    Typeface fontTypeface;
    FontAdapter fontAdapter;
    Gallery fontGallery,colorGallery;
    ColorAdapter colorAdapter, shadowColorAdapter;
    Gallery shadowColorGallery;
    ArrayList<String> colorList = new ArrayList<String>();
    /**
     * Colours are stored as the strings ColorAdapter returns and go through Color.parseColor each
     * time they are applied.
     */
    private String primaryColor, secondaryColor, shadowColor;
    private int textSize=30, shadowX = 0, shadowY = 0, shadowRadius = 5;
    SeekBar fontSizeSeek,opacitySeek,shadowXSeek,shadowYSeek;
    ImageView singleColorButton,mixedColorButton;
    /**
     * selectingPrimary picks which colour slot the next colour-gallery tap fills. singleColor
     * makes the gradient use primaryColor for both ends.
     */
    private boolean selectingPrimary=true, singleColor=true;
    CheckBox mixColorCheck;
    ImageView saveButton;
    LinearLayout displayLayout;
    ProgressDialog progressDialog;
    MediaScannerConnection mediaScanner;
    ArrayList<String> fontList = new ArrayList<String>();
    /**
     * Written by SaveImageTask on its worker thread and read in onPostExecute. An empty string
     * means the last save failed.
     */
    private String savedPath="";
    private AdView bannerAd;


    @SuppressWarnings("deprecation")
    public static Bitmap captureView(View v) {
        // The view must already be laid out, because createBitmap throws when the width or height
        // is zero. The bitmap matches the view's current size.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable d = v.getBackground();
        // The view's own background is painted first, or opaque white if it has none. This keeps
        // the PNG from having a transparent backdrop unless the background itself is transparent.
        if (d!= null)
            d.draw(c);
        else
            c.drawColor(Color.WHITE);

        v.draw(c);
        return b;
    }

    private void hideAllPanels(){
        mixedColorView.setVisibility(View.GONE);
        fontSizeLayout.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
    }

    public String saveBitmap(Bitmap bitmap) {
        // The file name is fixed at the root of external storage, so each save overwrites the
        // previous image.
        String path = new File(Environment.getExternalStorageDirectory(), "/Font_Text.png").toString();
        try {
            FileOutputStream outputStream = new FileOutputStream(new File(path));

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // The file is indexed only after the stream is flushed and closed, so the scanner
                // sees complete data.
                scanMediaFile(path);
                return path;
            } catch(Exception e) {
                e.printStackTrace();
                try {
                    // If writing fails, the stream is closed quietly and the partial file is
                    // deleted. Control then falls through to the final return of an empty string.
                    outputStream.close();
                } catch (IOException closeException) {
                }
                new File(path).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private boolean keepOpen;

        @Override
        protected Void doInBackground(Void... params) {
            // saveBitmap runs here on the background thread. Only the resulting path is stored,
            // for onPostExecute to check on the main thread.
            savedPath = saveBitmap(bitmap);
            return null;
        }

        public SaveImageTask(Bitmap bitmap, boolean keepOpen) {
            this.bitmap = bitmap;
            this.keepOpen = keepOpen;
            // The constructor runs on the calling thread and opens the progress dialog there, so
            // the task must be created on the main thread. The dialog is stored in the activity's
            // field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(TextActivity.this);
            progressDialog.setMessage("Saving Image..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute( Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On failure, the pending flag that the save button set is cleared, so EditFrame does
            // not expect a text image.
            if(savedPath.equals("")){
                EditFrame.textPending = false;
                Toast.makeText(TextActivity.this, "Text could not be saved", Toast.LENGTH_SHORT).show();
            }
            // The activity stays open only when the image was saved and the flag is set
            if(!savedPath.equals("") && keepOpen){
                return;
            }
            finish();
        }
    }

    public void scanMediaFile(final String path) {

        // Connection is asynchronous. The scan is requested only once the connection callback
        // fires, and the connection is closed when the scan reports completion. The callbacks
        // reach the connection through the field, which is assigned before connect is called.
        mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                mediaScanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                mediaScanner.disconnect();
            }
        });

        mediaScanner.connect();

    }

    @Override
    public void onDestroy(){
        // The banner ad is released before the activity is torn down.
        bannerAd.destroy();
        super.onDestroy();
    }

    public void applyTextGradient(String primary, String secondary){
        Shader textShader;
        // The gradient is vertical, from y = textSize to y = 2 × textSize. CLAMP keeps the primary
        // colour above that band and the secondary colour below it. For example, textSize 30
        // blends between y 30 and y 60. Passing the same colour twice gives solid text. parseColor
        // throws on strings it cannot parse.
        textShader=new LinearGradient(0, textSize, 0, textSize*2,new int[]{Color.parseColor(primary), Color.parseColor(secondary)},new float[]{0, 1}, Shader.TileMode.CLAMP);
        displayText.getPaint().setShader(textShader);
        displayText.getPaint().setStrokeWidth(5);
        displayText.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_text_layout);

        // The banner uses the placement id from the string resources. It is added to its container
        // and then starts loading.
        bannerAd = new AdView(TextActivity.this, getResources().getString(R.string.FBBannerAd), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_containerfb);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();


        saveButton = (ImageView)findViewById(R.id.ic_text_save);
        displayLayout = (LinearLayout) findViewById(R.id.displaymyText);

        inputText = (EditText)findViewById(R.id.mytext);
        displayText = (TextView)findViewById(R.id.displaymytextview);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview always shows the typed text followed by one extra space.
                displayText.setText(inputText.getText()+" ");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

        });

        fontButton = (ImageView)findViewById(R.id.ic_font);
        colorButton = (ImageView)findViewById(R.id.ic_color);
        shadowButton = (ImageView)findViewById(R.id.ic_shadowXY);

        fontSizeLayout = (LinearLayout)findViewById(R.id.seekbarnfont);
        mixedColorView = (LinearLayout)findViewById(R.id.mixedcolorview);
        shadowLayout = (LinearLayout)findViewById(R.id.viewtextsizeandfont);
        singleColorButton = (ImageView)findViewById(R.id.singleColoronly);
        mixedColorButton = (ImageView)findViewById(R.id.twoColorMixed);



        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the preview TextView is captured, not the surrounding layout. keepOpen is
                // false, so the activity finishes after the save whether or not it succeeds.
                SaveImageTask saveImageTask = new SaveImageTask(captureView(displayText), false);
                saveImageTask.execute();
                // Set on the UI thread right after the task starts. onPostExecute also runs on the
                // UI thread, so it can only reset this flag afterwards, on failure.
                EditFrame.textPending= true;
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TextActivity.this);
                SharedPreferences.Editor editor = pref.edit();
                editor.apply();
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel button hides all three panels before showing its own, so at most one
                // panel is open at a time.
                hideAllPanels();
                fontSizeLayout.setVisibility(View.VISIBLE);
                fontButton.setImageResource(R.drawable.ic_font_icon);

            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                mixedColorView.setVisibility(View.VISIBLE);
                colorButton.setImageResource(R.drawable.ic_text_color_icon);

            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideAllPanels();
                shadowLayout.setVisibility(View.VISIBLE);
                shadowButton.setImageResource(R.drawable.ic_text_shadow_icon);
            }
        });

        singleColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two buttons only choose which colour slot the gallery fills and swap the
                // icons to show the active slot. They do not change the single or mixed mode.
                selectingPrimary = true;
                singleColorButton.setImageResource(R.drawable.ic_mix_color_h_one);
                mixedColorButton.setImageResource(R.drawable.ic_mix_color_two);

            }
        });

        mixedColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingPrimary = false;
                singleColorButton.setImageResource(R.drawable.ic_mix_color_one);
                mixedColorButton.setImageResource(R.drawable.ic_mix_color_h_two);
            }
        });

        fontList.clear();

        // Font names come from a string-array resource. They are later used as asset paths for
        // Typeface.createFromAsset.
        Collections.addAll(fontList, getResources().getStringArray(R.array.FontFamily));

        colorList.clear();

        Collections.addAll(colorList, getResources().getStringArray(R.array.colorArray));



        fontAdapter =  new FontAdapter(TextActivity.this);
        fontAdapter.setFontNames(fontList);
        fontGallery = (Gallery)findViewById(R.id.listfontview);
        fontGallery.setAdapter(fontAdapter);
        fontGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A fresh Typeface is loaded from assets on every tap.
                fontTypeface = Typeface.createFromAsset(TextActivity.this.getAssets(), fontAdapter.getFontName(position));
                displayText.setTypeface(fontTypeface);
            }
        });



        colorGallery = (Gallery)findViewById(R.id.listColorView);
        colorAdapter = new ColorAdapter(TextActivity.this);
        colorAdapter.setColors(colorList);
        colorGallery.setAdapter(colorAdapter);
        colorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped colour goes into the slot chosen by the two slot buttons. The preview
                // is then repainted in the current mode, so in single mode a change to the
                // secondary slot shows no visible change.
                if (selectingPrimary) {

                    primaryColor = colorAdapter.getColor(position);
                } else {

                    secondaryColor = colorAdapter.getColor(position);
                }


                if (singleColor) {
                    applyTextGradient(primaryColor, primaryColor);
                } else {
                    applyTextGradient(primaryColor, secondaryColor);
                }

                try {
                    // Each slot button is tinted with its colour. Parse failures here are ignored,
                    // leaving the previous tint.
                    singleColorButton.setColorFilter(Color.parseColor(primaryColor));
                    mixedColorButton.setColorFilter(Color.parseColor(secondaryColor));
                } catch (Exception e) {

                }

            }
        });

        // The starting colours are palette positions 0 and 1, tinted onto the slot buttons
        // straight away.
        primaryColor = colorAdapter.getColor(0);
        secondaryColor = colorAdapter.getColor(1);
        try {
            singleColorButton.setColorFilter(Color.parseColor(primaryColor));
            mixedColorButton.setColorFilter(Color.parseColor(secondaryColor));
        } catch (Exception e) {

        }

        shadowColorAdapter = new ColorAdapter(TextActivity.this);
        shadowColorAdapter.setColors(colorList);
        shadowColorGallery = (Gallery)findViewById(R.id.fontlistview);
        shadowColorGallery.setAdapter(shadowColorAdapter);
        shadowColorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                shadowColor = shadowColorAdapter.getColor(position);
                // Picking a shadow colour removes the gradient shader, so the text falls back to a
                // flat primaryColor, and applies the shadow with the current radius and offsets.
                displayText.getPaint().setShader(null);
                displayText.setShadowLayer(shadowRadius,shadowX,shadowY,Color.parseColor(shadowColor));
                displayText.setTextColor(Color.parseColor(primaryColor));
                displayText.invalidate();

            }
        });

        // The default shadow colour is palette position 20. The shadow seek bars parse
        // shadowColor, so it needs a value before either of them moves.
        shadowColor = shadowColorAdapter.getColor(20);

        fontSizeSeek = (SeekBar)findViewById(R.id.fontsize);
        fontSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is the size in scaled pixels, so progress 0 gives invisible
                // text. The stored textSize affects the gradient only the next time
                // applyTextGradient runs.
                textSize = progress;
                displayText.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }


        });

        opacitySeek = (SeekBar)findViewById(R.id.colormixseek);
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Progress is mapped to alpha by dividing by 100, so progress 50 gives 0.5.
                    displayText.setAlpha((float)progress / 100f);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowXSeek = (SeekBar)findViewById(R.id.textshadowX);
        shadowXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division makes the offset step once per 5 progress units, centred on
                // progress 50. For example, progress 0 gives −10, progress 37 gives 7 − 10 = −3,
                // and progress 50 gives 0.
                shadowX = progress/5-10;
                displayText.setShadowLayer(shadowRadius,shadowX,shadowY,Color.parseColor(shadowColor));
                displayText.invalidate();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowYSeek = (SeekBar)findViewById(R.id.textshadowY);
        shadowYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Unlike X, there is no centring, so the vertical offset is never negative. For
                // example, progress 37 gives 7.
                shadowY = progress/5;
                displayText.setShadowLayer(shadowRadius,shadowX,shadowY,Color.parseColor(shadowColor));
                displayText.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mixColorCheck = (CheckBox) findViewById(R.id.mixcolorbox);
        mixColorCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box switches to the two-colour gradient. Unticking it returns to
                // solid primaryColor. The preview is repainted immediately either way.
                if (((CheckBox) v).isChecked()) {
                    singleColor=false;
                    applyTextGradient(primaryColor, secondaryColor);
                } else {
                    singleColor = true;
                    applyTextGradient(primaryColor, primaryColor);
                }
            }
        });

        try{
            // The initial state is font 0 and the initial colour mode. Any failure, such as a
            // missing font asset, is logged, and the activity still opens.
            fontTypeface = Typeface.createFromAsset(this.getAssets(), fontAdapter.getFontName(0));
            displayText.setTypeface(fontTypeface);

            if (singleColor) {
                applyTextGradient(primaryColor, primaryColor);
            } else {
                applyTextGradient(primaryColor, secondaryColor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
