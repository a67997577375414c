/*
 * Exercises ReportDialog, once from a post's menu sheet and once shown directly, and reads what
 * the server stored through Reports.taken. Each test first records how many reports exist and then
 * reads only the entries from that index on, so reports left by earlier tests don't affect its
 * checks.
 */
package com.quavitor.chao.module.share;

import static com.quavitor.chao.module.post.PostScreens.frame;
import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.post.PostScreens.open;
import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Reports;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static List<JsonObject> reports() {
        return Reports.taken(TestServer.get());
    }

    @Test
    public void postMenuReportsThePostWithTheChosenReason() throws Exception {
        login("13800000005");
        Activity post = open("chaofakeurl://post?post_id=p2");
        // More than one item means the post has loaded into the list.
        TestServer.waitFor(() -> ((RecyclerView) post.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() > 1);
        tap(post.findViewById(R.id.ibMenu));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(R.id.rvTop);
        // Runs a frame so the sheet's list has its rows before they are counted and tapped.
        frame();
        // The sheet offers two entries; the one at index 1 leads to the report reasons.
        assertEquals(2, items.getAdapter().getItemCount());
        tap(items.getChildAt(1));
        // Picking the entry closes the sheet before the reasons appear.
        assertFalse(sheet.isShowing());

        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("抄袭", reasons.getListView().getAdapter().getItem(1));
        int before = reports().size();
        shadowOf(reasons).clickOnItem(1);
        TestServer.waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = reports().get(before);
        assertEquals("p2", report.get("object_id").getAsString());
        assertEquals("post", report.get("type").getAsString());
        // List position 1 is sent as code 2. Positions and codes differ, as the next test spells
        // out.
        assertEquals(2, report.get("reason").getAsInt());
        // The reporter is the logged-in account.
        assertEquals("m5", report.get("reporter_id").getAsString());
    }

    @Test
    public void eachReasonIsSentWithItsCode() throws Exception {
        Activity post = open("chaofakeurl://post?post_id=p3");
        int before = reports().size();
        for (int item = 0; item < 3; item++) {
            // A new dialog is shown on each pass, since choosing an item closes the previous one.
            ReportDialog.show(post, ReportDialog.REPORT_POST, "p3");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            // Computed on each pass so the lambda captures a fixed value. With before = 4, the
            // waits are for 5, 6 and then 7 reports.
            int expected = before + item + 1;
            TestServer.waitFor(() -> reports().size() == expected);
        }
        // 有害信息, 抄袭, 不友善
        assertEquals(1, reports().get(before).get("reason").getAsInt());
        assertEquals(2, reports().get(before + 1).get("reason").getAsInt());
        // Positions 0, 1 and 2 map to codes 1, 2 and 0.
        assertEquals(0, reports().get(before + 2).get("reason").getAsInt());
    }
}
