/*
 * Lets the user write a comment on a post, or a reply to a comment, in an input sheet attached to
 * the soft keyboard. The enterFrom overloads pack the ids into extras and initIntent reads them.
 * loadDataLazy then picks the mode: a reply when both the comment id and the post id are set, a
 * plain comment when only the post id is. The screen lives as long as the keyboard: it is shown on
 * resume, and the activity finishes once the keyboard closes. finish stores the text as a draft
 * per post id. A successful send broadcasts the new comment as a KEY_AFTER_COMMENT event and then
 * closes.
 */
package com.quavitor.chao.module.comment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.request.CommentReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.CommentService;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.image.MyImageView;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.keyboard.KeyboardState;
import com.quavitor.chao.widget.keyboard.KeyboardStateCallback;

import io.reactivex.functions.Consumer;

@Route(value = "chaofakeurl://sendComment", interceptors = "LoginInterceptor")
@NBSInstrumented
public class InputCommentActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.layoutReplyComment)
    RelativeLayout layoutReplyComment;
    @BindView(R.id.ivAvatar)
    MyImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvComment)
    TextView tvComment;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.etInput)
    AppCompatEditText etInput;
    @BindView(R.id.btnPublish)
    TextView btnPublish;
    @BindView(R.id.layoutInput)
    View layoutInput;
    @BindView(R.id.layoutEmoji)
    LinearLayout layoutEmoji;
    @BindView(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @BindView(R.id.rootView)
    View rootView;

    /**
     * Watches the soft keyboard. Its callback pads the layout and ends the screen, and the tracker
     * is released in onDestroy.
     */
    private KeyboardState mKeyboardState;

    @BindView(R.id.tvEmoji0)
    TextView tvEmoji0;
    @BindView(R.id.tvEmoji1)
    TextView tvEmoji1;
    @BindView(R.id.tvEmoji2)
    TextView tvEmoji2;
    @BindView(R.id.tvEmoji3)
    TextView tvEmoji3;
    @BindView(R.id.tvEmoji4)
    TextView tvEmoji4;
    @BindView(R.id.tvEmoji5)
    TextView tvEmoji5;
    @BindView(R.id.tvEmoji6)
    TextView tvEmoji6;
    @BindView(R.id.tvEmoji7)
    TextView tvEmoji7;
    @BindView(R.id.tvEmoji8)
    TextView tvEmoji8;
    @BindView(R.id.ivAt)
    ImageView ivAt;


    //文章的id
    static String KEY_post_id = "post_id";
    //评论的id,给评论加回复，或者给回复加回复
    static String KEY_reply_comment_id = "reply_comment_id";
    //回复的跟评论id
    static String KEY_reply_root_comment_id = "reply_root_comment_id";
    /**
     * Read into is_need_reply_like by initIntent; a missing extra reads as false.
     */
    static String KEY_is_need_reply_like = "is_need_reply_like";
    //初始化的输入框内容
    static String KEY_init_input = "KEY_init_input";
    //文章的id
    private String post_id;
    //评论的id
    private String reply_comment_id;

    /**
     * Id of the top-level comment a reply belongs to. It is only copied onto the reply result in
     * reqReply and may be null.
     */
    private String reply_root_comment_id;
    //是否要给回复点赞
    private boolean is_need_reply_like;

    public InputCommentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        super.onCreate(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);
        // These 400 ms fades are the window transitions that play when enterFrom starts this
        // screen from an Activity with a scene transition bundle.
        getWindow().setEnterTransition(new Fade().setDuration(400));
        getWindow().setExitTransition(new Fade().setDuration(400));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the framework's usual order: the user-interaction hook on a press, then the
        // window's views, then onTouchEvent for touches no view consumed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // A press that reaches the root view without a child taking it hides the keyboard. The
        // keyboard callback then finishes the screen, so tapping outside the input closes it.
        // Returning false leaves the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideSoftInput(etInput);
                }

                return false;
            }
        });
        // While the keyboard is open, the root gets bottom padding equal to the keyboard's height;
        // for example, 840 px lifts the input by 840 px. When the keyboard closes, the padding is
        // removed, the root is hidden and the screen finishes.
        mKeyboardState = KeyboardState.create().setActivity(this).setKeyboardStateCallback(new KeyboardStateCallback() {
            @Override
            public void keyboardState(boolean isOpen, int keyboardHight) {
                if (isOpen) {
                    rootView.setPadding(0, 0, 0, keyboardHight);
                } else {
                    rootView.setPadding(0, 0, 0, 0);
                    rootView.setVisibility(View.INVISIBLE);
                    finish();
                }
            }

            @Override
            public void navigationBarState(boolean isOpen) {

            }
        }).build();

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows the text length, so even a single space shows the publish
                // button. Text set later with setText, such as a restored draft, also passes
                // through here.
                if (s.length() > 0) {
                    btnPublish.setVisibility(View.VISIBLE);
                } else {
                    btnPublish.setVisibility(View.GONE);
                }
            }
        });

        // Hidden at start; the watcher only reacts to later changes.
        btnPublish.setVisibility(View.GONE);

    }



    @Override
    protected void loadDataLazy() {
        // Example: post "5" with reply comment "9" shows comment 9 as a quote and later sends a
        // reply. Post "5" alone hides the quote and sends a comment. With no post id, neither hint
        // is set.
        if (!TextUtils.isEmpty(reply_comment_id) && !TextUtils.isEmpty(post_id)) {
            layoutReplyComment.setVisibility(View.VISIBLE);
            reqGetComment(reply_comment_id);
            etInput.setHint("回复");
        } else if (!TextUtils.isEmpty(post_id)) {
            layoutReplyComment.setVisibility(View.GONE);
            etInput.setHint("添加评论");
        }

        // Preset text wins over a stored draft, which then stays cached. Drafts are keyed by post
        // id only, so a comment and a reply on the same post share one.
        if (!TextUtils.isEmpty(init_input)) {
            etInput.setText(init_input);
            etInput.setSelection(init_input.length());
        } else {
            InputCacheManager.restore(etInput,post_id);
        }
    }

    /**
     * Fills the quoted comment header and makes the hint name the author, e.g. "回复 <name>：" in
     * place of the plain "回复". A null bean or author leaves the header empty and the plain hint in
     * place.
     */
    void doUpdate(CommentsBean commentsBean) {
        if (commentsBean != null && commentsBean.getAuthor() != null) {
            MyImageLoader.loadCircle(commentsBean.getAuthor().getAvatar_url(), ivAvatar, 96, 96);
            tvName.setText(commentsBean.getAuthor().getName());
            tvComment.setText(commentsBean.getContent());
            tvTime.setText(" • " + TimeUtil.convertCommentTimeToString(commentsBean.getCreated_at()));
            etInput.setHint(String.format("回复 %s：", commentsBean.getAuthor().getName()));
        } else {
            return;
        }

    }

    private void reqGetComment(String commentId) {
        // Fetches the comment being replied to, for the quote header. A result that is not a
        // CommentsBean is caught and printed, leaving the header unfilled; request errors go to
        // the shared error handler.
        HttpManager.getInstance().createApi(CommentService.class).getComment(commentId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            CommentsBean commentsBean = (CommentsBean) o;
                            doUpdate(commentsBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }

                });
    }



    /**
     * 给文章添加评论
     * @param post_id 文章的id
     */
    public static void enterFrom(Context context, String post_id) {
        // From an Activity, the launch carries a scene transition bundle so the fades set in
        // onCreate play. Any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
        // same branch repeats in each overload.
        Intent intent = new Intent(context, InputCommentActivity.class);
        intent.putExtra(KEY_post_id, post_id);
        if (context instanceof Activity) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 给评论加回复
     *
     * @param post_id         文章的id
     * @param reply_comment_id 评论的id
     */
    public static void enterFrom(Context context, String post_id, String reply_comment_id) {
        // With both ids set, loadDataLazy and onClick choose the reply path. The root id extra is
        // absent here, so reqReply tags the result with a null root id.
        Intent intent = new Intent(context, InputCommentActivity.class);
        intent.putExtra(KEY_post_id, post_id);
        intent.putExtra(KEY_reply_comment_id, reply_comment_id);
        if (context instanceof Activity) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 给回复加回复
     *
     * @param post_id               文章的id
     * @param reply_comment_id       回复的id
     * @param reply_root_comment_id 回复所属的评论的id
     */
    public static void enterFrom(Context context, String post_id, String reply_comment_id, String reply_root_comment_id) {
        // Adds the thread's root comment id, which reqReply copies onto the posted reply.
        Intent intent = new Intent(context, InputCommentActivity.class);
        intent.putExtra(KEY_post_id, post_id);
        intent.putExtra(KEY_reply_comment_id, reply_comment_id);
        intent.putExtra(KEY_reply_root_comment_id, reply_root_comment_id);
        if (context instanceof Activity) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 给回复加回复
     *
     * @param post_id               文章的id
     * @param reply_comment_id       回复的id
     * @param reply_root_comment_id 回复所属的评论的id
     * @param init_input            初始化的输入框内容
     */
    public static void enterFrom(Context context, String post_id, String reply_comment_id, String reply_root_comment_id, String init_input) {
        Intent intent = new Intent(context, InputCommentActivity.class);
        intent.putExtra(KEY_post_id, post_id);
        intent.putExtra(KEY_reply_comment_id, reply_comment_id);
        intent.putExtra(KEY_reply_root_comment_id, reply_root_comment_id);
        // The preset text replaces any saved draft when the screen loads.
        intent.putExtra(KEY_init_input, init_input);
        if (context instanceof Activity) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }



    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // Every field is read through the extras bundle. With no extras at all, the ids stay null,
        // is_need_reply_like stays false, and the screen is not closed here.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.post_id = bundle.getString(KEY_post_id);
            this.reply_comment_id = bundle.getString(KEY_reply_comment_id);
            this.reply_root_comment_id = bundle.getString(KEY_reply_root_comment_id);
            this.is_need_reply_like = bundle.getBoolean(KEY_is_need_reply_like);
            this.init_input = bundle.getString(KEY_init_input);
            // Both send paths need the post id, so an empty one closes the screen at once.
            if (TextUtils.isEmpty(post_id)) {
                finish();
            }
        }
    }

    /**
     * Preset input text from the extras; when non-empty, it is placed in the field instead of a
     * draft.
     */
    private String init_input;

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Runs on every resume, so returning to the screen brings the keyboard back up.
        showInputEdit();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 显示输入法
     */
    private void showInputEdit() {
        // Posted on the decor view with a 100 ms delay rather than run at once. The null checks
        // make the delayed run do nothing if the input field has been cleared by then.
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && etInput != null) {
                    etInput.requestFocus();
                    // 显示软键盘
                    imm.showSoftInput(etInput, 0);
                }
            }
        }, 100);
    }

    @Override
    public void finish() {
        // Exits through the keyboard callback, a successful send and initIntent all pass here, so
        // the current text is saved as the post's draft first. After a send the field is already
        // cleared, so an empty draft is stored, and restore skips it.
        InputCacheManager.save(etInput,post_id);
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mKeyboardState != null) {
            // Stops the keyboard tracking so its callback no longer runs against a destroyed
            // activity.
            mKeyboardState.destroy();
        }
        super.onDestroy();
    }

    void reqComment(String id, String content) {
        CommentReq params = new CommentReq();
        params.setId(id);
        params.setContent(content);
        // Sends a new top-level comment on the post id. On success the text is cleared so finish
        // stores no draft, the created comment is broadcast under KEY_AFTER_COMMENT, and the
        // screen closes.
        HttpManager.getInstance().createApi(CommentService.class).comment(id, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            etInput.setText("");
                            CommentsBean commentsBean = (CommentsBean) o;
                            EventManager.post("KEY_AFTER_COMMENT", commentsBean);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // onClick disabled the button; re-enabling it on failure lets the user
                        // retry with the text still in the field.
                        btnPublish.setEnabled(true);
                        ErrorHandler.errorWithLoginShow(throwable);
                    }

                });
    }

    void reqReply(String id, String content) {
        CommentReq params = new CommentReq();
        params.setId(id);
        params.setContent(content);
        // Here id is the comment being answered, not the post. The response is tagged with that id
        // and the root id before it is broadcast.
        HttpManager.getInstance().createApi(CommentService.class).reply(id, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            etInput.setText("");
                            CommentsBean commentsBean = (CommentsBean) o;
                            commentsBean.setReplyCommentId(id);
                            commentsBean.setReplyRootCommentId(reply_root_comment_id);
                            EventManager.post("KEY_AFTER_COMMENT", commentsBean);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        btnPublish.setEnabled(true);
                        ErrorHandler.errorWithLoginShow(throwable);
                    }

                });
    }

    @OnClick(R.id.btnPublish)
    public void onClick() {

        String content = etInput.getText().toString();
        // The button stays disabled until a request fails, so repeated taps do not send twice. The
        // text goes out as typed, untrimmed.
        btnPublish.setEnabled(false);
        // Same mode rule as loadDataLazy: a reply needs both ids, a comment only the post id.
        if (!TextUtils.isEmpty(reply_comment_id) && !TextUtils.isEmpty(post_id)) {
            reqReply(reply_comment_id, content);

        } else if (!TextUtils.isEmpty(post_id)) {
            reqComment(post_id, content);
        }
    }


    @OnClick({R.id.tvEmoji0, R.id.tvEmoji1, R.id.tvEmoji2, R.id.tvEmoji3, R.id.tvEmoji4, R.id.tvEmoji5, R.id.tvEmoji6, R.id.tvEmoji7, R.id.tvEmoji8})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tvEmoji0:
            case R.id.tvEmoji1:
            case R.id.tvEmoji2:
            case R.id.tvEmoji3:
            case R.id.tvEmoji4:
            case R.id.tvEmoji5:
            case R.id.tvEmoji6:
            case R.id.tvEmoji7:
            case R.id.tvEmoji8:
                // The tapped emoji view's own text is appended at the end of the input, not at the
                // cursor, and the cursor then moves to the end.
                String s = ((TextView) view).getText().toString();
                etInput.append(s);
                etInput.setSelection(etInput.length());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_comment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the monitoring agent and then handled by the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The remaining lifecycle overrides only wrap super with the agent's begin and end
        // reports.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
