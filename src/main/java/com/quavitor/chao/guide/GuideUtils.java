/*
 * Shows one-time onboarding popups, each a guide image pointing at an anchor view. Each public
 * show method reads its own boolean flag through SPUtils. Only while that flag is false does it
 * call showGiudePopupWindow with a drawable and an orientation constant, then store true so later
 * calls do nothing. showGiudePopupWindow inflates the guide layout, swaps in the image and
 * measures it. It then maps the orientation to a vertical and horizontal position pair for a new
 * SmartPopupWindow shown at the anchor.
 */
package com.quavitor.chao.guide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.guide.smartpopupwindow.HorizontalPosition;
import com.quavitor.chao.guide.smartpopupwindow.SmartPopupWindow;
import com.quavitor.chao.guide.smartpopupwindow.VerticalPosition;

/**
 * The three keys below name boolean flags in the SPUtils default store; removing one makes its
 * guide show again on the next call.
 */
public class GuideUtils {
    //是否展示 添加评论指南
    public final static String IS_SHOW_COMMENT_GUIDE = "is_show_comment_guide";
    //是否展示 拖动图钉指南
    public final static String IS_SHOW_DRAG_PIN_GUIDE = "is_show_drag_pin_guide";
    //是否展示 切换航忙图钉或者弹幕指南
    public final static String IS_SHOW_SWITCH_PIN_GUIDE = "is_show_switch_pin_guide";

    public static void showCommentGuide(Context mContext, Activity mActivity, View anchor) {
        // getBoolean falls back to false when the key is absent, so a first run shows the guide.
        if (!SPUtils.getInstance().getBoolean(IS_SHOW_COMMENT_GUIDE, false)) {
            showGiudePopupWindow(mContext, mActivity, R.drawable.lightbox_guide_01, anchor, ABOVE_CENTER);
            // Stored as soon as the popup is requested rather than on dismissal, so the guide
            // counts as seen even if the user closes it at once.
            SPUtils.getInstance().put(IS_SHOW_COMMENT_GUIDE, true);
        }
    }

    public static void showSwitchPinOrBulletScreenGuide(Context mContext, Activity mActivity, View anchor) {
        if (!SPUtils.getInstance().getBoolean(IS_SHOW_SWITCH_PIN_GUIDE, false)) {
            // RIGHT_CENTER becomes VerticalPosition.CENTER with HorizontalPosition.RIGHT in the
            // switch below.
            showGiudePopupWindow(mContext, mActivity, R.drawable.lightbox_guide_03, anchor, RIGHT_CENTER);
            SPUtils.getInstance().put(IS_SHOW_SWITCH_PIN_GUIDE, true);
        }
    }

    public static void showDragPinGuide(Context mContext, Activity mActivity, View anchor) {
        if (!SPUtils.getInstance().getBoolean(IS_SHOW_DRAG_PIN_GUIDE, false)) {
            // BELOW_CENTER becomes VerticalPosition.BELOW with HorizontalPosition.CENTER in the
            // switch below.
            showGiudePopupWindow(mContext, mActivity, R.drawable.lightbox_guide_02, anchor, BELOW_CENTER);
            SPUtils.getInstance().put(IS_SHOW_DRAG_PIN_GUIDE, true);
        }
    }

    /**
     * @param mContext
     * @param resId       指南图片资源
     * @param anchor
     * @param orientation 方向 ，具体方向参照静态常量
     */
    //BELOW_LEFT 箭头在popupwindow左侧顶部 正下方
    public static final int BELOW_LEFT = 0;
    //BELOW_ALIGN_LEFT 箭头在popupwindow左侧对齐 下方
    public static final int BELOW_ALIGN_LEFT = 1;
    //BELOW_RIGHT 箭头在popupwindow右侧顶部 正下方
    public static final int BELOW_RIGHT = 2;
    //BELOW_ALIGN_RIGHT 箭头在popupwignow 右侧对齐 下方
    public static final int BELOW_ALIGN_RIGHT = 3;
    //CENTER  箭头在popupwignow 正中间的下方
    public static final int BELOW_CENTER = 4;
    //ABOVE_CENTER  箭头在popupwignow 正中间的上方
    public static final int ABOVE_CENTER = 5;
    //LEFT_CENTER  箭头在popupwignow 左部的右方
    public static final int LEFT_CENTER = 6;
    //RIGHT_CENTER  箭头在popupwignow 右部的左方
    public static final int RIGHT_CENTER = 7;


    /**
     * orientation must be one of the eight int constants above; any other value matches no case
     * and nothing is shown. The layout must hold an ImageView with id ivGuide, or the cast and
     * setImageResource fail before anything appears.
     */
    public static void showGiudePopupWindow(Context mContext, Activity mActivity, int resId, View anchor, int orientation) {
        PopupWindow popupWindow = new PopupWindow(mContext);
        // These WRAP_CONTENT values are what makeDropDownMeasureSpec receives below, where they
        // become an unspecified measure.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root view takes no layout params from a container.
        View contentView = inflater.inflate(R.layout.popupwindow_guide, null, false);
        ((ImageView) contentView.findViewById(R.id.ivGuide)).setImageResource(resId);// 调用setContentView来改变PopUpWindow显示的内容
        popupWindow.setContentView(contentView);

        // Measuring before anything is shown gives getMeasuredWidth and getMeasuredHeight real
        // values for the offset arithmetic in the cases; an unmeasured view reports 0 for both.
        popupWindow.getContentView().measure(makeDropDownMeasureSpec(popupWindow.getWidth()),
                makeDropDownMeasureSpec(popupWindow.getHeight()));
        // Each case builds its own SmartPopupWindow around the same inflated contentView and
        // passes one position pair, for example BELOW_LEFT as BELOW with LEFT and
        // BELOW_ALIGN_RIGHT as BELOW with ALIGN_RIGHT.
        switch (orientation) {
            case BELOW_LEFT:
                int xOff = 0;
                xOff = popupWindow.getContentView().getMeasuredWidth()
                ;

                SmartPopupWindow popupWindow1 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow1.showAtAnchorView(anchor, VerticalPosition.BELOW, HorizontalPosition.LEFT);

                break;


            case BELOW_RIGHT://箭头在popupwignow 右侧顶部 正下方
                xOff = 0
                ;
                SmartPopupWindow popupWindow2 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow2.showAtAnchorView(anchor, VerticalPosition.BELOW, HorizontalPosition.RIGHT);

                break;


            case BELOW_ALIGN_LEFT://箭头在popupwindow左侧对齐 下方
                SmartPopupWindow popupWindow3 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow3.showAtAnchorView(anchor, VerticalPosition.BELOW, HorizontalPosition.ALIGN_LEFT);
                break;


            case BELOW_ALIGN_RIGHT://右侧对齐 下方
                // Integer division applies only to the anchor width: content 300 wide and anchor
                // 105 wide give -(300 - 10) = -290.
                xOff = -(popupWindow.getContentView().getMeasuredWidth() - anchor.getWidth() / 10);//x向右的箭头

                SmartPopupWindow popupWindow4 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow4.showAtAnchorView(anchor, VerticalPosition.BELOW, HorizontalPosition.ALIGN_RIGHT);

                break;
            case BELOW_CENTER://正中间的下方
                // Half the width difference between content and anchor: content 300 and anchor 100
                // give 100; abs keeps it non-negative when the anchor is wider.
                xOff = Math.abs(popupWindow.getContentView()
                        .getMeasuredWidth() - anchor.getWidth()) / 2;//x向右的箭头

                SmartPopupWindow popupWindow5 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow5.showAtAnchorView(anchor, VerticalPosition.BELOW, HorizontalPosition.CENTER);
                break;
            case ABOVE_CENTER://正中间的上方
                xOff = Math.abs(popupWindow.getContentView()
                        .getMeasuredWidth() - anchor.getWidth()) / 2;//x向右的箭头

                int yoffNum = 0;
                // Negated height difference: content 200 tall and anchor 40 tall give -160.
                yoffNum = -(popupWindow.getContentView().getMeasuredHeight() - anchor.getHeight());//y向上箭头
                SmartPopupWindow popupWindow6 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow6.showAtAnchorView(anchor, VerticalPosition.ABOVE, HorizontalPosition.CENTER);
                break;
            case LEFT_CENTER:// 在popupwignow 左部的右方
                yoffNum = popupWindow.getContentView().getMeasuredWidth();//x向右的箭头

                // The minus applies to the sum before the division: content 200 and anchor 40 give
                // -240 / 2 = -120.
                yoffNum = -(popupWindow.getContentView().getMeasuredHeight()
                        + anchor.getHeight()) / 2;//y向上箭头
                SmartPopupWindow popupWindow7 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                // LEFT_CENTER pairs VerticalPosition.CENTER with HorizontalPosition.LEFT.
                popupWindow7.showAtAnchorView(anchor, VerticalPosition.CENTER, HorizontalPosition.LEFT);

                break;
            case RIGHT_CENTER:// 在popupwignow右部的左方
                yoffNum = -(popupWindow.getContentView()
                        .getMeasuredHeight() + anchor.getHeight()) / 2;//y向上箭头
                SmartPopupWindow popupWindow8 = SmartPopupWindow.Builder
                        .build(mActivity, contentView)
                        .createPopupWindow();
                popupWindow8.showAtAnchorView(anchor, VerticalPosition.CENTER, HorizontalPosition.RIGHT);

                break;
        }

    }

    /**
     * Turns a PopupWindow width or height into a measure spec: WRAP_CONTENT (-2) becomes
     * UNSPECIFIED so the content takes its natural size, and any other value becomes EXACTLY that
     * size, so 300 gives an exact 300.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == WindowManager.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        // getSize strips the mode bits from the input before the chosen mode is applied.
        return View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec), mode);
    }

}
