/*
 * Exercises classes outside the main screens: MainActivityNew's sign-in, sign-out and credential
 * setup, NewMain's authorization hand-off and active-task swap, the ContextualActionMode wrapper,
 * ImmutableChunkList's limits and AdCode's JSON mapping. Results are read from log lines captured
 * by ShadowLog, from intents Robolectric recorded and from fields the activities expose.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import com.google.adsensequickstart.NewMain;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.adsense.model.AdCode;
import com.mibenor.common.AppClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ArrayChunkNode;
import unnamed.BuilderTag;
import unnamed.ContextualActionMode;
import unnamed.ImmutableChunkList;

public class OtherClassesTest extends TestSupport {

    /**
     * Collects the messages logged under one tag, in the order they were written.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(log -> messages.add(log.msg));
        return messages;
    }

    @Test
    public void mainActivityNewSignsInAndOutAndBuildsTheClient() throws Exception {
        // The com.google account added here is the one the credential selects later; removing it
        // near the end leaves the device with no account.
        AccountManager.get(AppClass.instance).addAccountExplicitly(new Account("developer@mail.example", "com.google"), null, null);
        MainActivityNew activity = start(MainActivityNew.class);
        activity.findViewById(R.id.idBtnSignIn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.signInRequestCode, started.requestCode);
        // A result carrying an account name is logged as success; a cancelled result with no data
        // is logged as failed with the code shown below.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));
        activity.onActivityResult(activity.signInRequestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("signInResult: success", "signInResult:failed code=12501"), logs("abc"));
        activity.findViewById(R.id.idBtnSignOut).performClick();
        // Sign-out completes asynchronously; idling the main looper lets its listener log before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("signOut: success"), logs("MainActivityNew"));
        activity.findViewById(R.id.idCredLogin).performClick();
        // The credential asks for the read-only AdSense scope and picks the device's account, and
        // the client built from it has the application name checked next.
        assertEquals("oauth2: https://www.googleapis.com/auth/adsense.readonly", activity.credential.getScope());
        assertEquals("developer@mail.example", activity.credential.getSelectedAccountName());
        assertEquals("Admob api", activity.adSense.getApplicationName());
        AccountManager.get(AppClass.instance).removeAccountExplicitly(new Account("developer@mail.example", "com.google"));
        shadowOf(activity).clearNextStartedActivities();
        // With no account left, the credential login still starts an activity, which appears only
        // after idling, so the test waits for it.
        activity.findViewById(R.id.idCredLogin).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void newMainAuthorizesAndKeepsOneTask() {
        NewMain activity = start(NewMain.class);
        Intent consent = new Intent("consent");
        // A recoverable auth error is turned into starting its consent intent with
        // REQUEST_AUTHORIZATION.
        activity.handleRecoverableError(new UserRecoverableAuthIOException(new UserRecoverableAuthException("NeedPermission", consent)));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewMain.REQUEST_AUTHORIZATION, started.requestCode);
        assertEquals("consent", started.intent.getAction());
        AsyncTask<Void, Void, Boolean> first = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return true;
            }
        };
        // Replacing the active task cancels the one it held, even when the replacement is null.
        activity.setActiveTask(first);
        activity.setActiveTask(null);
        assertTrue(first.isCancelled());
    }

    @Test
    public void contextualActionModeDrivesItsViewAndCallback() {
        List<String> calls = new ArrayList<>();
        ActionMode.Callback callback = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return calls.add("prepare"); }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return calls.add("click " + item.getTitle()); }
            public void onDestroyActionMode(ActionMode mode) { calls.add("destroy"); }
        };
        MainActivityNew activity = start(MainActivityNew.class);
        ActionBarContextView view = new ActionBarContextView(activity);
        // The mode writes title and subtitle into the given context view and keeps the custom view
        // for getCustomView.
        ContextualActionMode mode = new ContextualActionMode(activity, view, callback, false);
        mode.setTitle("Title");
        mode.setSubtitle("Subtitle");
        View custom = new View(activity);
        mode.setCustomView(custom);
        assertEquals("Title", view.getTitle());
        assertEquals("Subtitle", view.getSubtitle());
        assertSame(custom, mode.getCustomView());
        // Performing a menu item reaches onActionItemClicked, invalidate reaches
        // onPrepareActionMode, and finish reaches onDestroyActionMode.
        MenuItem item = mode.getMenu().add("Copy");
        ((MenuBuilder) mode.getMenu()).performItemAction(item, 0);
        mode.invalidate();
        mode.finish();
        // A second finish adds no second destroy call.
        mode.finish();
        assertEquals(List.of("click Copy", "prepare", "destroy"), calls);
    }

    @Test
    public void immutableChunkListLimits() {
        // Builds from 32 items; the node's list is a read-only view over the caller's list, so a
        // later set shows through while add throws.
        List<String> items = new ArrayList<>(Collections.nCopies(32, "a"));
        List view = ((ArrayChunkNode) ImmutableChunkList.of(items)).items;
        items.set(0, "b");
        assertEquals("b", view.get(0));
        assertThrows(UnsupportedOperationException.class, () -> view.add("c"));
        // Thirty-two items are accepted and 33 are refused with IllegalStateException.
        items.add("c");
        assertThrows(IllegalStateException.class, () -> ImmutableChunkList.of(items));
        // The builder rejects a null first argument as soon as it is constructed.
        assertThrows(NullPointerException.class, () -> new ImmutableChunkList.ChunkBuilder(null, new BuilderTag()));
    }

    @Test
    public void adCodeReadsAndWritesJson() throws Exception {
        AdCode code = AndroidJsonFactory.getDefaultInstance()
                .fromString("{\"adCode\":\"<ins></ins>\",\"kind\":\"adsense#adCode\"}", AdCode.class);
        assertEquals("<ins></ins>", code.getAdCode());
        assertEquals("adsense#adCode", code.getKind());
        // toString renders JSON only once a factory is set; set stores ampBody under its JSON key,
        // and clone carries it over.
        code.setFactory(AndroidJsonFactory.getDefaultInstance());
        AdCode copy = code.set("ampBody", "<amp-ad>").clone();
        assertEquals("<amp-ad>", copy.getAmpBody());
        assertTrue(copy.toString().contains("\"ampBody\":\"<amp-ad>\""));
    }
}
