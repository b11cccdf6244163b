/*
 * Loads images with Glide for views, banners and the gallery picker. One lazily created instance
 * offers circle and rounded-corner loaders, and the two nested classes adapt Glide to the banner
 * and GalleryPick loader interfaces.
 */
package com.raldavex.king.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.raldavex.king.base.BaseApplication;
import com.yancy.gallerypick.widget.GalleryImageView;

/**
 * 图片加载(Glide)
 */
public class ImageUtil {

    private static volatile ImageUtil mImageUtil;

    private ImageUtil() {
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see only a fully built
     * instance.
     */
    public static ImageUtil getInstance() {
        if (mImageUtil == null) {
            synchronized (ImageUtil.class) {
                if (mImageUtil == null) {
                    mImageUtil = new ImageUtil();
                }
            }
        }
        return mImageUtil;
    }

    /**
     * 圆形图片
     *
     * @param placeholder 占位图(加载中和加载失败)
     */
    public void displayCricleImage(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder shows while loading and also replaces a failed load.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(placeholder)
                .error(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param radius      圆角(dp)
     * @param placeholder 占位图(加载中和加载失败)
     */
    public void displayRoundImage(Context context, String url, ImageView imageView, int radius, int placeholder) {
        // Converts dp to px rounded to the nearest pixel: 8 dp at density 2.0 gives 16.5, cast to
        // 16.
        int radiusPx = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radiusPx))
                .placeholder(placeholder)
                .error(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 轮播图加载
     */
    public static class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path object goes to Glide as is, whether it is a URL string, a resource id or a
            // file.
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * 相册选择的图片加载
     */
    public static class GlideImageLoaderPicView implements com.yancy.gallerypick.inter.ImageLoader {

        @Override
        public void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(width, height);
            Glide.with(context).load(path).apply(options).into(galleryImageView);
        }

        @Override
        public void clearMemoryCache() {
            // Clears Glide's memory cache through the application context.
            Glide.get(BaseApplication.getInstance()).clearMemory();
        }
    }
}
