package com.alvirio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.king.httpclient.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Runs each test against a freshly started server replacement, with employee 1001 logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBase {
    protected BaseApplication app;

    @Before
    public void startServer() throws Exception {
        AppServer.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setMemberId("1001");
        app.setMemberPhone("13800000001");
    }

    @After
    public void stopServer() throws Exception {
        AppServer.stop();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, started in turn. */
    protected static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Taps a view and lets the main looper run what that posted. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown last in the activity's content frame. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The data rows of a list, headers and footers left out. */
    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Calls the server directly, as a second client would, and returns its "datas". */
    protected static JSONObject call(String url, String... keysAndValues) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(HttpHelper.postOBJJson(url, params)).getJSONObject("datas");
    }

    protected static String order(String id) throws Exception {
        return call(Constants.URL_USER_EMPLOYEEORDER_DETAILS, "id", id).getString("orderState");
    }
}
