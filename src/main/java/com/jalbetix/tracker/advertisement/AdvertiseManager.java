/*
 * Stores an advertisement's image URL and link URL in the private "advertise" preferences. Image
 * files live under advertise/ plus the URL-encoded image URL, resolved through JalbetixEnviroment.
 * download writes the image to that file and saves both URLs only when the download succeeds.
 * getAdvertiseImage reads the stored image and scales it down to fit the screen.
 */
package com.jalbetix.tracker.advertisement;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalbetix.tracker.Display;
import com.jalbetix.tracker.bean.Advertise;
import com.jalbetix.tracker.download.Downloader;
import com.jalbetix.tracker.enviroment.JalbetixEnviroment;
import com.jalbetix.tracker.utils.ImageSizeAdapter;
import com.weldarix.jalbetix.commons.MyApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdvertiseManager {
   private static final String ADVERTISE_PREFERENCE = "advertise" ;
   private static final String KEY_IMAGE_URL = "image_url" ;
   private static final String KEY_LINK_URL = "link_url" ;

    public void fetch(){
    }

    public Bitmap getAdvertiseImage(){
        //读取图片，并且压缩
        BitmapFactory.Options options = new BitmapFactory.Options() ;
        // Bounds-only decoding fills the image's width and height into options without allocating
        // pixels, so a sample size can be chosen first.
        options.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(getJalbetixImageFile(getAdvertiseImageUrl()).getAbsolutePath(), options);
        // Picks a subsampling factor from the decoded bounds and the screen size that Display
        // captured.
        int inSampleSize = ImageSizeAdapter.calculateInSampleSize(options, Display.getWidth(),
                Display.getHeight());
        options.inSampleSize = inSampleSize ;
        // Switches off bounds-only mode so that the second decode produces pixels at the reduced
        // size.
        options.inJustDecodeBounds = false;
         BitmapFactory.decodeFile(getJalbetixImageFile(getAdvertiseImageUrl()).getAbsolutePath(), options);

        return null;
    }


    public String getAdvertiseLink(){
        // An empty string is returned when no advertisement has been saved yet.
        return getPreferences().getString(KEY_LINK_URL, "") ;
    }


    public String getAdvertiseImageUrl(){
       return getPreferences().getString(KEY_IMAGE_URL, "") ;
    }

    private SharedPreferences getPreferences(){
       return MyApplication.getInstance().getSharedPreferences(ADVERTISE_PREFERENCE, Context.MODE_PRIVATE) ;
    }

    private void savePreference(Advertise advertise){
       // Both URLs are written in one edit, and commit writes them before returning.
       getPreferences().edit().putString(KEY_IMAGE_URL, advertise.getImageUrl())
               .putString(KEY_LINK_URL, advertise.getLinkUrl())
               .commit() ;
    }

    private void download(final Advertise advertise){
        Downloader downloader = new Downloader(new Downloader.DownloadListener() {
            @Override
            public void onSuccess(String url, File destFile) {
                // The preferences change only after the file is fully downloaded, so a saved image
                // URL always comes from a successful download.
                savePreference(advertise);
            }

            @Override
            public void onProgress(String url, long downloadSize, int progress) {

            }

            @Override
            public void onError(String url, Throwable t) {

            }
        });
        downloader.download(advertise.getImageUrl(),
                getJalbetixImageFile(advertise.getImageUrl()));
    }

    private File getJalbetixImageFile(String url){
        //url encode
        String encode_url = encodeUrl(url);
        return JalbetixEnviroment.getJalbetixFile("advertise/" + encode_url);
    }

    private String encodeUrl(String url){
        String encode ;
        try {
           encode =  URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding throws, the current time in milliseconds is used as the file name.
            encode = "" + System.currentTimeMillis() ;
        }

        return encode ;
    }
}
