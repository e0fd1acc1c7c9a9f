/*
 * Shows a splash screen drawn under a transparent status bar, then opens VideoMainActivity after
 * about one second and finishes itself, so Back does not return to the splash.
 */
package com.galvavex.videoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity{

    private ImageView ImgMark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The background is cleared and the status bar is set up before super.onCreate and
        // setContentView, so the window flags are in place before the content is built.
        getWindow().setBackgroundDrawable(null);
        initStatus();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        ImgMark = findViewById(R.id.icon_mark);
        // post runs only once the view is attached, so the one-second delay counts from then.
        ImgMark.post(new Runnable() {
            @Override
            public void run() {
                startAnimat();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    private void initStatus() {
        // On API 21 and later the content is laid out behind a transparent status bar. Older
        // versions OR in FLAG_TRANSLUCENT_STATUS, which keeps the existing window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上，状态栏透明，会使FLAG_TRANSLUCENT_STATUS
            // flag无效，这种情况下状态栏需要自行处理。
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    private void startAnimat(){

        ImgMark.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, VideoMainActivity.class);
                startActivity(intent);
                // finish() takes the splash off the back stack.
                finish();
            }
        },1000);


    }
}
