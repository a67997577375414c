/*
 * Binds one feed post into a reused list row: the media area, the tagged description, the topic
 * row and the creation time. In doUpdate, the first media item decides the layout: a swipeable
 * image pager with a page indicator, or a video player registered with the shared MyVideoManager,
 * with the other views hidden. buildDescStr turns each tag marker in the post text into a span
 * from CommonUtils, and adds a click listener when the post's tag list holds a matching id.
 * Because the holder is reused, each bind resets visibility, the video tag and the pager listener.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.TagStringBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.module.homefeed.adapter.HomeImagePagerAdapter;
import com.quavitor.chao.widget.video.MyVideoManager;
import com.quavitor.chao.widget.video.MyVideoWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentHolder extends BaseHolder {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @BindView(R.id.vv)
    MyVideoWrapper myVideoWrapper;

    @BindView(R.id.mAnyViewIndicator)
    AnyViewIndicator mAnyViewIndicator;

    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    @BindView(R.id.layoutContent)
    ConstraintLayout layoutContent;

    @BindView(R.id.tvDesc)
    TextView tvDesc;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.layoutTopic)
    ConstraintLayout layoutTopic;

    @BindView(R.id.tvTopic)
    TextView tvTopic;

    @BindView(R.id.ivTopic)
    ImageView ivTopic;

    /**
     * Listener added on the last multi-image bind, kept so that the next bind can detach it before
     * adding a new one.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;


    public ContentHolder(@NonNull View itemView) {
        super(itemView);
        // Fills the @BindView fields through ContentHolder_ViewBinding, which throws if any bound
        // id is missing from itemView.
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void doUpdate(final BaseBean bean, final int position) {
        // Callers must pass a FeedBean; any other BaseBean subtype fails this cast with
        // ClassCastException.
        FeedBean item = (FeedBean) bean;

        // Without a post, nothing in the row is updated and no click listeners are registered on
        // this call.
        if (item.getPost() == null) {
            return;
        }

        // Null or empty media hides the pager, indicator and video.
        if ((item.getPost().getMedias() != null) && (item.getPost().getMedias().size() > 0)) {

            MediaBean mediaBean = item.getPost().getMedias().get(0);
            int mediaCount = item.getPost().getMedias().size();

            // Only the first item's type picks the layout: type 0 hands the whole media list to
            // the image pager, and any other value plays item 0 as a video.
            if (mediaBean.getType() == 0) {

                CommonUtils.setImageViewHeight(mediaBean, mViewPager);

                // A new adapter on every bind replaces whatever the reused pager showed before.
                HomeImagePagerAdapter mAdapter = new HomeImagePagerAdapter(mViewPager.getContext(), item.getPost().getMedias());
                mViewPager.setAdapter(mAdapter);

                // The indicator is shown only for two or more media items; with exactly one it is
                // hidden.
                if (mediaCount > 1) {

                    mAnyViewIndicator.setItemCount(item.getPost().getMedias().size());
                    mAnyViewIndicator.setCurrentPosition(0);

                    // A reused holder would otherwise collect one more listener on each bind, so
                    // the old one is removed before the new one is added.
                    if (mPageChangeListener != null) {
                        mViewPager.removeOnPageChangeListener(mPageChangeListener);
                    }
                    mPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int i) {
                            // Keeps the indicator in step with the pager; for example, swiping to
                            // the third image selects index 2 and marks dot 2.
                            mAnyViewIndicator.setCurrentPosition(i);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }

                        @Override
                        public void onPageScrolled(int i, float v, int i1) {


                        }
                    };
                    mViewPager.addOnPageChangeListener(mPageChangeListener);

                    mAnyViewIndicator.setVisibility(View.VISIBLE);


                } else {

                    mAnyViewIndicator.setVisibility(View.GONE);
                }

                // Clears the video wrapper's tag and hides it, so a row that last held a video now
                // shows only the pager.
                myVideoWrapper.setTag(null);
                myVideoWrapper.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);

            } else {

                MediaBean mediaBean1 = item.getPost().getMedias().get(0);
                CommonUtils.setVideoViewHeight(mediaBean1, myVideoWrapper);

                myVideoWrapper.setPostBean(item.getPost());

                myVideoWrapper.setMedia(mediaBean1);
                // playback progress: show the sound view on first play
                MyVideoManager.getInstance().addPlayer(mediaBean1.getUrl(), mediaBean1.getAuto_cover_url(), position, myVideoWrapper, new GSYVideoProgressListener() {

                    private int preSecond = 0;
                    private boolean firstPlay = true;

                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

                        // Milliseconds become whole seconds by integer division; for example, 4999
                        // ms gives 4.
                        int currentTime = currentPosition / 1000;

                        if (currentTime == 5) {
                            if (preSecond != 5) {

                            }
                        }
                        preSecond = currentTime;

                        // The sound view appears once per listener, on the first callback that
                        // falls in second 0; later returns to second 0 do not repeat it.
                        if (firstPlay && currentTime == 0) {

                            firstPlay = false;
                            myVideoWrapper.showSoundView();
                        }

                    }
                });

                // Set on the shared manager on every video bind, this callback reaches the wrapper
                // through the given view's parent rather than this holder's field, so it updates
                // whichever wrapper owns that view.
                MyVideoManager.getInstance().setMuteCallback(new MyVideoManager.MuteCallback() {
                    @Override
                    public void onMute(boolean isMute, View v) {

                        if (v.getParent() instanceof MyVideoWrapper) {

                            if (isMute) {
                                ((MyVideoWrapper) v.getParent()).showSoundOff();
                            } else {
                                ((MyVideoWrapper) v.getParent()).showSoundOn();
                            }

                        }
                    }
                });

                // Video layout: only the wrapper is visible.
                myVideoWrapper.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                mAnyViewIndicator.setVisibility(View.GONE);

            }


        } else {
            myVideoWrapper.setTag(null);
            myVideoWrapper.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mAnyViewIndicator.setVisibility(View.GONE);
        }

        CharSequence descSpannable = buildDescStr(item.getPost());
        // Hidden when buildDescStr returns empty text, for example for a post whose text is null.
        if (TextUtils.isEmpty(descSpannable)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(descSpannable);
            // Routes touches on the description to any clickable spans it contains.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }


        //话题
        if (item.getPost().getTopic() != null) {

            // With a topic, the row shows the topic's name and the topic icon; without one, it
            // shows a fixed label and the no-topic icon.
            TopicBean mTopicBean = item.getPost().getTopic();

            tvTopic.setText(mTopicBean.getName());
            ivTopic.setImageResource(R.drawable.ic_topic_post);

        } else {

            tvTopic.setText("不选话题的人");
            ivTopic.setImageResource(R.drawable.ic_notopic_post);

        }


        tvTime.setText(TimeUtil.convertCommentTimeToString(item.getPost().getCreated_at()));


        // Both layouts are registered on every bind through the base holder's click registration.
        addOnClickListener(R.id.layoutTopic);
        addOnClickListener(R.id.layoutContent);

    }

    /**
     * Matches one tag marker: '#', a zero-width space U+200B, the shortest run of characters, then
     * another U+200B. Because '.' excludes line breaks, a marker that spans a newline does not
     * match.
     */
    public static final String REGEX = "#\\u200B.*?\\u200B";
    /**
     * Regex for a literal '|', where the backslash escapes the alternation metacharacter.
     */
    public static final String SPLIT = "\\|";

    CharSequence buildDescStr(PostBean postBean) {
        // Tags are indexed by id; if two tags share an id, the later one in the list wins.
        Map<String, TagsBean> tagsBeanMap = new HashMap<>();
        if (postBean.getTags() != null) {
            for (TagsBean tagsBean : postBean.getTags()) {
                tagsBeanMap.put(tagsBean.getId(), tagsBean);
            }
        }

        if (postBean == null || postBean.getText() == null) {
            return "";
        }
        String text = postBean.getText();
        // Replacements are made in this builder while the outer matcher scans the unchanged
        // original String.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
        try {
            Pattern regex = Pattern.compile(REGEX);
            Matcher m = regex.matcher(text);
            // Each marker found in the original text triggers one pass, and each pass re-scans the
            // current builder and handles the first marker still present there.
            while (m.find()) {
                String s = m.group();
                //前后各有 \u200B
                String words = s;
                Pattern regex2 = Pattern.compile(REGEX);
                Matcher m2 = regex2.matcher(spanStr);
                if (m2.find()) {
                    // Text comes from the outer match, while start and end come from the builder
                    // match.
                    TagStringBean tagStringBean = new TagStringBean(words, m2.start(), m2.end());
                    tagStringBean.setSpan(CommonUtils.convertSpan(tagStringBean));
                    // A miss leaves the span with no object id and no click listener.
                    TagsBean tagsBean = tagsBeanMap.get(tagStringBean.getId());
                    //没有对应的tagsBean 就是比较干净的本地话题
                    if (tagsBean != null) {
                        tagStringBean.setObject_id(tagsBean.getObject_id());
                        tagStringBean.setClickListener(CommonUtils.getTagClickListener(tagsBean));
                    }
                    // A replacement shifts later offsets in the builder, so the next pass
                    // re-matches the builder rather than reusing offsets from the original text.
                    spanStr = spanStr.replace(tagStringBean.getStart(), tagStringBean.getEnd(), tagStringBean.getSpan());
                }
            }
        } catch (Exception e) {
        }
        return spanStr;
    }
}
