/*
 * Loads an image from a URL or a resource id into an ImageView with Glide, as a center crop, a
 * circle or a rectangle with rounded corners. The rounded overloads fall through to the
 * eight-argument forms, which fill in a radius of 12 and round all four corners where the caller
 * gives none. Those forms build a GlideRoundTransform, which center-crops to the target size,
 * paints the picture inside a rounded rectangle and squares off each corner whose flag is false.
 * The transform's key of radius and flags drives equals, hashCode and the disk cache key, so Glide
 * keeps one cached result per setting.
 */
package com.velrotor.album.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class GlideImageUtil {

    /**
     * Glide.with(context) ties the request to that context's lifecycle, and centerCrop scales the
     * image to fill the view and cuts off the overflow.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context)
                .load(resId)
                .centerCrop()
                .into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // RequestOptions.bitmapTransform wraps CircleCrop, so the decoded bitmap is cut to a
        // circle before it reaches the view.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadCircleImage(Context context, int resId, ImageView imageView) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context)
                .load(resId)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        loadRoundImage(context, url, imageView, 12);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int round) {
        loadRoundImage(context, url, imageView, round, true, true, true, true);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, boolean leftTopRound, boolean rightTopRound, boolean leftBottomRound, boolean rightBottomRound) {
        loadRoundImage(context, url, imageView, 12, leftTopRound, rightTopRound, leftBottomRound, rightBottomRound);
    }
    /**
     * The radius is in pixels of the bitmap after it is center-cropped to the target size, not in
     * dp. For example, round 12 on a 300-pixel-wide result curves each corner over 12 of those
     * pixels.
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int round, boolean leftTopRound, boolean rightTopRound, boolean leftBottomRound, boolean rightBottomRound) {
        GlideRoundTransform transform = new GlideRoundTransform(context,round);
        // radius is private to the nested class, but Java lets the enclosing class read it.
        Log.d("~~~~~~transform.radius",String.valueOf(transform.radius));
        transform.setLeftTopRound(leftTopRound); //设置 左上圆角
        transform.setRightTopRound(rightTopRound); //设置 右上圆角
        transform.setLeftBottomRound(leftBottomRound); //设置 左下圆角
        transform.setRightBottomRound(rightBottomRound); //设置 右下圆角

        // All four flags are set before the transform is handed to Glide, because key() reads
        // these fields and Glide uses it for equality and for the disk cache key.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(transform);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    public static void loadRoundImage(Context context, int resId, ImageView imageView) {
        loadRoundImage(context, resId, imageView, 12);
    }

    public static void loadRoundImage(Context context, int resId, ImageView imageView, int round) {
        loadRoundImage(context, resId, imageView, round, true, true, true, true);
    }

    public static void loadRoundImage(Context context, int resId, ImageView imageView, boolean leftTopRound, boolean rightTopRound, boolean leftBottomRound, boolean rightBottomRound) {
        loadRoundImage(context, resId, imageView, 12, leftTopRound, rightTopRound, leftBottomRound, rightBottomRound);
    }
    /**
     * Same steps as the URL form, for a drawable resource, without the debug log.
     */
    public static void loadRoundImage(Context context, int resId, ImageView imageView, int round, boolean leftTopRound, boolean rightTopRound, boolean leftBottomRound, boolean rightBottomRound) {
        GlideRoundTransform transform = new GlideRoundTransform(context,round);
        transform.setLeftTopRound(leftTopRound); //设置 左上圆角
        transform.setRightTopRound(rightTopRound); //设置 右上圆角
        transform.setLeftBottomRound(leftBottomRound); //设置 左下圆角
        transform.setRightBottomRound(rightBottomRound); //设置 右下圆角

        RequestOptions requestOptions = RequestOptions.bitmapTransform(transform);
        Glide.with(context)
                .load(resId)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * transform() receives the decoded bitmap and the target size and returns the drawn result.
     * The overrides below let Glide tell settings apart when it caches.
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        private static final int VERSION = 1;
        /**
         * ID_BYTES and the settings (key()) feed Glide's disk cache key, and ID with them feeds
         * hashCode. Raise VERSION when the drawing changes, so bitmaps cached by the old drawing
         * are not reused.
         */
        private static final String ID = GlideRoundTransform.class.getName() + VERSION;
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        /**
         * Corner radius in output pixels, stored as a float from the int given to the constructor.
         */
        private float radius = 0f;
        private boolean leftTopRound = true; //设置 左上圆角
        private boolean rightTopRound = true; //设置 右上圆角
        private boolean rightBottomRound = true; //设置 右下圆角
        private boolean leftBottomRound = true; //设置 左下圆角

        /**
         * round becomes the radius as given, and the one-argument constructor passes 4.
         */
        public GlideRoundTransform(Context context, int round) {
            this.radius = round;
        }

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Center-crops first so the source already has the target size. roundCrop then draws
            // over the whole bitmap, so the corners are measured on the size the view shows.
            return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            // A null center-crop result passes through as null.
            if (source == null) return null;

            // ARGB_8888 keeps an alpha channel, so pixels outside the rounded rectangle stay
            // transparent. A pooled bitmap of the source size is reused when the pool hands one
            // back, and a new one is made otherwise.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With a BitmapShader the paint fills any shape with the source pixels at the same
            // coordinates, so drawing the round rectangle paints the picture clipped to it. The
            // shapes all stay inside the source, so CLAMP never takes effect.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // 判断四个角是否为不圆角， 如果 true ，则用矩形填充
            if (!leftTopRound) {
                // Repainting a radius-by-radius square at a corner with the same shader paint
                // fills back the pixels the curve cut off.
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if (!rightTopRound) {
                // Example: on a 200 by 100 bitmap with radius 12, this square runs from (188, 0)
                // to (200, 12).
                canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint); //重影 一个右上矩形
            }
            if (!leftBottomRound) {
                canvas.drawRect(0, canvas.getHeight() - radius, radius,canvas.getHeight(), paint); //重影左下角
            }
            if (!rightBottomRound) {
                canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                        canvas.getWidth() , canvas.getHeight() , paint); //重影 一个右下矩形
            }
            return result;
        }

        /**
         * The radius and the four corner flags: transforms that draw alike have the same key.
         */
        private String key() {
            // Example: radius 12 with only the left bottom corner squared gives
            // "12.0,true,true,true,false", since a float prints with a decimal and the order is
            // left top, right top, right bottom, left bottom.
            return radius + "," + leftTopRound + "," + rightTopRound + "," + rightBottomRound + "," + leftBottomRound;
        }

        @Override
        public boolean equals(Object o) {
            // Two transforms with the same radius and flags are equal, so Glide's memory cache can
            // match a request made with a new instance.
            return o instanceof GlideRoundTransform && key().equals(((GlideRoundTransform) o).key());
        }

        @Override
        public int hashCode() {
            return (ID + key()).hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Both the class id with VERSION and the key are hashed, so a change in the setting or
            // the version gives a new disk cache entry.
            messageDigest.update(ID_BYTES);
            messageDigest.update(key().getBytes(CHARSET));
        }

        public void setLeftTopRound(boolean leftTopRound) { //设置 左上圆角
            this.leftTopRound = leftTopRound;
        }

        public void setRightTopRound(boolean rightTopRound) {//设置 右上圆角
            this.rightTopRound = rightTopRound;
        }

        public void setRightBottomRound(boolean rightBottomRound) { //设置 右下圆角
            this.rightBottomRound = rightBottomRound;
        }

        public void setLeftBottomRound(boolean leftBottomRound) { //设置 左下圆角
            this.leftBottomRound = leftBottomRound;
        }
    }
}
