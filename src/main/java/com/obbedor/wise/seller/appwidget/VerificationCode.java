/*
 * Draws a 200 by 80 white bitmap holding four random characters in random dark colours with slight
 * vertical jitter, then three random lines across it. Each createBitmap call replaces the stored
 * code, so getCode must be read after the picture the user sees was drawn.
 */
package com.obbedor.wise.seller.appwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture code for the login and verify dialogs: each createBitmap draws a new four-character code,
 * and getCode returns the code of the last picture drawn.
 */
public class VerificationCode {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static VerificationCode instance;

    private final Random random = new Random();
    private String code = "";

    /**
     * Created on first call and then reused, so every caller shares the same last code.
     */
    public static VerificationCode getInstance() {
        if (instance == null) {
            instance = new VerificationCode();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Channels below 150 keep the glyphs dark on the white ground.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Glyphs start at x = 15 + i * 45, giving 15, 60, 105 and 150; the baseline is 56 plus
            // a jitter from -5 to 4, with text size 48.
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 20) / 4f,
                    HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
