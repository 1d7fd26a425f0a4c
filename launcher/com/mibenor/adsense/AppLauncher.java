package com.mibenor.adsense;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenor.common.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;

import adsenseserver.AdSenseServer;
import unnamed.AppComponent;

/**
 * Starts the app as its host would, under Robolectric, and does the host's part of the earnings
 * flow: the replacement AdSense server (today fixed at 2026-12-16), one Google account on the
 * device, and the answer to the sign-in chooser. Prints what FirstAck shows and saves screenshots
 * in target/. Not part of the test run: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AdSenseServer server = new AdSenseServer(Clock.fixed(Instant.parse("2026-12-16T12:00:00Z"), ZoneOffset.UTC));
        ((AppComponent) AppClass.appRegistry).preferenceStoreProvider.get().putString("apiRootUrl", server.start());
        String email = "publisher@mail.example";
        shadowOf(AccountManager.get(AppClass.instance)).addAccount(new Account(email, "com.google"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== SplashActivity shown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(
                ((AppComponent) AppClass.appRegistry).appSettingsProvider.get().getRemoteConfig().getLong("splashTimeoutInSec")));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FirstAck firstAck = Robolectric.buildActivity(FirstAck.class, next).setup().get();
        show(firstAck, "target/first-ack-choose-account.png");

        ShadowActivity.IntentForResult chooser = shadowOf(firstAck).getNextStartedActivityForResult();
        System.out.println("== sign-in chooser started for result " + chooser.requestCode + "; answering with " + email);
        shadowOf(firstAck).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        for (int i = 0; i < 500 && firstAck.dataContainer.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        show(firstAck, "target/first-ack-earnings.png");
        server.stop();
    }

    static void show(FirstAck activity, String png) throws Exception {
        System.out.println("== FirstAck shows:");
        print(activity.findViewById(R.id.content_detail), "  ");
        System.out.println("containers visible: data=" + visible(activity.dataScroll)
                + " buttons=" + visible(activity.buttonsContainer)
                + " chooseAccount=" + visible(activity.chooseAccountContainer)
                + " wait=" + visible(activity.waitLayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    static boolean visible(View view) {
        return view.isShown();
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
