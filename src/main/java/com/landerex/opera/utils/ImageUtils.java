/*
 * Static helpers for images and media: Glide loaders, intents for camera, gallery and crop, Base64
 * and bitmap conversions, and PictureSelector launchers. The URL loaders share one pattern: a
 * blank path sets a default drawable without calling Glide, and a path not starting with "http"
 * gets a fixed host prefix. Exceptions thrown while building the URL or request are caught,
 * leaving the view as it was. The intent and selector helpers only start activities; results
 * arrive in the caller's onActivityResult under the request code used.
 */
package com.landerex.opera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.landerex.opera.R;
import com.landerex.opera.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import jp.wasabeef.blurry.Blurry;

/**
 * 图片加载工具
 */

public class ImageUtils {

    /**
     * A relative path such as "/a.jpg" becomes the host prefix followed by "/a.jpg"; centerCrop
     * fills the view and the default image shows while loading.
     */
    public static void loadImage(ImageView view, String path, int width, int height, Context context){
        if (StringUtils.isBlank(path)){
            view.setImageResource(R.mipmap.image_default);
            return;
        }
        if (!path.startsWith("http")){
            path="https://content.example"+path;
        }
        try {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.image_default);
            // new URL throws for a malformed string before Glide gets the request, and the empty
            // catch then leaves the view unchanged.
            Glide.with(context).load(new URL(path)).apply(options).into(view);
        } catch (Exception e){
        }
    }

    public static void loadOriginImage(ImageView view, String path, Context context){
        if (StringUtils.isBlank(path)){
            view.setImageResource(R.mipmap.image_default);
            return;
        }
        if (!path.startsWith("http")){
            path="https://content.example"+path;
        }
        path=path.replace("//","/").replace(":/","://");
        // RoundedCorners takes its radius in pixels, so the corners round by 10 px.
        RoundedCorners roundedCorners = new RoundedCorners(10);
        try {
            RequestOptions options = new RequestOptions().fitCenter();
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.image_default);
            Glide.with(context).load(new URL(path)).apply(options).into(view);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void loadImage(ImageView view, String path,int radius, Context context){
        // The radius is doubled, so radius 8 rounds the corners by 16 px.
        RoundedCorners multiTransformation = new RoundedCorners(radius*2);
        if (StringUtils.isBlank(path)){
            view.setImageResource(R.mipmap.image_default);
            return;
        }
        if (!path.startsWith("http")){
            path="https://content.example"+path;
        }
        try {
            RequestOptions options = new RequestOptions().centerCrop();
            options = RequestOptions.bitmapTransform(multiTransformation).placeholder(R.mipmap.image_default);
            Glide.with(context).load(new URL(path)).apply(options).into(view);
        } catch (Exception e){
        }
    }
    /**
     * Loads straight from the local file system, with no blank check or host prefix, and load
     * errors are ignored.
     */
    public static void loadLocalImage(ImageView view, String path, Context context){
        try {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.image_default);
            Glide.with(context).load(new File(path)).apply(options).into(view);
        } catch (Exception e){
        }
    }

    /**
     * Uses the 300 by 300 overload, which applies the same blank, prefix and centerCrop steps.
     */
    public static void loadImage(ImageView view, String path,Context context){
        loadImage(view,path,300,300,context);
    }
    /**
     * No placeholder and no exception handling; Glide receives the File as it is.
     */
    public static void loadImage(ImageView view, File file,Context context){
        Glide.with(context).load(file).into(view);
    }

    /**
     * header_default serves both for a blank path and as the placeholder while the circle-cropped
     * image loads.
     */
    public static void loadCircle(ImageView view, String path, Context context){
        try {
            if (StringUtils.isBlank(path)){
                view.setImageResource(R.mipmap.header_default);
                return;
            }
            if (!path.startsWith("http")){
                path="https://content.example"+path;
            }
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.header_default).circleCrop();
            Glide.with(context).load(new URL(path)).apply(options).into(view);
        } catch (Exception e){
        }
    }
    public static void loadHeader(ImageView view, String path, Context context){
        try {
            if (StringUtils.isBlank(path)){
                view.setImageResource(R.mipmap.header_default);
                return;
            }
            if (!path.startsWith("http")){
                path="https://content.example"+path;
            }
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.header_default).circleCrop();
            Glide.with(context).load(new URL(path)).apply(options).into(view);
        } catch (Exception e){
        }
    }

    /**
     * error is a drawable resource id used both for a blank path and as the placeholder.
     */
    public static void loadCircle(ImageView view, String path,int error, Context context){
        try {
            if (StringUtils.isBlank(path)){
                view.setImageResource(error);
                return;
            }
            if (!path.startsWith("http")){
                path="https://content.example"+path;
            }
            RequestOptions options = new RequestOptions().placeholder(error).circleCrop();
            Glide.with(context).load(new URL(path)).apply(options).into(view);
        } catch (Exception e){
        }
    }


    /**
     * Asks an external crop activity for a 1:1 crop saved to outputUri as JPEG. With return-data
     * false the image arrives through outputUri, not in the result intent, and the read grant lets
     * the crop app open uri.
     */
    public static void cropImage(Uri uri, Uri outputUri, int requestCode,Activity context) {// 裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which inserts line
     * breaks; a null bitmap gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every byte written.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 拍照
     */
    public static void takePhoto(File os, int requestCode, Activity mActivity) {
        // With no activity this does nothing.
        if (mActivity==null){
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to this URI rather than returning it in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                getUriForFile(mActivity,os));
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.collection.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    public static void getPicture(int requestCode,Activity context) {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_PICK);
        // Any image MIME type is accepted; the picked item's URI comes back in the result intent's
        // data.
        intent.setType("image/*");
        // 进入相册选择图片
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * loadInBackground runs synchronously on the calling thread; the path comes from the DATA
     * column of the first row.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(App.getInstance(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Reads the whole file into one buffer sized by its length and encodes it with Base64.DEFAULT;
     * any exception, such as a missing file, returns an empty string.
     */
    public static String encodeBase64File(String path) {
            FileInputStream inputFile=null;
        try {
            File file = new File(path);
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        } finally {
            if (inputFile!=null){
                try {
                    inputFile.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns the same object when the size already matches; otherwise a filtered, scaled copy
     * that ignores aspect ratio, e.g. 200x100 to 100x100 squeezes the width.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    public static Bitmap createCircleImage(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }
        // The output is a square the size of the shorter side, e.g. a 300x200 source gives a
        // 200x200 circle showing the source's left 200 columns.
        final int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // the circle is centred in the square output, not in the source bitmap
        canvas.drawCircle(length / 2, length / 2, length / 2, paint);

        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    public static void setBlurryBitmap(Context context, String path, final ImageView coverView){
        if (!path.startsWith("http")){
            path="https://content.example"+path;
        }
        // Only a doubled slash right after ".net" is collapsed, e.g. ".net//a.png" becomes
        // ".net/a.png"; there is no blank check here.
        path=path.replace(".net//",".net/");
        // The image is cached on disk in all forms and circle-cropped before it reaches the blur
        // step.
        RequestOptions mRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop();
        Glide.with(context).asBitmap().load(path).apply(mRequestOptions).into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    // Sampling 3 blurs a copy downscaled by a factor of 3; errors while blurring
                    // leave coverView unchanged.
                    Blurry.with(context).sampling(3).from(resource).into(coverView);
                } catch (Exception e){
                }
            }
        });
    }

    public static Bitmap getVideoThumbnail(String url) {
        Bitmap bitmap = null;
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        //根据文件路径获取缩略图
        retriever.setDataSource(url);
        //获得第一帧图片
        bitmap = retriever.getFrameAtTime();
        // getFrameAtTime returns null when no frame can be taken, so callers get null in that
        // case.
        return bitmap;
    }

    /**
     * 保存图片到文件
     */
    public static String saveBitmap(Bitmap bmp) {
        // There is no separator after "images", so at 1000 ms the file is "…/opera/images1000.jpg"
        // inside the opera directory, made here if it is missing.
        String fullPath = Environment.getExternalStorageDirectory().getPath() + "/opera/images" + System.currentTimeMillis() + ".jpg";
        File f = new File(fullPath);
        // A file of the same name exists only if two saves fall in the same millisecond, and it is
        // then replaced.
        if (f.exists()) {
            f.delete();
        }
        f.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Either failure returns an empty string in place of the path.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return fullPath;
    }
    public static void startImageSelect(Activity context){
        // Picks one image with a 1:1 crop and compression; camera shots and compressed files go to
        // the external cache directory, and the result returns under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .setOutputCameraPath(CommonUtils.getExternalCachePath())
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true) // 是否压缩 true or false
                .withAspectRatio(1, 1)
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .compressSavePath(CommonUtils.getExternalCachePath()) //压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }
    /**
     * Same settings as the Activity version, but launched from a Fragment and cropping at 16:9.
     */
    public static void startImageSelect(Fragment context){
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .setOutputCameraPath(CommonUtils.getExternalCachePath())
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true) // 是否压缩 true or false
                .withAspectRatio(16,9)
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .compressSavePath(CommonUtils.getExternalCachePath()) //压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }
    public static void startVideoSelect(Activity context){
        // Picks one video; the result returns under request code 189, not CHOOSE_REQUEST, so
        // callers must check for 189.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .maxSelectNum(1)
                .previewVideo(true)// 是否可预览视频 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .videoQuality(0)// 视频录制质量 0 or 1 int
                .videoMinSecond(3)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(300)//视频秒数录制 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(189);//结果回调onActivityResult code
    }
}
