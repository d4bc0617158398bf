/**
 * Stand-in for afinal's FinalHttp: downloads a URL to a file on a new thread, reporting start,
 * progress, success and failure to the AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public FinalHttp() {
    }

    /**
     * Returns nothing here, while afinal's download returns an HttpHandler that can stop it; each
     * call also starts its own thread, where afinal uses a shared pool.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream();
                            OutputStream out = new FileOutputStream(target)) {
                        final long total = connection.getContentLengthLong();
                        long current = 0;
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long loaded = current;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, loaded);
                                }
                            });
                        }
                    } finally {
                        connection.disconnect();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new File(target));
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
