/*
 * Binds one home-feed post item. It casts the bound bean to a FeedBean and fills a header showing
 * either a recommended topic or the post author. It then picks one media area: a puzzle cover
 * image with per-block pin animations, a swipeable image pager, or a managed video player. After
 * that it fills the description, topic row, like and bookmark icons, counters, up to two featured
 * comments, the current user's avatar and a location-and-time line. Pin animations are Lottie
 * views added straight into the card, and clearPinView removes them before each rebinding and on
 * every pager page change, so a recycled holder never keeps another post's pins; child click ids
 * are registered so the owning adapter handles taps.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.BlocksBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.CounterBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.TagStringBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.WidgetBean;
import com.quavitor.chao.base.common.BaseCommonUtils;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.span.MyImageSpan;
import com.quavitor.chao.common.BadgeManager;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.widget.MoreTextView;
import com.quavitor.chao.widget.video.MyVideoManager;
import com.quavitor.chao.widget.video.MyVideoWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provider for one view type in a provider-based multi-type adapter; convert runs on every bind,
 * including rebinding a recycled holder, so each view that can change has to be reset here.
 */
public class HomePostItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    /**
     * Matches a '#' followed by a zero-width space (U+200B) and the shortest run up to the next
     * zero-width space, marking one inline tag in post text.
     */
    public static final String REGEX = "#\\u200B.*?\\u200B";
    /**
     * Regex for a literal '|', escaped because a bare pipe means alternation.
     */
    public static final String SPLIT = "\\|";
    /**
     * Horizontal margin in dp subtracted from the screen width to get the media width used by
     * every media branch below.
     */
    public static final int MARGIN_WIDTH = 24;

    @Override
    public void convert(BaseViewHolder baseViewHolder, final BaseBean baseBean, final int position) {
        // Stores the bound bean on the item view, so code holding only the view can read back
        // which post it shows.
        baseViewHolder.itemView.setTag(baseBean);

        final ImageView ivAvatar = baseViewHolder.getView(R.id.ivAvatar);
        final TextView tvName = baseViewHolder.getView(R.id.tvName);
        final Button btnFollow = baseViewHolder.getView(R.id.btnFollow);
        final ImageView ivMedal = baseViewHolder.getView(R.id.ivMedal);
        final ImageView ivMedal2 = baseViewHolder.getView(R.id.ivMedal2);
        final ImageButton ibMenu = baseViewHolder.getView(R.id.ibMenu);

        final TextView tvDes = baseViewHolder.getView(R.id.tvDes);

        final ConstraintLayout layoutContent = baseViewHolder.getView(R.id.layoutContent);
        final android.support.v4.view.ViewPager viewPager = baseViewHolder.getView(R.id.mViewPager);
        final MyVideoWrapper videoWrapper = baseViewHolder.getView(R.id.vv);
        final android.support.v7.widget.CardView cardView = baseViewHolder.getView(R.id.cardView);
        final MoreTextView tvDesc = baseViewHolder.getView(R.id.tvDesc);
        final TextView tvTopicName = baseViewHolder.getView(R.id.tvTopicName);
        final ImageView ivTopic = baseViewHolder.getView(R.id.ivTopic);
        final ImageButton ibShare = baseViewHolder.getView(R.id.ibShare);
        final ImageButton ibLikeDetails = baseViewHolder.getView(R.id.ibLike);
        final ImageButton ibMark = baseViewHolder.getView(R.id.ibMark);
        final TextView tvShareCount = baseViewHolder.getView(R.id.tvShareCount);
        final TextView tvLikeCount = baseViewHolder.getView(R.id.tvLikeCount);


        final View layoutComment = baseViewHolder.getView(R.id.layoutComment);
        final View layoutReply = baseViewHolder.getView(R.id.layoutReply);
        final TextView tvComment0 = baseViewHolder.getView(R.id.tvComment0);
        final TextView tvReply0 = baseViewHolder.getView(R.id.tvReply0);
        final TextView tvComment1 = baseViewHolder.getView(R.id.tvComment1);
        final TextView tvMoreComment = baseViewHolder.getView(R.id.tvMoreComment);
        final View layoutAddComment = baseViewHolder.getView(R.id.layoutAddComment);
        final ImageView ivMeAvatar = baseViewHolder.getView(R.id.ivMeAvatar);
        final TextView tvAddComment = baseViewHolder.getView(R.id.tvAddComment);
        final ImageButton ibAddComment = baseViewHolder.getView(R.id.ibAddComment);
        final TextView tvEmoji0 = baseViewHolder.getView(R.id.tvEmoji0);
        final TextView tvEmoji1 = baseViewHolder.getView(R.id.tvEmoji1);
        final TextView tvEmoji2 = baseViewHolder.getView(R.id.tvEmoji2);

        final ImageView ivPuzzleCover = baseViewHolder.getView(R.id.ivPuzzleCover);
        final TextView pageIndicator = baseViewHolder.getView(R.id.pageIndicator);
        final TextView tvTime = baseViewHolder.getView(R.id.tvTime);
        final LottieAnimationView lottieAnimationView = baseViewHolder.getView(R.id.lottieAnimationView);

        // Registers the child views whose taps reach the adapter's child-click listener; this
        // happens before the null-post return, so they stay registered even when nothing else is
        // bound.
        baseViewHolder.addOnClickListener(R.id.ivAvatar);
        baseViewHolder.addOnClickListener(R.id.tvName);
        baseViewHolder.addOnClickListener(R.id.ibShare);
        baseViewHolder.addOnClickListener(R.id.mViewPager);
        baseViewHolder.addOnClickListener(R.id.vv);
        baseViewHolder.addOnClickListener(R.id.ivPuzzleCover);
        baseViewHolder.addOnClickListener(R.id.layoutTopic);
        baseViewHolder.addOnClickListener(R.id.ibLike);
        baseViewHolder.addOnClickListener(R.id.ibMark);
        baseViewHolder.addOnClickListener(R.id.btnFollow);
        baseViewHolder.addOnClickListener(R.id.ibMenu);
        baseViewHolder.addOnClickListener(R.id.layoutComment);
        baseViewHolder.addOnClickListener(R.id.tvAddComment);
        baseViewHolder.addOnClickListener(R.id.ibAddComment);
        baseViewHolder.addOnClickListener(R.id.tvEmoji0);
        baseViewHolder.addOnClickListener(R.id.tvEmoji1);
        baseViewHolder.addOnClickListener(R.id.tvEmoji2);

        // Unchecked cast: every item routed to this provider must be a FeedBean, or a
        // ClassCastException is thrown here.
        final FeedBean feedBean = (FeedBean) baseBean;
        // The layout's own Lottie view is hidden on each bind; pins are separate views added to
        // the card below.
        lottieAnimationView.setVisibility(View.INVISIBLE);
        // A feed item without a post returns with only the listeners set and the Lottie view
        // hidden; every other view is left as it was.
        if (feedBean.getPost() == null) {
            return;
        }
        // Topic items put the first recommended topic in the header and move the author name into
        // tvDes, while author posts show the author directly.
        if (feedBean.isTopic()) {
            if (feedBean.getPost() == null) {
                return;
            }
            // Only the first topic of the recommend reason is used; with no topics, the avatar and
            // name are not set in this branch.
            if (feedBean.getRecommend_reason() != null && feedBean.getRecommend_reason().getTopics() != null
                    && !feedBean.getRecommend_reason().getTopics().isEmpty()) {
                final TopicBean topicToday = feedBean.getRecommend_reason().getTopics().get(0);
                MyImageLoader.loadCircle(topicToday.getCover_media().getUrl(), ivAvatar, 96, 96);
                tvName.setText(topicToday.getName());
            }
            // The sharp badge goes on the avatar whether or not a topic was found.
            BadgeManager.showFeedSharpBadge(ivAvatar, true);

            if (feedBean.getPost().getAuthor() != null) {
                tvDes.setText(feedBean.getPost().getAuthor().getName());
                tvDes.setVisibility(View.VISIBLE);
            }
            // Topic items show the author's widget icon in ivMedal2 and hide ivMedal; the author
            // branch below does the reverse, so at most one medal slot is visible.
            WidgetBean widgetBean = feedBean.getPost().getAuthor() != null
                    ? feedBean.getPost().getAuthor().getWidget() : null;
            if (widgetBean == null) {
                ivMedal2.setVisibility(View.GONE);
            } else {
                MyImageLoader.loadThumb(widgetBean.getIcon_img_path(), ivMedal2);
                ivMedal2.setVisibility(View.VISIBLE);
            }
            ivMedal.setVisibility(View.GONE);
            // Topic headers never offer a follow button.
            btnFollow.setVisibility(View.GONE);
        } else {
            if (feedBean.getPost().getAuthor() != null) {
                final AuthorBean authorBean = feedBean.getPost().getAuthor();
                MyImageLoader.loadCircle(authorBean.getAvatar_url(), ivAvatar, 96, 96);
                BadgeManager.showAvatarBadge(ivAvatar, authorBean.isIs_verified());
                tvName.setText(authorBean.getName());
            }
            tvDes.setVisibility(View.GONE);
            WidgetBean widgetBean = feedBean.getPost().getAuthor() != null
                    ? feedBean.getPost().getAuthor().getWidget() : null;
            if (widgetBean == null) {
                ivMedal.setVisibility(View.GONE);
            } else {
                MyImageLoader.loadThumb(widgetBean.getIcon_img_path(), ivMedal);
                ivMedal.setVisibility(View.VISIBLE);
            }
            ivMedal2.setVisibility(View.GONE);
            if (feedBean.getPost().getAuthor() != null) {
                final AuthorBean author = feedBean.getPost().getAuthor();
                // The follow button is hidden on the user's own posts; otherwise the relation code
                // decides its visibility.
                if (author.isIs_self()) {
                    btnFollow.setVisibility(View.GONE);
                } else {
                    updateFollowView(btnFollow, author.getRelation());
                }
            }
        }
        // Removes pins left by a previous bind of this recycled card before any branch adds new
        // ones; the video branch adds none.
        clearPinView(cardView);
        // A post with both a cover layout and a cover media uses the puzzle cover, which takes
        // priority over the media list.
        if (feedBean.getPost().getCover_layout()!=null && feedBean.getPost().getCover_media()!=null) {
            final MediaBean mediaBean = feedBean.getPost().getCover_media();
            // Example: a 1080px-wide screen at density 3 gives 1080 - 72 = 1008px; the helper sets
            // the view's height for that width and returns it, and the height is used to place
            // pins.
            int mWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(MARGIN_WIDTH);
            int mHeight = CommonUtils.setImageViewHeight(mediaBean, ivPuzzleCover, mWidth);
            MyImageLoader.load(mediaBean.getUrl(), ivPuzzleCover, mediaBean.getWidth(), mediaBean.getHeight());
            ivPuzzleCover.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
            videoWrapper.setVisibility(View.GONE);
            //draw tag
            try {
                // Each block's origin and size are fractions of the cover; block i is paired with
                // medias[i] to decide whether it gets a pin.
                for (int i = 0; i < feedBean.getPost().getCover_layout().getBlocks().size(); i++) {
                    BlocksBean blocksBean = feedBean.getPost().getCover_layout().getBlocks().get(i);
                    float left = blocksBean.getOrigin().get(0);
                    float top = blocksBean.getOrigin().get(1);
                    float width = blocksBean.getWidth();
                    float height = blocksBean.getHeight();
                    // A pin is added only when that media's pin count is positive; these pins
                    // start GONE and are not played in this method.
                    if (feedBean.getPost().getMedias().get(i).getCounter().getPin()>0) {
                        final LottieAnimationView lottieAnimationView1 = new LottieAnimationView(mContext);
                        lottieAnimationView1.setTag(position);
                        lottieAnimationView1.setAnimation("feed_pin_android.json");
                        lottieAnimationView1.setVisibility(View.GONE);
                        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ConvertUtils.dp2px(28), ConvertUtils.dp2px(28));
                        // Pins sit at the bottom-left of their block: left = width × origin x +
                        // 8dp, top = height × (origin y + block height) - 36dp. With width 1000, x
                        // 0.5 and 8dp = 24px, left is 524; with height 800, y 0.25, block height
                        // 0.5 and 36dp = 108px, top is 600 - 108 = 492.
                        lp1.leftMargin = (int) (mWidth*left +  (ConvertUtils.dp2px(8)));
                        lp1.topMargin = (int) (mHeight * height + mHeight * top - ConvertUtils.dp2px(36));
                        cardView.addView(lottieAnimationView1, lp1);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as fewer medias than blocks, a missing counter or a short
                // origin list, stops the loop; pins already added stay in the card.
                e.printStackTrace();
            }
        }else if (feedBean.getPost().getMedias() != null && feedBean.getPost().getMedias().size() > 0) {
            // The indicator view is only looked up on the media-list path.
            final AnyViewIndicator mAnyViewIndicator = baseViewHolder.getView(R.id.mAnyViewIndicator);

            final MediaBean firstMedia = feedBean.getPost().getMedias().get(0);
            final int datasize = feedBean.getPost().getMedias().size();
            // Media type 0 is shown as an image pager; any other type is treated as video.
            if (firstMedia.getType() == 0) {
                int mWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(MARGIN_WIDTH);
                // The pager's height is computed from the first media only, and the same height
                // places every page's pin.
                final int height = CommonUtils.setImageViewHeight(firstMedia, viewPager, mWidth);

                // A new adapter over the whole media list is set on each bind.
                final HomeImagePagerAdapter mHomeImagePagerAdapter = new HomeImagePagerAdapter(viewPager.getContext(), feedBean.getPost().getMedias());
                viewPager.setAdapter(mHomeImagePagerAdapter);
                // Multi-image posts get the page counter and a page-change listener; a single
                // image gets neither.
                if (datasize > 1) {
                    mAnyViewIndicator.setItemCount(feedBean.getPost().getMedias().size());
                    mAnyViewIndicator.setCurrentPosition(0);
                    // Positional indices, so a post with three images shows "1/3".
                    pageIndicator.setText(String.format("%1$d/%2$d", 1, feedBean.getPost().getMedias().size()));
                    // Drops listeners from an earlier bind of this recycled pager, whose captured
                    // feedBean and height would otherwise drive this card with another post's
                    // data.
                    viewPager.clearOnPageChangeListeners();
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Pager positions are 0-based, so page i is shown as i + 1 of the
                            // total.
                            mAnyViewIndicator.setCurrentPosition(i);
                            pageIndicator.setText(String.format("%1$d/%2$d", i + 1, feedBean.getPost().getMedias().size()));

                            try {
                                // Selecting a page first removes all pins from the card; a pinned
                                // page then adds its pin.
                                clearPinView(cardView);
                                if (feedBean.getPost().getMedias().get(i).getCounter().getPin() > 0) {
                                    final LottieAnimationView lottieAnimationView1 = new LottieAnimationView(mContext);
                                    lottieAnimationView1.setTag(position);
                                    lottieAnimationView1.setAnimation("feed_pin_android.json");
                                    lottieAnimationView1.setVisibility(View.GONE);
                                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ConvertUtils.dp2px(28), ConvertUtils.dp2px(28));
                                    lp1.leftMargin = ConvertUtils.dp2px(8);
                                    // Same placement as the first page's pin: 8dp from the left
                                    // and 36dp above the pager's bottom edge, since all pages
                                    // share one height.
                                    lp1.topMargin = height - ConvertUtils.dp2px(36);
                                    cardView.addView(lottieAnimationView1, lp1);
                                    BaseCommonUtils.playAnimOnce(lottieAnimationView1);
                                } else {
                                    clearPinView(cardView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                    mAnyViewIndicator.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                } else {
                    mAnyViewIndicator.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.GONE);
                }
                // The dot indicator ends hidden in both cases, so only the text counter shows for
                // multi-image posts.
                mAnyViewIndicator.setVisibility(View.GONE);
                // The video wrapper is hidden and loses any tag it carried from an earlier bind of
                // this holder.
                videoWrapper.setTag(null);
                videoWrapper.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                ivPuzzleCover.setVisibility(View.GONE);
                try {
                    //draw tag
                    if (feedBean.getPost().getMedias().get(0).getCounter().getPin()>0) {
                        final LottieAnimationView lottieAnimationView1 = new LottieAnimationView(mContext);
                        lottieAnimationView1.setTag(position);
                        lottieAnimationView1.setAnimation("feed_pin_android.json");
                        lottieAnimationView1.setVisibility(View.GONE);
                        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ConvertUtils.dp2px(28), ConvertUtils.dp2px(28));
                        lp1.leftMargin = ConvertUtils.dp2px(8);
                        lp1.topMargin = height - ConvertUtils.dp2px(36);
                        cardView.addView(lottieAnimationView1, lp1);
                        BaseCommonUtils.playAnimOnce(lottieAnimationView1);
                    } else {
                        clearPinView(cardView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Video posts use only the first media; any others in the list are not shown.
                final MediaBean media = feedBean.getPost().getMedias().get(0);
                int mWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(MARGIN_WIDTH);
                // Sizes the wrapper for this media at the computed width, as the image path does
                // for the pager.
                CommonUtils.setVideoViewHeight(media, videoWrapper, mWidth);
                videoWrapper.setPostBean(feedBean.getPost());
                videoWrapper.setMedia(media);

                // Registers the player with the shared video manager under this adapter position,
                // passing the media URL and its automatic cover image.
                MyVideoManager.getInstance().addPlayer(media.getUrl(), media.getAuto_cover_url(), position, videoWrapper, new GSYVideoProgressListener() {
                    private int preSecond = 0;
                    private boolean firstPlay = true;

                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                        // Converts milliseconds to whole seconds.
                        int second = currentPosition / 1000;
                        if (second == 5) {
                            preSecond = second;
                        }
                        preSecond = second;
                        // The first progress callback within second 0 shows the sound control
                        // once; firstPlay then stays false for the life of this listener.
                        if (firstPlay && second == 0) {
                            firstPlay = false;
                            videoWrapper.showSoundView();
                        }
                    }
                });
                videoWrapper.addControlView();
                // The mute callback is set again on the shared manager on every video bind. It
                // finds its wrapper through the player's parent rather than capturing this holder,
                // so whichever card holds the player gets the sound icon.
                MyVideoManager.getInstance().setMuteCallback(new MyVideoManager.MuteCallback() {
                    @Override
                    public void onMute(boolean isMute, View videoPlayer) {
                        // The parent check skips players that are not currently inside a wrapper.
                        if (videoPlayer.getParent() instanceof MyVideoWrapper) {
                            MyVideoWrapper wrapItem = (MyVideoWrapper) videoPlayer.getParent();
                            if (isMute) {
                                wrapItem.showSoundOff();
                            } else {
                                wrapItem.showSoundOn();
                            }
                        }
                    }
                });
                videoWrapper.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                mAnyViewIndicator.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
                ivPuzzleCover.setVisibility(View.GONE);
            }
        }


        // buildDescStr returns an empty string when the post has no text, which hides the
        // description.
        final CharSequence desc = buildDescStr(feedBean.getPost());
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            // The adapter position is passed to the MoreTextView along with the text.
            tvDesc.setText(desc, position);
            // LinkMovementMethod is what lets the clickable tag spans inside the text respond to
            // taps.
            tvDesc.getmContentText().setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (feedBean.getPost().getTopic() != null) {
            tvTopicName.setText(feedBean.getPost().getTopic().getName());
            ivTopic.setImageResource(R.drawable.ic_topic_post);
        } else {
            // Posts without a topic show a fixed placeholder label and a different icon.
            tvTopicName.setText("不选话题的人");
            ivTopic.setImageResource(R.drawable.ic_notopic_post);
        }

        if (feedBean.getPost() != null) {
            if (feedBean.getPost().isIs_like()) {
                ibLikeDetails.setImageResource(R.drawable.ic_like_feed_details);
            } else {
                ibLikeDetails.setImageResource(R.drawable.ic_unlike_feed_details);
            }

            if (feedBean.getPost().isIs_bookmark()) {
                ibMark.setImageResource(R.drawable.ic_mark_feed_selected);
            } else {
                ibMark.setImageResource(R.drawable.ic_mark_feed_normal);
            }
        }
        // With no counter object at all, both count views keep whatever they showed before.
        if (feedBean.getPost().getCounter() != null) {
            final CounterBean counterBean = feedBean.getPost().getCounter();
            showCounterTextView(tvShareCount, counterBean.getShare());
            showCounterTextView(tvLikeCount, counterBean.getLike());

        }
        // A single comment is shown with its first reply when it has one; two or more show only
        // the first two, with replies hidden.
        if (feedBean.getPost().getFeatured_comments() != null && feedBean.getPost().getFeatured_comments().size() != 0) {

            layoutComment.setVisibility(View.VISIBLE);
            final List<CommentsBean> comments = feedBean.getPost().getFeatured_comments();
            // Exceptions in this block are swallowed, leaving whatever was set before the failure.
            try {
                if (comments != null) {
                    if (comments.size() == 1) {
                        final CommentsBean commentsBean = comments.get(0);
                        showCommentTextView(tvComment0, buildCommentStr(commentsBean));
                        if (commentsBean.getReply_comments() != null && commentsBean.getReply_comments().size() > 0) {
                            final CommentsBean replyBean = commentsBean.getReply_comments().get(0);
                            showCommentTextView(tvReply0, buildCommentStr(replyBean));
                            layoutReply.setVisibility(View.VISIBLE);
                        } else {
                            layoutReply.setVisibility(View.GONE);
                        }
                        tvComment0.setVisibility(View.VISIBLE);
                        tvComment1.setVisibility(View.GONE);
                    } else if (comments.size() >= 2) {
                        showCommentTextView(tvComment0, buildCommentStr(comments.get(0)));
                        showCommentTextView(tvComment1, buildCommentStr(comments.get(1)));
                        layoutReply.setVisibility(View.GONE);
                        tvComment0.setVisibility(View.VISIBLE);
                        tvComment1.setVisibility(View.VISIBLE);
                    }
                }
                // If the post has no counter, the text is cleared.
                tvMoreComment.setText(feedBean.getPost().getCounter() != null
                        ? String.format("查看%d条评论", feedBean.getPost().getCounter().getComment()) : "");
            } catch (Exception e) {

            }
        } else {
            layoutComment.setVisibility(View.GONE);
        }
        // The current user's avatar, from the login manager, fills the add-comment row; an empty
        // value falls back to the default image.
        final String me = LoginManager.getInstance().getAvatar();
        if (!TextUtils.isEmpty(me)) {
            MyImageLoader.loadCircle(me, ivMeAvatar, 96, 96);
        } else {
            ivMeAvatar.setImageResource(R.drawable.avatar_default);
        }
        // The bottom line gets the location-and-time text built by buildLocationTime.
        tvTime.setText(buildLocationTime(feedBean.getPost()));
    }

    /**
     * Removes every LottieAnimationView child from the card, cancelling each animation first;
     * other children stay.
     */
    private void clearPinView(CardView cardView11) {
        try {
            for (int i = 0; i < cardView11.getChildCount(); i++) {
                if (cardView11.getChildAt(i) instanceof LottieAnimationView) {
                    ((LottieAnimationView) cardView11.getChildAt(i)).cancelAnimation();
                    cardView11.getChildAt(i).setVisibility(View.GONE);
                    cardView11.removeViewAt(i);
                    // the next child moved into this index
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_home_post;
    }

    /**
     * Builds the grey line under the post. For example, location "Park" with time text T gives
     * "[]Park · T", where the two bracket characters are covered by the GPS icon span; without a
     * location, the line is just T, uncoloured.
     */
    CharSequence buildLocationTime(final PostBean postBean) {

        final SpannableStringBuilder text = new SpannableStringBuilder();
        // created_at is formatted before the try, so a failure in this call is not caught here.
        final String time = TimeUtil.convertCommentTimeToString(postBean.getCreated_at());

        try {
            if (postBean.getLocation() != null) {
                final String s = "[]" + postBean.getLocation().getName() + " · " + time;
                final MyImageSpan myImageSpan = new MyImageSpan(mContext, R.drawable.ic_gps_sl_publish);
                // The grey colour covers only the location-and-time part; text appended later is
                // not coloured.
                text.append(s).setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(myImageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append(time);
            }
            // Editor-recommended posts get a fixed label appended after " · ".
            if (postBean.isIs_editor_recommend()) {
                text.append(" · " + "社区精选");
            }
            return text;
        } catch (Exception e) {
            // Any failure while building returns an empty line instead.
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Relation codes 0 and 3 show the follow button; 1, 2 and any other value hide it.
     */
    void updateFollowView(Button button, int relation) {
        switch (relation) {
            case 0: {
                button.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                button.setVisibility(View.GONE);
            }
            break;
            case 2: {
                button.setVisibility(View.GONE);
            }
            break;
            case 3: {
                button.setVisibility(View.VISIBLE);
            }
            break;
            default: {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats a comment as author name, a full-width colon, then the content, e.g. "Ann：hi"; a
     * missing comment or author gives "".
     */
    CharSequence buildCommentStr(CommentsBean commentsBean) {
        if (commentsBean == null || commentsBean.getAuthor() == null) {
            return "";
        }
        // %1s and %2s are minimum widths of 1 and 2, not argument indexes, so the arguments are
        // taken in order and a one-character content is padded with a leading space.
        return String.format("%1s：%2s", commentsBean.getAuthor().getName(), commentsBean.getContent());
    }

    /**
     * Only null hides the view, and it keeps its space; an empty string still shows it blank, and
     * buildCommentStr never returns null.
     */
    void showCommentTextView(TextView hotComment, CharSequence charSequence) {
        if (charSequence == null) {
            hotComment.setVisibility(View.INVISIBLE);
        } else {
            hotComment.setText(charSequence);
            hotComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count of zero or less hides the text but keeps its space; for example, 0 is hidden and 12
     * shows "12".
     */
    void showCounterTextView(TextView tvView, int count) {
        if (count <= 0) {
            tvView.setVisibility(View.INVISIBLE);
        } else {
            tvView.setText(String.valueOf(count));
            tvView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Replaces each tag marker in the post text with the span CommonUtils builds for it. When the
     * post's tag list has a matching id, it also attaches that tag's object id and click listener.
     */
    CharSequence buildDescStr(PostBean postBean) {
        final HashMap<String, TagsBean> tagsMap = new HashMap<>();
        // If two tags share an id, the later one in the list wins.
        if (postBean.getTags() != null) {
            for (TagsBean t : postBean.getTags()) {
                tagsMap.put(t.getId(), t);
            }
        }
        if (postBean == null || postBean.getText() == null) {
            return "";
        }
        String content = postBean.getText();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        try {
            // The outer matcher runs over the original string only to capture each marker's text;
            // positions come from a second search below.
            Pattern p = Pattern.compile(REGEX);
            Matcher m = p.matcher(content);
            while (m.find()) {
                String item = m.group();
                // Searches the builder from its start each time, so the offsets reflect earlier
                // replacements that changed its length. This relies on a replaced span no longer
                // matching the pattern; otherwise the same spot would be found again.
                Pattern iPattern = Pattern.compile(REGEX);
                Matcher iMatcher = iPattern.matcher(spannableString);
                if (iMatcher.find()) {
                    TagStringBean tagStringBean = new TagStringBean(item, iMatcher.start(), iMatcher.end());
                    tagStringBean.setSpan(CommonUtils.convertSpan(tagStringBean));
                    // A marker whose id has no entry in the tag map still gets its span, but no
                    // object id or click listener.
                    final TagsBean tagsBean = tagsMap.get(tagStringBean.getId());
                    if (tagsBean != null) {
                        tagStringBean.setObject_id(tagsBean.getObject_id());
                        tagStringBean.setClickListener(CommonUtils.getTagClickListener(tagsBean));
                    }
                    spannableString.replace(tagStringBean.getStart(), tagStringBean.getEnd(), tagStringBean.getSpan());
                }

            }
        } catch (Exception e) {

        }
        // If an exception stops the loop, the builder is returned with the tags replaced so far.
        return spannableString;
    }
}
