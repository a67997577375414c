/*
 * Shows a paged feed of posts for one member. With no id argument it loads the id-less trend feed,
 * and its empty state invites the user to post. With an id it loads that member's feed through
 * otherTrend. loadRefresh fetches the first page and stores the returned paging block in
 * mPagingBean; loadMore then follows that block's next link page by page until the server marks
 * the end. The id field also decides the empty-state look and whether a long press offers
 * deletion. A new-post event triggers a delayed refresh.
 */
package com.quavitor.chao.module.member.fragment;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.explore.fragment.BaseExploreList2Fragment;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.ButtonDialogFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Relies on BaseExploreList2Fragment for mAdapter, mHandler, mPagingBean and the afterLoad and
 * setLoadEnd callbacks; this class supplies only the requests and the per-mode UI.
 */
public class MeTrendFragment extends BaseExploreList2Fragment {

    /**
     * Public and never read from the arguments, so it stays null unless the caller assigns it;
     * toPostList passes it on to the post screen.
     */
    public String title;
    /**
     * Null selects the id-less feed mode; any non-null value, even an empty string, selects the
     * other-member path.
     */
    private String id;

    /**
     * Stores id in the arguments Bundle so it survives fragment re-creation; onCreate reads it
     * back under the same "id" key.
     */
    public static MeTrendFragment newInstance(String id) {
        MeTrendFragment fragment = new MeTrendFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment created without newInstance has no arguments, so id stays null and the
        // fragment runs in the id-less mode.
        if (arguments != null) {
            id = arguments.getString("id");
        }

        // The observer is registered with this fragment as owner. Only a PostBean with a non-null
        // id leads to a reload; a null payload is ignored.
        EventManager.observe(this, "KEY_NEW_POST", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                PostBean postBean = (PostBean) o;
                if (postBean != null && postBean.getId() != null) {
                    // The refresh runs after 500 ms rather than at once. Each qualifying event
                    // posts its own runnable, so two events in quick succession cause two reloads.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRefresh();
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    protected void configureEmptyView() {
        // The id-less mode shows a share prompt and a button that opens the editor with no draft.
        // The other-member mode shows only an icon and a notice, and does not touch btnEmpty.
        if (id == null) {
            ivEmptyIcon.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(R.drawable.ic_empty_post);
            tvEmptyTitle.setVisibility(View.VISIBLE);
            tvEmptyTitle.setText("分享照片和视频");
            tvEmptyDes.setText("分享的内容将显示在你的个人主页中");
            btnEmpty.setVisibility(View.VISIBLE);
            btnEmpty.setText("发点好玩意");
            btnEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    MyRouterManager.getInstance().enterEdit(getActivity(), null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            ivEmptyIcon.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(R.drawable.ic_empty_draft);
            tvEmptyTitle.setVisibility(View.VISIBLE);
            tvEmptyTitle.setText("一无所有");
            tvEmptyDes.setText("这个家伙要么很神秘，要么很无趣");
        }
        // Runs in both modes with the same value, after the branch has set the texts.
        updateEmptyTop(150);
    }

    @Override
    protected void toPostList(FeedResponse response, int position) {
        // Passes the whole response and the tapped index to the post screen, together with title,
        // which may be null.
        MyRouterManager.getInstance().enterPost(response, position, title, "");
    }

    @Override
    protected void loadRefresh() {
        // Turning load-more off first stops loadMore from firing while the first page is still
        // loading.
        mAdapter.setEnableLoadMore(false);
        if (id == null) {
            // Both branches use the same pipeline: FeedResponseTransformer unwraps the result, the
            // shared schedulers are applied, and then data and paging go to the base class.
            HttpManager.getInstance().createApi(MemberService.class).trend()
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.<FeedResponse>getInstance().<FeedResponse>applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                                   @Override
                                   public void accept(FeedResponse postListResponse)
                                           throws Exception {
                                       afterLoadRefresh((List) postListResponse.data);
                                       // If the response has no paging, mPagingBean is cleared.
                                       // The list is marked ended only when paging exists
                                       // and isIs_end() is true; a missing paging block does not
                                       // end it.
                                       mPagingBean = postListResponse.paging;
                                       setLoadEnd(postListResponse.paging != null && postListResponse.paging.isIs_end());
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       // On failure a tip is shown and the base class is told the
                                       // refresh failed; mPagingBean keeps its previous value.
                                       ErrorHandler.errorShowTip(throwable);
                                       afterLoadRefreshError();
                                   }
                               }
                    );
        } else {
            // Handles the response exactly like the id-less branch, but requests the feed of the
            // member named by id.
            HttpManager.getInstance().createApi(MemberService.class).otherTrend(id)
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.<FeedResponse>getInstance().<FeedResponse>applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                                   @Override
                                   public void accept(FeedResponse postListResponse)
                                           throws Exception {
                                       afterLoadRefresh((List) postListResponse.data);
                                       mPagingBean = postListResponse.paging;
                                       setLoadEnd(postListResponse.paging != null && postListResponse.paging.isIs_end());
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       ErrorHandler.errorShowTip(throwable);
                                       afterLoadRefreshError();
                                   }
                               }
                    );
        }
    }

    @Override
    protected void loadMore() {
        // Without a paging block or a non-empty next link there is nothing to fetch, so the
        // adapter's load-more state is closed and no request is sent. For example, after a refresh
        // whose response had no paging, every scroll to the bottom ends here.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }

        // The previous page's next value is sent unchanged to postNext in both modes; it does not
        // pass through id.
        HttpManager.getInstance().createApi(MemberService.class).postNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.<FeedResponse>getInstance()
                        .<FeedResponse>applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                               @Override
                               public void accept(FeedResponse postListResponse)
                                       throws Exception {
                                   afterLoadMore((List) postListResponse.data);
                                   mPagingBean = postListResponse.paging;
                                   // Unlike refresh, a missing paging block ends the list here:
                                   // either null paging or isIs_end() true sets the load end.
                                   // mPagingBean is replaced by the new block, which may be null.
                                   setLoadEnd(postListResponse.paging == null || postListResponse.paging.isIs_end());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   ErrorHandler.errorShowTip(throwable);
                                   // mPagingBean is not touched on failure, so the next attempt
                                   // requests the same page again.
                                   afterLoadMoreError();
                               }
                           }
                );
    }


    @Override
    protected void onLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The base handling runs first in both modes; the delete dialog is offered only when id is
        // null.
        super.onLongClick(adapter, view, position);
        if (id != null) return;

        // The item at position is cast to FeedBean; the data list is filled from FeedResponse.data
        // as a raw List.
        FeedBean feedBean = (FeedBean) mAdapter.getData().get(position);
        showDeletePostDialog(view, feedBean, position);
    }


    /**
     * The request is sent only from the first listener. The second listener is empty, so that
     * choice sends nothing.
     */
    public void showDeletePostDialog(View view, final FeedBean feedBean,
                                     final int position) {
        new ButtonDialogFragment().show("提示", "确认删除作品吗",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The post is deleted by the bean's id. No result transformer is applied,
                        // so any emitted response counts as success.
                        HttpManager.getInstance().createApi(PostService.class)
                                .deletePost(feedBean.getId())
                                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                               // Removal goes by object rather than by position, so
                                               // it still finds the right item if the list changed
                                               // while the request ran.
                                               @Override
                                               public void accept(Object deletePostResponse) throws Exception {
                                                   // This removes the deleted bean from the data list,
                                                   // then redraws the whole list.
                                                   mAdapter.getData().remove(feedBean);
                                                   mAdapter.notifyDataSetChanged();
                                                   ToastUtil.showWarn("删除成功！");
                                               }
                                           },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // On failure the list is left as it was, and two
                                                // messages appear: the error tip and a delete-failed
                                                // toast.
                                                ErrorHandler.errorShowTip(throwable);
                                                ToastUtil.showWarn("删除失败！");
                                            }
                                        }
                                );
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getFragmentManager());
    }

}
