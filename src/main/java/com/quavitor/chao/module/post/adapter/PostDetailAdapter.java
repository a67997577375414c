/*
 * Builds the rows of a post detail page for a RecyclerView laid out as a staggered grid, from one
 * post plus separately loaded hot comments, latest comments and recommended cards. Each setter
 * stores its response and calls refreshData, which rebuilds the flat row list from all stored
 * pieces and tells the RecyclerView what changed. getItemViewType maps each row's bean class to a
 * view type, and onCreateViewHolder and onBindViewHolder turn that type into a holder bound with
 * the shared click listener. Paging helpers expose the next URLs for comments and cards, and the
 * load-more methods merge later pages into the stored responses. Because every rebuild starts from
 * the stored responses, a change made only to the row list is lost on the next refresh.
 */
package com.quavitor.chao.module.post.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CardBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.CommodityBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.post.adapter.holder.BaseHolder;
import com.quavitor.chao.module.post.adapter.holder.CardHolder;
import com.quavitor.chao.module.post.adapter.holder.CommentHolder;
import com.quavitor.chao.module.post.adapter.holder.ContentHolder;
import com.quavitor.chao.module.post.adapter.holder.EmptyCommentHolder;
import com.quavitor.chao.module.post.adapter.holder.ExpandHolder;
import com.quavitor.chao.module.post.adapter.holder.ShopHolder;
import com.quavitor.chao.module.post.adapter.holder.TitleHolder;
import com.quavitor.chao.module.post.model.EmptyCommentBean;
import com.quavitor.chao.module.post.model.ExpandBean;
import com.quavitor.chao.module.post.widget.MyStaggerGrildLayoutManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostDetailAdapter extends RecyclerView.Adapter {


    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each stands for
     * one bean class.
     */
    public static final int TYPE_CONTENT = 0x1;
    public static final int TYPE_TITLE = 0x2;
    public static final int TYPE_SHOP = 0x3;
    public static final int TYPE_EXPAND = 0x4;
    public static final int TYPE_EMPTY_COMMENT = 0x5;
    public static final int TYPE_COMMENT = 0x6;
    public static final int TYPE_CARD = 0x7;

    /**
     * Section title texts, also used as the keys of mSectionPos.
     */
    public static final String TITLE_SHOP = "推荐店铺";
    public static final String TITLE_CARD = "相关推荐";
    public static final String TITLE_COMMENT = "评论";
    private final Context mContext;
    private LayoutInflater inflater;
    /**
     * The flat row list the adapter shows, replaced in place by refreshData and appended to
     * directly by loadmore.
     */
    private List<BaseBean> mData;
    private PostBean mPostBean;
    /**
     * Stored responses that refreshData reads on every rebuild; a null field leaves its section
     * out.
     */
    FeedResponse<List<CardBean>> cardList;
    FeedResponse<List<CommentsBean>> commentList;
    FeedResponse<List<CommentsBean>> hotCommentList;
    /**
     * Maps a section title text to the row index just after that title, as counted while
     * rebuilding. Entries are overwritten on each rebuild but never cleared.
     */
    HashMap<String, Integer> mSectionPos = new HashMap<>();
    /**
     * When false and there are more than two shops, only the first two are shown followed by an
     * expand tip.
     */
    private boolean isExpandShop = false;
    private OnAdapterClickListener mOnAdapterClickListener;
    private MyStaggerGrildLayoutManger mystager;
    private RecyclerView recyclerView;

    public List<BaseBean> getData() {
        return mData;
    }

    public PostDetailAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        mData = new ArrayList<>();
    }

    /**
     * Inflates a row and sets whether it spans every column. The cast needs the parent
     * RecyclerView to use a staggered grid layout manager, which supplies this type of layout
     * params.
     */
    View getView(ViewGroup parent, int layoutResId, boolean isMaxSpan) {
        View v = inflater.inflate(layoutResId, parent, false);
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        lp.setFullSpan(isMaxSpan);
        v.setLayoutParams(lp);
        return v;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_CONTENT) {
            View v = getView(parent, R.layout.layout_detail_content, true);
            holder = new ContentHolder(v);
        }
        if (viewType == TYPE_TITLE) {
            View v = getView(parent, R.layout.layout_detail_section_title, true);
            holder = new TitleHolder(v);
        }
        if (viewType == TYPE_SHOP) {
            View v = getView(parent, R.layout.layout_detail_shop_grey, true);
            holder = new ShopHolder(v);
        }
        if (viewType == TYPE_EXPAND) {
            View v = getView(parent, R.layout.layout_detail_expand_tip, true);
            holder = new ExpandHolder(v);
        }
        if (viewType == TYPE_EMPTY_COMMENT) {
            View v = getView(parent, R.layout.layout_detail_comment_empty, true);
            holder = new EmptyCommentHolder(v);
        }
        if (viewType == TYPE_COMMENT) {
            View v = getView(parent, R.layout.layout_detail_comment_item, true);
            holder = new CommentHolder(v);
        }
        if (viewType == TYPE_CARD) {
            // Cards are the only rows that take a single column; every other type spans the full
            // width.
            View v = getView(parent, R.layout.item_explore, false);
            holder = new CardHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The post row's holder takes a FeedBean, so the post is wrapped in a new one on each
        // bind; the check comes first so this case returns before the general holder path.
        if (holder instanceof ContentHolder) {
            PostBean postBean = (PostBean) mData.get(position);
            FeedBean feedBean = new FeedBean();
            feedBean.setId(postBean.getId());
            feedBean.setPost(postBean);
            ContentHolder contentHolder = ((ContentHolder) holder);
            contentHolder.setOnAdapterClickListener(getOnAdapterClickListener());
            contentHolder.doUpdate(feedBean, position);

            return;
        }
        // Other holders receive the row bean as it stands and cast it themselves.
        if (holder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder) holder;
            baseHolder.setOnAdapterClickListener(getOnAdapterClickListener());
            baseHolder.doUpdate(mData.get(position), position);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first instanceof that matches decides the type. An out-of-range position is caught
        // and, like an unknown bean class, gives -1.
        try {
            BaseBean bean = mData.get(position);
            if (bean instanceof PostBean) {
                return TYPE_CONTENT;
            }
            if (bean instanceof TitleBean) {
                return TYPE_TITLE;
            }
            if (bean instanceof CommodityBean) {
                return TYPE_SHOP;
            }
            if (bean instanceof ExpandBean) {
                return TYPE_EXPAND;
            }
            if (bean instanceof EmptyCommentBean) {
                return TYPE_EMPTY_COMMENT;
            }
            if (bean instanceof CommentsBean) {
                return TYPE_COMMENT;
            }
            if (bean instanceof CardBean) {
                return TYPE_CARD;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A null post is ignored; otherwise the whole list is rebuilt from row 0 so the post row is
     * rebound.
     */
    public void setPostBean(PostBean postBean) {
        if (postBean == null) {
            return;
        }
        this.mPostBean = postBean;
        refreshData(0);
    }

    public void setHotCommentList(FeedResponse<List<CommentsBean>> hotCommentList) {
        if (hotCommentList == null) {
            return;
        }
        this.hotCommentList = hotCommentList;
        // Marks the first hot comment so its holder shows the hot-comment section heading above
        // it.
        if (hotCommentList.data != null && hotCommentList.data.size() > 0) {
            hotCommentList.data.get(0).setShowSectionTitle("热门评论");
        }
        refreshData(2);
    }

    public void setCommentList(FeedResponse<List<CommentsBean>> commentList) {
        if (commentList == null) {
            return;
        }
        this.commentList = commentList;
        // Marks the first latest comment so its holder shows the latest-comment section heading;
        // addNewComment relies on this to move the heading to a newly added comment.
        if (commentList.data != null && commentList.data.size() > 0) {
            commentList.data.get(0).setShowSectionTitle("最新评论");
        }
        refreshData(2);
    }

    public void setCardList(FeedResponse<List<CardBean>> cardList) {
        if (cardList == null) {
            return;
        }
        this.cardList = cardList;
        refreshData(2);
    }

    /**
     * With a response that has paging, answers for that response alone; otherwise falls back to
     * the stored card paging. More is available only when a next URL exists and the page is not
     * marked as the end.
     */
    public boolean canLoadmore(FeedResponse feedResponse) {
        if (feedResponse != null && feedResponse.paging != null) {
            if (TextUtils.isEmpty(feedResponse.paging.getNext()) || feedResponse.paging.isIs_end()) {
                return false;
            }
            return true;
        }

        if (this.cardList != null && this.cardList.paging != null) {
            if (TextUtils.isEmpty(this.cardList.paging.getNext()) || this.cardList.paging.isIs_end()) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Returns the stored card next URL, or null if no card paging is held.
     */
    public String getLoadmoreUrl() {
        if (this.cardList != null && this.cardList.paging != null) {
            return this.cardList.paging.getNext();
        }
        return null;
    }

    /**
     * Same rule as canLoadmore, but the fallback is the stored latest-comment paging.
     */
    public boolean canCommentLoadmore(FeedResponse feedResponse) {
        if (feedResponse != null && feedResponse.paging != null) {
            if (TextUtils.isEmpty(feedResponse.paging.getNext()) || feedResponse.paging.isIs_end()) {
                return false;
            }
            return true;
        }
        if (this.commentList != null && this.commentList.paging != null) {
            if (TextUtils.isEmpty(this.commentList.paging.getNext()) || this.commentList.paging.isIs_end()) {
                return false;
            }
            return true;
        }

        return false;
    }

    public String getCommentLoadmoreUrl() {
        if (this.commentList != null && this.commentList.paging != null) {
            return this.commentList.paging.getNext();
        }
        return null;
    }

    /**
     * Appends a later page to the stored latest comments and rebuilds from row 2, which also moves
     * or drops the "more" tip. A response missing data or paging is ignored; commentList must
     * already be set.
     */
    public void commentLoadmore(FeedResponse<List<CommentsBean>> rr) {
        if (rr != null && rr.data != null && rr.paging != null) {
            commentList.paging = rr.paging;
            commentList.data.addAll(rr.data);
            refreshData(2);
            return;
        }
    }

    /**
     * Appends cards straight to the end of the rows without a rebuild, which works because cards
     * are always the last section. For example, with 20 rows and 6 new cards, rows 20 to 25 are
     * reported as inserted. cardList must already be set.
     */
    public void loadmore(FeedResponse<List<CardBean>> rr) {
        if (rr != null && rr.data != null && rr.paging != null) {
            cardList.paging = rr.paging;
            cardList.data.addAll(rr.data);
            int start = mData.size();
            mData.addAll(rr.data);
            notifyItemRangeInserted(start, rr.data.size());
            return;
        }
    }

    /**
     * Shows every shop; the rebuild from row 2 turns the expand tip into the remaining shop rows.
     */
    public void doExpand() {
        isExpandShop = true;
        refreshData(2);
    }

    /**
     * Returns the first comment or empty-comment row. Hot comments come before latest ones, so
     * with hot comments present this is the first hot comment.
     */
    public int getCommentPosition() {
        if (mData == null) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            BaseBean oneBean = mData.get(i);
            if (oneBean instanceof CommentsBean || oneBean instanceof EmptyCommentBean) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts the new comment at the top of the latest comments and moves the section heading onto
     * it: the previous first comment's heading is cleared, and setCommentList sets it on the new
     * first one. The post's comment counter is bumped before the rebuild so the comment title
     * shows the new count.
     */
    public void addNewComment(CommentsBean bean) {
        if (commentList == null || commentList.data == null) {
            commentList = new FeedResponse<>();
            commentList.data = new ArrayList<>();
        }
        if (commentList.data.size() > 0) {
            commentList.data.get(0).setShowSectionTitle("");
        }
        commentList.data.add(0, bean);
        if (mPostBean != null && mPostBean.getCounter() != null) {
            mPostBean.getCounter().doComment();
        }
        setCommentList(commentList);
    }

    // Searches the latest comments first, then the hot comments.
    public void removeComment(int clickPosition) {
        try {
            // A row that is not a comment throws here, and the catch lets the hot-comment search
            // run. A null commentList is handled the same way.
            CommentsBean commentsBean = (CommentsBean) mData.get(clickPosition);
            int removepos = -1;
            for (int i = 0; i < commentList.data.size(); i++) {
                CommentsBean oneBean = commentList.data.get(i);
                // Matches by id, so the row is found even if the stored bean is a different
                // object.
                if (commentsBean.getId().equals(oneBean.getId())) {
                    removepos = i;
                    break;
                }
            }
            if (removepos >= 0) {
                commentList.data.remove(removepos);
                // Only this one row is removed and reported; the stored list is also updated so
                // later rebuilds leave the comment out.
                mData.remove(clickPosition);
                notifyItemRemoved(clickPosition);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            CommentsBean commentsBean = (CommentsBean) mData.get(clickPosition);
            int removepos = -1;
            for (int i = 0; i < hotCommentList.data.size(); i++) {
                CommentsBean oneBean = hotCommentList.data.get(i);
                if (commentsBean.getId().equals(oneBean.getId())) {
                    removepos = i;
                    break;
                }
            }
            if (removepos >= 0) {
                hotCommentList.data.remove(removepos);
                mData.remove(clickPosition);
                notifyItemRemoved(clickPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public PostBean getPostBean() {
        return mPostBean;
    }

    /**
     * Rebuilds every row in a fixed order: the post, the shop title and shops, the comment title
     * (with an empty placeholder when the count is 0), hot comments, latest comments with an
     * optional "more" tip, then the card title and cards. Rows before pos are not re-bound; the
     * setters pass 2 so the post row is left alone. Rows past the old count are reported as
     * inserted, rows no longer there as removed.
     */
    void refreshData(int pos) {
        // Shop title row: the stored position is the row after the title. For example, post at 0
        // and title at 1 store 2.
        if (mSectionPos == null) {
            mSectionPos = new HashMap<>();
        }
        List<BaseBean> res = new ArrayList<>();
        if (mPostBean != null) {
            res.add(mPostBean);
            if (mPostBean.getRecommend_commodities() != null && !mPostBean.getRecommend_commodities().isEmpty()) { //商品
                TitleBean title = new TitleBean();
                title.setText(TITLE_SHOP);
                res.add(title);
                mSectionPos.put(title.getText(), res.size());
                List<CommodityBean> shops = mPostBean.getRecommend_commodities();
                // For example, 5 shops collapsed give two shop rows and a type-1 tip; 2 shops give
                // both rows and no tip.
                if (shops.size() > 2 && !isExpandShop) {
                    res.add(shops.get(0));
                    res.add(shops.get(1));
                    ExpandBean expandBean = new ExpandBean();
                    expandBean.setType(1);
                    expandBean.setText("展开全部");
                    res.add(expandBean);
                } else {
                    res.addAll(shops);
                }
            }

            // The comment title is added only when the post has a counter; with a count of 0 it
            // carries no count and an empty placeholder row follows it.
            if (mPostBean.getCounter() != null) {
                TitleBean titleBean = new TitleBean();
                titleBean.setText(TITLE_COMMENT);
                if (mPostBean.getCounter().getComment() > 0) {
                    titleBean.setCount(mPostBean.getCounter().getComment());
                    res.add(titleBean);
                    mSectionPos.put(titleBean.getText(), res.size());
                } else {
                    res.add(titleBean);
                    mSectionPos.put(titleBean.getText(), res.size());
                    EmptyCommentBean empty = new EmptyCommentBean();
                    res.add(empty);
                }
            }
        }


        // Comment rows are added even when no post is set yet, so they can appear before the post
        // arrives.
        if (this.hotCommentList != null && hotCommentList.data != null) {
            res.addAll(hotCommentList.data);
        }
        if (this.commentList != null && commentList.data != null) {
            res.addAll(commentList.data);
            // The type-2 tip for more comments appears only while paging has a next URL and is not
            // at the end, matching canCommentLoadmore.
            if (commentList.paging != null && !TextUtils.isEmpty(commentList.paging.getNext()) && !commentList.paging.isIs_end()) {
                ExpandBean expandBean = new ExpandBean();
                expandBean.setType(2);
                expandBean.setText("展开查看更多");
                res.add(expandBean);
            }
        }

        // The card title is added whenever card data is present, even if the list is empty.
        if (this.cardList != null && cardList.data != null) {
            TitleBean title = new TitleBean();
            title.setText(TITLE_CARD);
            res.add(title);
            mSectionPos.put(title.getText(), res.size());
            res.addAll(cardList.data);
        }

        int oldSize = mData.size();
        mData.clear();
        mData.addAll(res);
        if (oldSize == 0) {
            // The first rows go in above the load-more footer: a full change keeps the list at its
            // top, where an insert would keep the footer there.
            notifyDataSetChanged();
            return;
        }
        // Rows from pos up to the smaller of the two sizes are rebound, then the size difference
        // is reported at the end. For example, with 10 old rows, 14 new rows and pos 2, rows 2 to
        // 9 change and 10 to 13 are inserted; with 6 new rows instead, rows 2 to 5 change and 6 to
        // 9 are removed.
        notifyItemRangeChanged(pos, Math.min(oldSize, mData.size()) - pos);
        if (mData.size() > oldSize) {
            notifyItemRangeInserted(oldSize, mData.size() - oldSize);
        } else if (mData.size() < oldSize) {
            notifyItemRangeRemoved(mData.size(), oldSize - mData.size());
        }
    }

    public void setOnAdapterClickListener(OnAdapterClickListener mOnAdapterClickListener) {
        this.mOnAdapterClickListener = mOnAdapterClickListener;
    }

    public OnAdapterClickListener getOnAdapterClickListener() {
        return mOnAdapterClickListener;
    }

    /**
     * Builds a new FeedBean around the current post, the same way a post row is bound; returns
     * null before a post is set.
     */
    public FeedBean getFeedBean() {
        PostBean postBean = getPostBean();
        if (postBean == null) {
            return null;
        }
        FeedBean feedBean = new FeedBean();
        feedBean.setId(postBean.getId());
        feedBean.setPost(postBean);
        return feedBean;
    }

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public BaseBean getItem(int position) {
        try {
            return mData.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only sets the flag; the rows change on the next refreshData, unlike doExpand.
     */
    public void setExpandShop(boolean expandShop) {
        isExpandShop = expandShop;
    }
}
