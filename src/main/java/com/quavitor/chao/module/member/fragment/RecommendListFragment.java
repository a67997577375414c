/*
 * Shows a paged list of recommended members, with a header of three share buttons above the list.
 * loadRefresh fetches the first page and rebuilds the header, and loadMore follows the paging
 * cursor kept in mPagingBean. Child clicks on a row do one of three things: follow or unfollow the
 * member, open the member's profile, or swap the row for a new recommendation from the server.
 * Share info is fetched into mShareInfo and read by the header buttons when they are clicked. Row
 * updates add the adapter's header count to the data index, because the header takes the first
 * adapter position.
 */
package com.quavitor.chao.module.member.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MemberRecommendBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.OtherService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.member.adapter.RecommendListAdapter;
import com.quavitor.chao.module.share.ShareManager;
import com.quavitor.chao.module.share.model.BaseShareContent;
import com.quavitor.chao.module.share.model.ShareContentLink;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RecommendListFragment extends BaseRecyclerViewFragment {

	@BindView(R.id.mRecyclerView) MyRecyclerView mRecyclerView;
	@BindView(R.id.mSwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Share data for the header buttons. It stays null until getShareInfo succeeds, and a failed
	 * request leaves it as it was.
	 */
	private ShareInfo mShareInfo;

	public static Fragment newInstance() {
		return new RecommendListFragment();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// The pull-to-refresh gesture is turned off, but the layout is still handed to the base
		// class through getRefreshLayout.
		mSwipeRefreshLayout.setEnabled(false);
	}

	@Override
	protected BaseQuickAdapter newAdapter() {
		return new RecommendListAdapter(new ArrayList<>());
	}

	@Override
	protected SwipeRefreshLayout getRefreshLayout() {
		return mSwipeRefreshLayout;
	}

	@Override
	protected RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	@Override
	protected RecyclerView.LayoutManager newLayoutManager() {
		return new LinearLayoutManager(mContext);
	}

	@Override
	protected RecyclerView.ItemDecoration newItemDecoration() {
		return null;
	}

	@Override
	protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
		return new SimpleClickListener(){

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The position here is the data index, so it indexes the adapter data directly.
				// The header offset is added only when notifying the RecyclerView.
				MemberRecommendBean item = (MemberRecommendBean) mAdapter.getItem(position);
				switch (view.getId()) {
					case R.id.btnFollow:
						MembersBean member = item.getMember();
						if (member == null) {
							return;
						}

						// relation: 1/2 already followed, 0/3 not yet followed
						switch (member.getRelation()) {
							// A relation outside 0 to 3 matches no case, so the button click sends
							// no request.
							case 1:
							case 2:
								unfollow(adapter, position);
								break;
							case 0:
							case 3:
								follow(adapter, position);
								break;
						}

						break;
					case R.id.ivAvatar:
						// The member or its id may be null. Any exception from the lookup or the
						// router is printed and the click is ignored.
						try {
							String id = item.getMember().getId();
							MyRouterManager.getInstance().enterMemberProfile(id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.ivClose:
						reqReplace(position);
						break;
				}
			}

			@Override
			public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
			}

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
			}

			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
			}
		};
	}

	/**
	 * Asks the server for a replacement of the recommendation at the given data index and swaps it
	 * in place. Only the first element of the returned list is used, and a null or empty list
	 * leaves the row unchanged. This request is not passed through FeedResponseTransformer, so the
	 * raw response is cast to FeedResponse directly. Example: data position 2 with one header view
	 * notifies adapter position 3.
	 */
	private void reqReplace(final int position) {
		MembersBean member = ((MemberRecommendBean) mAdapter.getItem(position)).getMember();
		if (member == null) {
			return;
		}
		String id = member.getId();
		HttpManager.getInstance().createApi(MemberService.class)
				.replaceRecommend(id)
				.compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						FeedResponse<List<MemberRecommendBean>> model = (FeedResponse<List<MemberRecommendBean>>) o;
						if (model != null && model.data != null && model.data.size() > 0) {
							MemberRecommendBean bean = model.data.get(0);
							mAdapter.getData().set(position, bean);
							mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ErrorHandler.errorShowTip(throwable);
					}
				});
	}

	@Override
	protected void loadDataLazy() {
		super.loadDataLazy();

		// Starts the share info request beside the base lazy load. getHeaderView asks again if
		// this one has not filled mShareInfo by then.
		reqShareInfo();
	}

	@Override
	protected void loadRefresh() {
		// Existing headers are removed first, so repeated refreshes do not stack a new share
		// header on top of the old one.
		if (mAdapter.getHeaderLayoutCount() > 0) {
			mAdapter.removeAllHeaderView();
		}
		mAdapter.addHeaderView(getHeaderView());
		// Load-more is switched off before the first-page request, so a scroll cannot trigger
		// loadMore with the previous cursor while the refresh is in flight.
		mAdapter.setEnableLoadMore(false);
		HttpManager.getInstance().createApi(MemberService.class)
				.getRecommendList()
				.compose(FeedResponseTransformer.handleResult())
				.compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						FeedResponse<List<MemberRecommendBean>> model = (FeedResponse<List<MemberRecommendBean>>) o;
						afterLoadRefresh(model.data);
						// If a response has no paging block, the cursor is cleared. The load
						// counts as ended only when paging is present and isIs_end() is true.
						mPagingBean = model.paging;
						setLoadEnd(model.paging != null && model.paging.isIs_end());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ErrorHandler.errorShowTip(throwable);
						// On failure the paging cursor keeps its previous value.
						afterLoadRefreshError();
					}
				});
	}

	/**
	 * Cursor from the latest page response. A null cursor, or an empty next value, means loadMore
	 * has nothing to fetch.
	 */
	protected PagingBean mPagingBean;

	@Override
	protected void loadMore() {
		// With no cursor, the load-more state is completed without a request and the list stays as
		// it is.
		if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
			mAdapter.loadMoreComplete();
			return;
		}
		HttpManager.getInstance()
				.createApi(MemberService.class)
				.recommendNext(mPagingBean.getNext())
				.compose(FeedResponseTransformer.handleResult())
				.compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						FeedResponse<List<MemberRecommendBean>> model = (FeedResponse<List<MemberRecommendBean>>) o;
						afterLoadMore(model.data);
						mPagingBean = model.paging;

						// Unlike loadRefresh, a missing paging block here ends loading, since
						// there is no next cursor to follow.
						setLoadEnd(model.paging == null || model.paging.isIs_end());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ErrorHandler.errorShowTip(throwable);
						afterLoadMoreError();
					}
				});
	}

	/**
	 * Sends a follow request for the member at the given data index, writes the relation returned
	 * by the server back into that member, and then redraws the row. The response is read as a raw
	 * body and parsed as JSON, and a body without an int relation key makes getInt throw. The
	 * adapter parameter shadows the field; the click listener passes in the adapter that was
	 * clicked.
	 */
	public void follow(final BaseQuickAdapter mAdapter, final int position) {
		MemberRecommendBean memberRecommendBean = (MemberRecommendBean) mAdapter.getItem(position);
		final MembersBean membersBean = memberRecommendBean.getMember();
		if (membersBean == null) {
			return;
		}
		String memberId = membersBean.getId();
		HttpManager.getInstance()
				.createApi(MemberService.class)
				.follow(memberId)
				.compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						ResponseBody responseBody = (ResponseBody) o;
						String result = responseBody.string();
						JSONObject json = new JSONObject(result);
						int relation = json.getInt("relation");
						membersBean.setRelation(relation);
						mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ErrorHandler.errorWithLoginShow(throwable);
					}
				});
	}

	/**
	 * Works like follow but calls unFollow. The new relation comes from the server rather than
	 * being set locally, so the button state matches what the server reports.
	 */
	public void unfollow(final BaseQuickAdapter mAdapter, final int position) {
		MemberRecommendBean memberRecommendBean = (MemberRecommendBean) mAdapter.getItem(position);
		final MembersBean membersBean = memberRecommendBean.getMember();
		if (membersBean == null) {
			return;
		}
		String memberId = membersBean.getId();
		HttpManager.getInstance().createApi(MemberService.class)
				.unFollow(memberId)
				.compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						ResponseBody responseBody = (ResponseBody) o;
						String result = responseBody.string();
						JSONObject json = new JSONObject(result);
						int relation = json.getInt("relation");
						membersBean.setRelation(relation);
						mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ErrorHandler.errorWithLoginShow(throwable);
					}
				});
	}

	/**
	 * Fetches share info into mShareInfo. Errors are ignored and leave the field as it was, so a
	 * null value makes getHeaderView request it again on the next refresh.
	 */
	public void reqShareInfo() {
		HttpManager.getInstance().createApi(OtherService.class)
				.getShareInfo()
				.compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						ShareInfo info = (ShareInfo) o;
						mShareInfo = info;
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {

					}
				});
	}

	/**
	 * Builds a new header view on each call, inflated without a parent because the adapter adds it
	 * as a header. If share info is still missing, another request is started. That request is
	 * asynchronous, so each button checks mShareInfo when clicked, not when the header is built.
	 */
	private View getHeaderView() {
		if (mShareInfo == null) {
			reqShareInfo();
		}
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_list_header, null);

		Button btn0 = v.findViewById(R.id.btn0);
		Button btn1 = v.findViewById(R.id.btn1);
		Button btn2 = v.findViewById(R.id.btn2);
		
		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShareInfo != null) {
					// The cover image is first downloaded as a bitmap. The share is built only
					// once that bitmap is ready, with the bitmap as the link thumbnail next to the
					// title, description and link.
					GlideApp.with(getActivity()).asBitmap()
							.load(mShareInfo.getCover_media().getUrl())
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									BaseShareContent shareContent = new ShareContentLink();
									shareContent.setDescription(mShareInfo.getDescription());
									shareContent.setText(mShareInfo.getTitle());
									shareContent.setType(2);
									ShareContentLink shareContentLink = (ShareContentLink) shareContent;
									shareContentLink.setUrl(mShareInfo.getLink());
									shareContentLink.setThumb(resource);
									ShareManager.getInstance().share(1, shareContent, getActivity());
								}
							});
				} else {
					ToastUtil.showWarn("分享信息为空");
				}
			}
		});

		// Same as btn0 except that the channel passed to share is 2.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShareInfo != null) {
					GlideApp.with(getActivity()).asBitmap()
							.load(mShareInfo.getCover_media().getUrl())
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									BaseShareContent shareContent = new ShareContentLink();
									shareContent.setDescription(mShareInfo.getDescription());
									shareContent.setText(mShareInfo.getTitle());
									shareContent.setType(2);
									ShareContentLink shareContentLink = (ShareContentLink) shareContent;
									shareContentLink.setUrl(mShareInfo.getLink());
									shareContentLink.setThumb(resource);
									ShareManager.getInstance().share(2, shareContent, getActivity());
								}
							});
				} else {
					ToastUtil.showWarn("分享信息为空");
				}
			}
		});

		// Same again, with channel 4.
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShareInfo != null) {
					GlideApp.with(getActivity()).asBitmap()
							.load(mShareInfo.getCover_media().getUrl())
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									BaseShareContent shareContent = new ShareContentLink();
									shareContent.setDescription(mShareInfo.getDescription());
									shareContent.setText(mShareInfo.getTitle());
									shareContent.setType(2);
									ShareContentLink shareContentLink = (ShareContentLink) shareContent;
									shareContentLink.setUrl(mShareInfo.getLink());
									shareContentLink.setThumb(resource);
									ShareManager.getInstance().share(4, shareContent, getActivity());
								}
							});
				}  else {
					ToastUtil.showWarn("分享信息为空");
				}
			}
		});

		return v;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recommend_list;
	}


}
