/*
 * Supplies weather backgrounds from local resources and city images fetched by Universal Image
 * Loader, through one eagerly created shared instance. City image URLs come from a resource format
 * string with the woeid filled in. Downloads record a loading flag per file so callers can ask
 * whether a fetch is in progress. Condition backgrounds are delegated to a ConditionHelper held by
 * the instance.
 */
package com.daldavia.climate.clock.widget.function;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.WeatherApplication;

import app.util2.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理天气背景图片；
 * 从系统资源和网络获取；
 */
public class BackgroundImageManager {
    /**
     * Created when the class loads, and the private constructor keeps this the only instance.
     */
    private static BackgroundImageManager backgroundImageManager = new BackgroundImageManager();

    ConditionHelper conditionHelper = new ConditionHelper();

    private BackgroundImageManager() {

    }

    public static BackgroundImageManager getBackgroundImageManager(){
        return backgroundImageManager;
    }

    /**
     * 从图片地址中取出文件名（不含扩展名）
     */
    public String detatchWoeid(String url){
        // Takes the text between the last '/' and the last '.', so "a/b/123.jpg" gives "123". This
        // is the key isLoadingMap uses.
        int index = url.lastIndexOf('/');
        int indexEnd = url.lastIndexOf('.');
        return url.substring(index+1,indexEnd);
    }

    /**
     * Maps file names taken from image URLs to whether a download is running. Entries are never
     * removed, only set back to false.
     */
    Map<String,Boolean> isLoadingMap = new HashMap<>();

    public void displayCityImage(String woeid, ImageView imageView, ImageLoadingListener loadingListener) {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Skips the memory cache and keeps the image on disk, so later displays read the disk copy
        // rather than fetching again.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        DisplayImageOptions displayOptions = builder.build();
        ImageLoader.getInstance().displayImage(getCityImageUrl(woeid),imageView,displayOptions,loadingListener);
    }

    public void downLoadCityImage(String woeid, ImageLoadingListener loadingListener) {
        // Wraps the caller's listener: the flag is set before forwarding on start and cleared
        // after forwarding on failure, completion or cancel. The caller's listener is called
        // without a null check, so it must not be null.
        ImageLoader.getInstance().loadImage(getCityImageUrl(woeid), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                isLoadingMap.put(detatchWoeid(imageUri),true);
                loadingListener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingListener.onLoadingFailed(imageUri, view, failReason);
                isLoadingMap.put(detatchWoeid(imageUri),false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                loadingListener.onLoadingComplete(imageUri, view, bitmap);
                isLoadingMap.put(detatchWoeid(imageUri),false);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loadingListener.onLoadingCancelled(imageUri, view);
                isLoadingMap.put(detatchWoeid(imageUri),false);

            }
        });
    }

    public String getCityImageUrl(String woeid) {
        // The woeid is inserted in place of %s of the city_image_url setting to form the file name.
        String url = String.format(WeatherApplication.getContext().getString(R.string.city_image_url),woeid);
        // Every URL built here is logged through ErrorReporter.
        ErrorReporter.logMessage("city image:"+url);
        return url;
    }

    public int getWeatherBgResId(int conditionCode) {
        return conditionHelper.getBgResId(conditionCode);
    }

    int index = 0;




    public boolean isLoadingCityImage(String woeid) {
        // Looks up by woeid, which matches only when the URL's file name equals the woeid. Unknown
        // keys give false.
        Boolean isLoading = isLoadingMap.get(woeid);
        return isLoading!=null && isLoading;
    }
}
