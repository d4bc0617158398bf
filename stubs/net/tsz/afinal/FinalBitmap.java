/**
 * Stand-in for afinal's FinalBitmap: fetches a picture by URL on a new thread and shows it in the
 * ImageView on the main thread; a failed fetch leaves the view unchanged.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    /**
     * Each call starts a new thread and nothing is cached, unlike afinal, which keeps memory and
     * disk caches of the pictures.
     */
    public void display(final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
