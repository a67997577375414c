/*
 * Binds one home-feed entry, a FeedBean whose post is recommended through a topic, into the
 * item_home_topic row. The header shows the first recommending topic's cover and name, with the
 * post author's name and medal below it. The body shows either an image pager with a page
 * indicator or a video player registered with MyVideoManager. It is followed by tag-linked text,
 * like and bookmark state, share and like counts, up to two featured comments, and the signed-in
 * user's avatar. convert runs on every bind of a recycled holder, so most branches set a view's
 * visibility in both directions. buildDescStr and the small show* helpers produce and display the
 * text pieces.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.CounterBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.TagStringBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.WidgetBean;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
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
 * Renders rows whose data is a FeedBean; convert casts to that type, so any other BaseBean routed
 * here throws ClassCastException.
 */
public class HomeTopicItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    /**
     * Matches '#', a zero-width space (U+200B), the shortest run of characters, then a closing
     * zero-width space. The lazy quantifier keeps two tags in one text as separate matches instead
     * of one long span. '.' does not match line breaks, so a tag cannot cross a newline.
     */
    public static final String REGEX = "#\\u200B.*?\\u200B";
    /**
     * A pipe escaped for regex use, since String.split treats its argument as a pattern and a bare
     * '|' would split between every character.
     */
    public static final String SPLIT = "\\|";
    @Override
    public int viewType() {
        // The key the owning multi-type adapter uses to route items to this provider; it has to
        // differ from the values of the other providers registered with the same adapter.
        return 4;
    }


    @Override
    public int layout() {
        return R.layout.item_home_topic;
    }

    @Override
    public void convert(final BaseViewHolder helper, BaseBean data, final int position) {
        // The bound item is stored on the row view so click handlers can recover it from the view
        // alone.
        helper.itemView.setTag(data);
        final ImageView avatar = helper.getView(R.id.ivAvatar);
        final ImageView topic = helper.getView(R.id.ivIcon);
        final TextView name = helper.getView(R.id.tvName);
        final TextView des = helper.getView(R.id.tvDes);
        final ImageView medal = helper.getView(R.id.ivMedal);
        final ImageButton more = helper.getView(R.id.ibMenu);
        final ConstraintLayout layoutContent = helper.getView(R.id.layoutContent);

        final ViewPager viewPager = helper.getView(R.id.mViewPager);
        final MyVideoWrapper videoView = helper.getView(R.id.vv);

        final MoreTextView tvDesc = helper.getView(R.id.tvDesc);

        final TextView tvTopic = helper.getView(R.id.tvTopic);
        final ImageView tvIvtopic = helper.getView(R.id.ivTopic);

        final ImageButton ivShare = helper.getView(R.id.ibShare);
        final ImageButton ivLike = helper.getView(R.id.ibLike);
        final ImageButton ivMark = helper.getView(R.id.ibMark);
        final TextView tvShare = helper.getView(R.id.tvShareCount);
        final TextView tvLike = helper.getView(R.id.tvLikeCount);

        final View layoutComment = helper.getView(R.id.layoutComment);
        final View layoutReply = helper.getView(R.id.layoutReply);
        final TextView tvComment0 = helper.getView(R.id.tvComment0);
        final TextView tvReply0 = helper.getView(R.id.tvReply0);
        final TextView tvComment1 = helper.getView(R.id.tvComment1);
        final TextView tvMoreComment = helper.getView(R.id.tvMoreComment);
        final View layoutAddComment = helper.getView(R.id.layoutAddComment);
        final ImageView ivMeAvatar = helper.getView(R.id.ivMeAvatar);
        final TextView tvAddComment = helper.getView(R.id.tvAddComment);
        final TextView tvTime = helper.getView(R.id.tvTime);
        final LottieAnimationView lottieAnimationView = helper.getView(R.id.lottieAnimationView);

        // Registering these ids routes taps on them to the adapter's child-click listener;
        // ibThumbUp and btnFollow are registered even though this method never fetches them.
        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.tvName);
        helper.addOnClickListener(R.id.layoutContent);
        helper.addOnClickListener(R.id.mViewPager);
        helper.addOnClickListener(R.id.vv);
        helper.addOnClickListener(R.id.tvDes);

        helper.addOnClickListener(R.id.ibShare);
        helper.addOnClickListener(R.id.ibThumbUp);
        helper.addOnClickListener(R.id.ibLike);
        helper.addOnClickListener(R.id.ibMark);
        helper.addOnClickListener(R.id.btnFollow);
        helper.addOnClickListener(R.id.ibMenu);
        helper.addOnClickListener(R.id.layoutComment);
        helper.addOnClickListener(R.id.layoutAddComment);

        final FeedBean item = (FeedBean) data;

        // Hidden on every bind so a recycled row does not keep an animation that was shown for a
        // previous item.
        lottieAnimationView.setVisibility(View.INVISIBLE);

        // Nothing below runs unless the post and the recommendation's topic list exist; in that
        // case the recycled views keep whatever the previous item put in them.
        if(item.getPost()!=null&&item.getRecommend_reason()!=null&&item.getRecommend_reason().getTopics()!=null){
            if(!item.getRecommend_reason().getTopics().isEmpty()){
                // Only the first topic is used, and it fills the avatar and name slots of the
                // header, so the author appears only in des.
                TopicBean topicBean = item.getRecommend_reason().getTopics().get(0);
                MyImageLoader.loadCircle(topicBean.getCover_media().getUrl(), avatar, 96, 96);
                name.setText(topicBean.getName());

                tvTopic.setText(topicBean.getName());
            }
            topic.setImageResource(R.drawable.ic_topic);

            if(item.getPost().getAuthor()!=null){
                des.setText(item.getPost().getAuthor().getName());
            }

            // A missing author and a missing widget both hide the medal, which keeps a recycled
            // row from showing a stale icon.
            WidgetBean widget = item.getPost().getAuthor() != null ? item.getPost().getAuthor().getWidget() : null;
            if (widget == null) {
                medal.setVisibility(View.GONE);
            } else {
                MyImageLoader.loadThumb(widget.getIcon_img_path(), medal);
                medal.setVisibility(View.VISIBLE);
            }

            if(item.getPost().getMedias()!=null&&item.getPost().getMedias().size()>0){
                final AnyViewIndicator mAnyViewIndicator = helper.getView(R.id.mAnyViewIndicator);
                // The type of the first media alone picks the layout: 0 uses the image pager for
                // the whole list, and any other value plays only that first media as video.
                MediaBean mediaBean = item.getPost().getMedias().get(0);
                final int size = item.getPost().getMedias().size();
                if(mediaBean.getType()==0){
                    // The pager height is derived from the first image before the adapter is
                    // attached, so every page shares that size.
                    CommonUtils.setImageViewHeight(mediaBean, viewPager);
                    HomeImagePagerAdapter homeImagePagerAdapter = new HomeImagePagerAdapter(viewPager.getContext(),item.getPost().getMedias());
                    viewPager.setAdapter(homeImagePagerAdapter);
                    // The indicator is shown only for two or more images; a single image hides it.
                    if (size > 1) {
                        mAnyViewIndicator.setItemCount(item.getPost().getMedias().size());
                        mAnyViewIndicator.setCurrentPosition(0);
                        // Earlier listeners are cleared first because the pager is recycled.
                        // Without this, each bind would add another listener, and older ones would
                        // keep driving this row's indicator.
                        viewPager.clearOnPageChangeListeners();
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                                mAnyViewIndicator.setCurrentPosition(i);
                                NBSActionInstrumentation.onPageSelectedExit();
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        mAnyViewIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mAnyViewIndicator.setVisibility(View.GONE);
                    }

                    // Clearing the tag and hiding the player leaves only the pager visible for
                    // image posts.
                    videoView.setTag(null);
                    videoView.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                }else{
                    final MediaBean mediaBean1 = item.getPost().getMedias().get(0);
                    CommonUtils.setVideoViewHeight(mediaBean1, videoView);
                    videoView.setPostBean(item.getPost());
                    videoView.setMedia(mediaBean1);
                    // The player is registered under the adapter position. currentPosition is in
                    // milliseconds, so 5400 ms gives second 5. preSecond holds the previous tick's
                    // second, so second 5 counts as new only on its first tick.
                    MyVideoManager.getInstance().addPlayer(mediaBean1.getUrl(), mediaBean1.getAuto_cover_url(), position, videoView, new GSYVideoProgressListener() {

                        private int preSecond = 0;
                        @Override
                        public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                            int second = currentPosition / 1000;
                            if (second == 5 && preSecond != second) {//刚到第5秒,暂不处理

                            }
                            preSecond = second;

                        }
                    });

                    videoView.addTagView();

                    videoView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    // The indicator is hidden here as well, because a recycled row may have shown
                    // it for a multi-image post.
                    mAnyViewIndicator.setVisibility(View.GONE);

                }

            }
            // An empty result, including a post with no text, hides the description entirely.
            CharSequence cs = buildDescStr(item.getPost());
            if(TextUtils.isEmpty(cs)){
                tvDesc.setVisibility(View.GONE);
            }else{
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(cs,position);
                // LinkMovementMethod is what makes the clickable tag spans react to taps; without
                // it they render but ignore touches.
                tvDesc.getmContentText().setMovementMethod(LinkMovementMethod.getInstance());
            }

            if(item.getPost()!=null){
                if (item.getPost().isIs_like()) {
                    ivLike.setImageResource(R.drawable.ic_like_feed_details);

                } else {
                    ivLike.setImageResource(R.drawable.ic_unlike_feed_details);
                }

                if (item.getPost().isIs_bookmark()) {
                    ivMark.setImageResource(R.drawable.ic_mark_feed_selected);
                } else {
                    ivMark.setImageResource(R.drawable.ic_mark_feed_normal);
                }
            }

            // Zero or negative counts hide the labels through showCounterTextView. When the
            // counter is missing, the labels are left as they were.
            if (item.getPost().getCounter() != null) {
                CounterBean counterBean = item.getPost().getCounter();
                showCounterTextView(tvShare, counterBean.getShare());
                showCounterTextView(tvLike, counterBean.getLike());
            }

            if (item.getPost().getFeatured_comments() == null || item.getPost().getFeatured_comments().size() == 0) {
                layoutComment.setVisibility(View.GONE);
            } else {
                layoutComment.setVisibility(View.VISIBLE);
                List<CommentsBean> featureCommemntsBean = item.getPost().getFeatured_comments();
                try {
                    if (featureCommemntsBean != null) {
                        // With one featured comment, that comment is shown along with its first
                        // reply when one exists. With two or more, the first two are shown and the
                        // reply line is hidden.
                        if (featureCommemntsBean.size() == 1) {
                            CommentsBean firstCBean = featureCommemntsBean.get(0);
                            showCommentTextView(tvComment0, buildCommentStr(firstCBean));
                            if (firstCBean.getReply_comments() != null && firstCBean.getReply_comments().size() > 0) {
                                showCommentTextView(tvReply0, buildCommentStr(firstCBean.getReply_comments().get(0)));
                                layoutReply.setVisibility(View.VISIBLE);
                            } else {
                                layoutReply.setVisibility(View.GONE);
                            }
                            tvComment0.setVisibility(View.VISIBLE);
                            tvComment1.setVisibility(View.GONE);
                        } else if (featureCommemntsBean.size() >= 2) {
                            showCommentTextView(tvComment0, buildCommentStr(featureCommemntsBean.get(0)));
                            showCommentTextView(tvComment1, buildCommentStr(featureCommemntsBean.get(1)));
                            layoutReply.setVisibility(View.GONE);
                            tvComment0.setVisibility(View.VISIBLE);
                            tvComment1.setVisibility(View.VISIBLE);
                        }
                    }
                    // A count of 12 gives "查看12条评论". If the counter is missing, the count text is
                    // cleared.
                    tvMoreComment.setText(item.getPost().getCounter() != null ? String.format("查看%d条评论", item.getPost().getCounter().getComment()) : "");
                }catch (Exception e){

                }
            }

            //有头像就显示用户头像,否则显示默认头像
            String avatarUrl = LoginManager.getInstance().getAvatar();
            // An empty or null avatar URL falls back to the default drawable.
            if (!TextUtils.isEmpty(avatarUrl)) {
                MyImageLoader.loadCircle(avatarUrl, ivMeAvatar, 96, 96);
            } else {
                ivMeAvatar.setImageResource(R.drawable.avatar_default);
            }
            // The post's creation time is formatted by TimeUtil into the comment-style time
            // string.
            tvTime.setText(TimeUtil.convertCommentTimeToString(item.getPost().getCreated_at()));
        }



    }

    /**
     * Formats a comment as author name, a full-width colon, then the content; for example, author
     * "A" with content "hello" gives "A：hello". %1s and %2s are minimum widths, so an empty name
     * becomes one space. A missing comment or author returns "" rather than null, and
     * showCommentTextView then shows an empty but visible line.
     */
    CharSequence buildCommentStr(CommentsBean commentsBean) {
        if (commentsBean != null && commentsBean.getAuthor() != null) {
            return String.format("%1s：%2s", commentsBean.getAuthor().getName(), commentsBean.getContent());
        }
        return "";
    }

    /**
     * Only null hides the view, and INVISIBLE keeps its space in the layout; an empty string is
     * still shown.
     */
    void showCommentTextView(TextView textView, CharSequence value) {
        if (value == null) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count of 12 is shown as "12"; zero or a negative count hides the label but keeps its
     * space.
     */
    void showCounterTextView(TextView textView, int value) {
        if (value <= 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(String.valueOf(value));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds an id-to-tag map from the post's tags, then replaces each tag marker in the text with
     * a span. Each pass searches the builder again from the start, because earlier replacements
     * shift the offsets. This depends on the replacement from convertSpan no longer matching
     * REGEX; otherwise the same first marker would be matched on every pass. An exception stops
     * the remaining replacements, and the builder is returned as far as it got.
     */
    CharSequence buildDescStr(PostBean feedBean) {
        // Keys are tag ids; if two tags share an id, the later one wins.
        HashMap<Object, TagsBean> map = new HashMap<>();
        if (feedBean.getTags() != null) {
            for (TagsBean bean : feedBean.getTags()) {
                map.put(bean.getId(), bean);
            }
        }
        if (feedBean == null || feedBean.getText() == null) return "";
        String src = feedBean.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(src);
        try {
            Pattern pattern = Pattern.compile(REGEX);
            Matcher matcher = pattern.matcher(src);
            while (matcher.find()) {
                String group = matcher.group();
                Pattern pp = Pattern.compile(REGEX);
                Matcher mm = pp.matcher(builder);
                if (mm.find()) {
                    // Offsets come from the builder's match, not from the loop's match on src, so
                    // they stay valid after earlier replacements. A tag id missing from the map
                    // still becomes a span, but gets no object id or click listener.
                    TagStringBean tagStringBean = new TagStringBean(group, mm.start(), mm.end());
                    tagStringBean.setSpan(CommonUtils.convertSpan(tagStringBean));
                    TagsBean tagsBean = map.get(tagStringBean.getId());
                    if (tagsBean != null) {
                        tagStringBean.setObject_id(tagsBean.getObject_id());
                        tagStringBean.setClickListener(CommonUtils.getTagClickListener(tagsBean));
                    }
                    builder.replace(tagStringBean.getStart(), tagStringBean.getEnd(), tagStringBean.getSpan());
                }
            }
        } catch (Exception e) {

        }
        return builder;
    }

}
