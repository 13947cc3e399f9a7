/*
 * Loads bitmaps from the app's assets, where each file carries a 12-byte header that is dropped
 * before decoding; images are decoded as RGB_565 and can be scaled to a requested size. init must
 * run before any load, because the context, asset manager and decode options live in static
 * fields. An exception during loading is reported to crash reporting and replaced by a blank 15×15
 * bitmap.
 */
package com.jallania.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class AssetLoader {
    private static Context context;
    private static BitmapFactory.Options options;
    private static AssetManager assetManager;
    private static final String tag = "AssetLoader";

    public static void init(Context c) {
        context = c;
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        assetManager = context.getAssets();
    }

    public static Bitmap loadBitmap(String fileName, int width, int height) {
        Bitmap bitmap = loadBitmap(fileName);
        // The original is recycled after scaling so only one bitmap stays alive; for example, a
        // 200×100 image asked for at 100×50 is scaled, while one asked for at 200×100 is returned
        // as is.
        if(bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = bmp;
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(String fileName) {
        Bitmap bitmap;
        try {
            ByteArrayInputStream inputStream = decode(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }
        catch (Exception e) {
            GoogleServiceManager.sendExcption(e);
            bitmap = Bitmap.createBitmap(15, 15, Bitmap.Config.RGB_565);
        }
        return bitmap;
    }

    // Skips the 12-byte header of the asset and returns the remaining bytes.
    private static ByteArrayInputStream decode(String fileName) {
        ByteArrayInputStream inputStream = null;
        try {
            DataInputStream stream = new DataInputStream(assetManager.open(fileName));
            byte[] b;
            // available() is taken as the full length, so a 1012-byte asset gives a 1000-byte
            // body.
            b = new byte[stream.available() - 12];
            // ByteArrayInputStream wraps the array without copying it, so filling the array
            // afterwards still feeds the stream.
            inputStream = new ByteArrayInputStream(b);
            stream.readFully(new byte[12]);
            stream.readFully(b);
            stream.close();
        }
        catch(Exception e) {
            GoogleServiceManager.sendExcption(e);
        }
        // Returns null on any error; loadBitmap then lands in its catch and uses the fallback
        // bitmap.
        return inputStream;
    }
}
