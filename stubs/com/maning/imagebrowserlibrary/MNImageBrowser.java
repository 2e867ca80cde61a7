// Small working replacement for the image browser library, which is not served: shows one image full
// screen through the given engine, and closes on a tap.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MNImageBrowser {
    static final String EXTRA_URL = "url";
    /** The engine can't travel in an Intent, so the screen takes it from here. */
    static ImageEngine sEngine;

    private final Context mContext;
    private ImageEngine mEngine;
    private String mUrl;

    private MNImageBrowser(Context context) {
        mContext = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        mEngine = engine;
        return this;
    }

    public MNImageBrowser setImageUrl(String url) {
        mUrl = url;
        return this;
    }

    public void show(View view) {
        sEngine = mEngine;
        Intent intent = new Intent(mContext, BrowserActivity.class).putExtra(EXTRA_URL, mUrl);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public static class BrowserActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            setContentView(imageView);
            if (sEngine != null) {
                sEngine.loadImage(this, getIntent().getStringExtra(EXTRA_URL), imageView, null);
            }
        }
    }
}
