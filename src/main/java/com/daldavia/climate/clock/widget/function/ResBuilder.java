/*
 * Exports every mipmap whose field name contains condition_ as a 96 by 96 PNG under
 * aa/weather_cons on external storage. work runs build inside an Observable with the schedulers
 * from RxSchedulers.applySchedulers and reports the outcome to ErrorReporter. build finds the
 * resources by reflecting over R.mipmap, scales each one with scale and computeScale, and writes
 * it with store to the file that getOutFile returns.
 */
package com.daldavia.climate.clock.widget.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.daldavia.climate.clock.widget.R;

import app.util2.ErrorReporter;
import common.util.RxSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import rx.Observable;
import rx.Subscriber;

public class ResBuilder {

    public float computeScale(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        // uniform scale that covers the whole destination
        float scaleW = dstWidth / srcWidth;
        float scaleH = dstHeight / srcHeight;
        // For a 192 by 128 source into 96 by 96, scaleW is 0.5 and scaleH is 0.75. The larger,
        // 0.75, wins and the image becomes 144 by 96, wider than the target.
        return Math.max(scaleW, scaleH);
    }

    public void work(final Context context) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                try {
                    build(context);
                    // One null item signals that build finished, and onNext then logs the closing
                    // message.
                    subscriber.onNext(null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        // The error and success paths both end with the same over message, so
                        // either outcome leaves the same end marker.
                        ErrorReporter.logMessage("over");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        ErrorReporter.logMessage("over");
                    }
                });
    }

    public void build(Context context) throws IllegalAccessException {
        // R.mipmap.condition_15 -> condition_152.png
        final Field[] fields = R.mipmap.class.getFields();
        for (Field field : fields) {
            String name = field.getName();
            // The outputs are files, not mipmaps, so every condition icon here is a source.
            if (name.contains("condition_")) {
                // The field is static, so the object passed to getInt is ignored and the value
                // read is the resource id.
                int id = field.getInt(R.mipmap.class);
                Drawable drawable = ContextCompat.getDrawable(context, id);
                // Needs a BitmapDrawable; a drawable of any other kind makes this cast throw
                // ClassCastException.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                String outName = name + "2.png";
                try {
                    Bitmap scaled = scale(bitmap, 96, 96);
                    store(scaled, outName, getOutFile(outName));
                } catch (IOException e) {
                    // A failed write is only printed, and the loop moves on to the next icon.
                    e.printStackTrace();
                }
            }
        }
    }

    public File getOutFile(String name) {
        File outDir = Environment.getExternalStorageDirectory();
        outDir = new File(outDir, "aa/weather_cons");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        return new File(outDir, name);
    }

    public Bitmap scale(Bitmap bitmap, int dstW, int dstH) {
        Bitmap result = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        float scale = computeScale(bitmap.getWidth(), bitmap.getHeight(), dstW, dstH);
        matrix.setScale(scale, scale);
        // The matrix scales from the top-left corner, so anything beyond the 96 by 96 canvas on
        // the right or bottom is cut off. The 144 by 96 example loses its rightmost 48 pixels.
        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }

    public void store(Bitmap bitmap, String name, File out) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(out);
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
    }

}
