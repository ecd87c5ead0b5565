package com.prirovik.eTechSchoolBusPlus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import busapi.BusApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: the host's part only. Starts the bus web service stand-in, points the app
 * at it, launches the start screen and writes a picture of it to target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreenExample {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one taken.
        BusApiServer server = new BusApiServer(0);
        System.setProperty("busapi.url", server.url());
        System.out.println("Bus web service stand-in at " + server.url());

        // The decor view has its size only after setupActivity lays it out; a zero width would
        // make createBitmap throw.
        View screen = Robolectric.setupActivity(LoginActivity.class).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        FileOutputStream out = new FileOutputStream("target/login-screen.png");
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Login screen written to target/login-screen.png");
        server.stop();
    }
}
