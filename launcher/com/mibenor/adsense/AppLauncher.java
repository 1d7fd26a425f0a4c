package com.mibenor.adsense;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host would, under Robolectric, and does the host's part of the earnings
 * flow: the replacement AdSense server (today fixed at 2026-12-16), one Google account on the
 * device, and the answer to the sign-in chooser. Prints what FirstAck shows and saves screenshots
 * in target/. Not part of the test run: README names the command that runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends TestSupport {

    @Test
    public void launch() throws Exception {
        startServer();
        addGoogleAccount();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== SplashActivity shown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(
                component().appSettingsProvider.get().getRemoteConfig().getLong("splashTimeoutInSec")));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FirstAck firstAck = Robolectric.buildActivity(FirstAck.class, next).setup().get();
        show(firstAck, "target/first-ack-choose-account.png");

        answerSignIn(firstAck, EMAIL);
        System.out.println("== answered the sign-in chooser (result 1004) with " + EMAIL);
        idleUntil(() -> firstAck.dataContainer.getChildCount() != 0);
        show(firstAck, "target/first-ack-earnings.png");
    }

    static void show(FirstAck activity, String png) throws Exception {
        System.out.println("== FirstAck shows:");
        print(activity.findViewById(R.id.content_detail), "  ");
        System.out.println("containers visible: data=" + activity.dataScroll.isShown()
                + " buttons=" + activity.buttonsContainer.isShown()
                + " chooseAccount=" + activity.chooseAccountContainer.isShown()
                + " wait=" + activity.waitLayout.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
