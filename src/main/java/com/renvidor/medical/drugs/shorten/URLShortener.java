package com.renvidor.medical.drugs.shorten;

import android.content.Context;
import android.os.Handler;

import com.lanrario.FindCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the URL shortener at address for a short link to longUrl, off the main thread, and hands
 * the answer to the callback on the main thread. The shortener takes the long link as the body of
 * a POST and answers the short link as plain text.
 */
public class URLShortener {

    public URLShortener(Context context, final String address, final String longUrl, final FindCallback<String> callback) {
        final Handler main = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    OutputStream body = connection.getOutputStream();
                    body.write(longUrl.getBytes("UTF-8"));
                    body.close();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("The shortener answered " + connection.getResponseCode());
                    }
                    final String shortUrl = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(shortUrl);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
