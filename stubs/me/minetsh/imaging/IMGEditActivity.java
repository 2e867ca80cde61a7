// Small working replacement for the image editor library, which is not served: shows the image, and when
// the user confirms writes it to IMAGE_SAVE_PATH and finishes with savePath and oldPath.
package me.minetsh.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        FrameLayout root = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        root.addView(imageView);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWith(this, path, savePath));
        root.addView(done, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    /** Copies path to savePath and finishes with both; a failed copy finishes cancelled. */
    public static void finishWith(Activity activity, String path, String savePath) {
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            activity.setResult(RESULT_OK, new Intent().putExtra("savePath", savePath).putExtra("oldPath", path));
        } catch (Exception e) {
            activity.setResult(RESULT_CANCELED);
        }
        activity.finish();
    }
}
