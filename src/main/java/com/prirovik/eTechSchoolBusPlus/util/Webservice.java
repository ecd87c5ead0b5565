/*
 * Runs one HTTP GET on its own thread. The constructor takes the full URL, run performs the
 * request and stores the body in the public output field, and callers start the thread and join it
 * before reading output. callRestfulWebService can also be called directly to do the same work
 * synchronously.
 */
package com.prirovik.eTechSchoolBusPlus.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Webservice extends Thread {
    public String urlString;
    public byte[] b = new byte[64 * 1024];
    public String output;

    public Webservice(String url) {
        this.urlString = url;
    }

    public String callRestfulWebService() {
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                output = readStream(in);
            } finally {
                // disconnect runs in finally, so the connection is released whether reading
                // succeeds or throws. A failure leaves output unchanged, which is null for a fresh
                // instance.
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    private String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader r = null;
        try {
            try {
                r = new BufferedReader(new InputStreamReader(is));
                for (String line = r.readLine(); line != null; line = r
                        .readLine()) {
                    // Lines are appended without their terminators, so a multi-line body comes
                    // back joined into one line.
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error returns null, and close still runs in the finally block.
                return null;
            }
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public void run() {
        output = callRestfulWebService();
        super.run();
    }
}
