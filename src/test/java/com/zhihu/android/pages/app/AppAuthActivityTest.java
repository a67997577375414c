/*
 * Checks the app-authorisation page reached from the phone login when the partner package is
 * installed. Three failures are covered: no account provider, a provider with no account row, and
 * an account whose refresh ticket the open API refuses. Each one ends with the page finishing, a
 * failure toast, the auth button hidden and no login. ZhihuAccounts is a content provider whose
 * query returns one row when its static row is set and none otherwise. installZhihu installs the
 * package and clears that row before each test.
 */
package com.zhihu.android.pages.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.account.LoginPhoneCodeActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.zhihu.android.library.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppAuthActivityTest {

    /** The Zhihu app's account provider, as the Zhihu app would answer: rows of name and refresh_token. */
    public static class ZhihuAccounts extends ContentProvider {
        /**
         * One static field shared by all instances, set by the test before it opens the page; null
         * makes query return an empty cursor.
         */
        static Object[] row;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are fixed, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"name", "refresh_token"});
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query matters here; the other operations return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void installZhihu() {
        // A bare PackageInfo holding only the package name is enough to make the package appear
        // installed.
        PackageInfo zhihu = new PackageInfo();
        zhihu.packageName = "com.zhihu.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(zhihu);
        // Clears any row a previous test set, since the field is static and outlives each test.
        ZhihuAccounts.row = null;
    }

    /** With the Zhihu app there, the Zhihu button of the phone login opens the app page. */
    private static AppAuthActivity openFromLogin() {
        LoginPhoneCodeActivity login = Robolectric.setupActivity(LoginPhoneCodeActivity.class);
        PostScreens.tap(login.findViewById(com.quavitor.chao.R.id.btnZhihu));
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Fails early if the button opened anything other than this page.
        assertEquals(AppAuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppAuthActivity.class, intent).setup().get();
    }

    @Test
    public void zhihuAppWithoutItsAccountProviderFailsThePage() {
        AppAuthActivity page = openFromLogin();
        assertTrue(page.isFinishing());
        assertEquals("授权失败", page.getTitle().toString());
        assertEquals("授权失败：应用未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.bt_auth).getVisibility());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void accountProviderWithoutAccountOrWithARefusedTicketFails() throws Exception {
        // Registers the provider under the authority the page reads; the first test runs without
        // it.
        Robolectric.setupContentProvider(ZhihuAccounts.class, "com.zhihu.android.account.auth.provider");
        AppAuthActivity signedOut = openFromLogin();
        assertTrue(signedOut.isFinishing());
        assertEquals("授权失败：用户未登陆", ShadowToast.getTextOfLatestToast());

        // An account is there, but the open API refuses its refresh ticket: the button never shows.
        ZhihuAccounts.row = new Object[]{"知乎用户", "ticket-1"};
        AppAuthActivity page = openFromLogin();
        // The ticket check goes over the network, so the test waits for the page to finish.
        TestServer.waitFor(page::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("知乎登录暂不可用"));
        assertEquals(View.GONE, page.findViewById(R.id.bt_auth).getVisibility());
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
