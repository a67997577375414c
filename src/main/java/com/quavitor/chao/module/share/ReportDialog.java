/*
 * Shows a report menu for a post or a member and sends the chosen reason to the server. show opens
 * a MenuDialog built from menu_report and maps each of its report items to a numeric reason.
 * report wraps that reason with the type and id in a ReportReq and posts it through ReportService.
 */
package com.quavitor.chao.module.share;

import android.content.Context;
import android.view.MenuItem;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.request.ReportReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.ReportService;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.widget.dialog.MenuDialog;

import io.reactivex.functions.Consumer;

public class ReportDialog {

    public static final String REPORT_POST = "post";
    public static final String REPORT_MEMBER = "member";

    /**
     * @param reportType post 帖子，member 用户
     */
    public static void show(Context context, String reportType, String id) {
        new MenuDialog(context, R.menu.menu_report, new MenuDialog.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The reason codes are harmful 1, plagiarism 2 and unfriendly 0; any other item
                // sends nothing.
                switch (item.getItemId()) {
                    case R.id.action_report_harmful: {
                        report(1, reportType, id);
                    }
                    break;
                    case R.id.action_report_plagiarize: {
                        report(2, reportType, id);
                    }
                    break;
                    case R.id.action_report_unfriendly: {
                        report(0, reportType, id);
                    }
                    break;
                    default:
                        break;
                }
                // Returns true for every item, including items that match no case.
                return true;
            }
        }).show();
    }

    private static void report(int reason, String type, String id) {
        ReportReq req = new ReportReq();
        req.setObject_id(id);
        req.setReason(reason);
        req.setType(type);
        // The request runs on SchedulerProvider's schedulers. On success a toast is shown and the
        // response is not read; errors go to ErrorHandler.errorShowTip.
        HttpManager
                .getInstance()
                .createApi(ReportService.class)
                .report(req)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        ToastUtil.success("举报成功！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                    }
                });
    }
}
