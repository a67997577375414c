/*
 * Lets the user pick one animated image from a fixed list (four GIF files and two PNG frame
 * sequences) and overlay it on a cloned copy of the editing timeline, then drag, pinch or
 * long-press to move, resize or delete it. show() clones the context timeline, and every later
 * edit, playback restart and preview reads that clone. Adding an image appends a new track and
 * records its clips in mClipList, which also gates all touch handling. Apply hands the clone back
 * to the panel context; cancel stops the engine and destroys the clone.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate;

import android.app.AlertDialog;
import android.graphics.Movie;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.AbstractEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.EditPanelContext;
import com.zhihu.media.videoeditdemo.shootedit.extension.TimelineExtension;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AnimatedImageEditPanel extends AbstractEditPanel implements View.OnClickListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private static final String TAG = "AnimatedImageEditPanel";

    /**
     * Choices shown by the adapter, in this order; built once in the constructor and never
     * changed.
     */
    private final List<AnimatedImageItem> mImageItems = new ArrayList<>();
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    /**
     * Scale shared by every clip of the added image; reset to 1 on close and on delete, and set to
     * the fitted scale when a PNG sequence is added.
     */
    private float mCurScale = 1.0f;
    /**
     * Last touch position in whole pixels, so each move applies only the delta since the previous
     * event.
     */
    private int mLastTouchX;
    private int mLastTouchY;
    /**
     * Set when a pinch begins and cleared only on ACTION_UP, so drags stay ignored until the
     * gesture ends.
     */
    private boolean mIsScale;

    private TextView mTvDeleteTip;
    private RecyclerView mItemRecyclerView;
    private AnimatedImageListAdapter mAdapter;

    /**
     * Index of the track holding the added image; the long-press delete removes the track by this
     * index.
     */
    private int mGifTrackIndex;

    /**
     * Owned by this panel from show() until close(); null before the first show().
     */
    private ZveTimeline mCopiedTimeline;
    /**
     * Clips of the one added image; empty means nothing has been added, so touch and scale
     * handling are skipped.
     */
    private List<ZveClip> mClipList = new ArrayList<>();

    public AnimatedImageEditPanel(EditPanelContext panelContext, EditPanelListener listener) {
        super(7, panelContext, listener);

        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext())
                .inflate(R.layout.edit_panel_gifs, mPanelContext.getPanelHolderView(), false);
        mTvDeleteTip = mPanelView.findViewById(R.id.tv_delete_tip);

        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mPanelView.findViewById(R.id.btn_apply).setOnClickListener(this);

        String rootDir = mPanelContext.getHolderContext().getExternalFilesDir("").getPath();
        mImageItems.add(new AnimatedImageItem(rootDir + "/animatedImages/gif0.gif"));
        mImageItems.add(new AnimatedImageItem(rootDir + "/animatedImages/gif1.gif"));
        mImageItems.add(new AnimatedImageItem(rootDir + "/animatedImages/gif2.gif"));
        mImageItems.add(new AnimatedImageItem(rootDir + "/animatedImages/gif3.gif"));
        mImageItems.add(new PngAnimatedImageItem(rootDir + "/animatedImages/banana", 8, 50, "banana png"));
        mImageItems.add(new PngAnimatedImageItem(rootDir + "/animatedImages/doge", 9, 50, "doge png"));
        mItemRecyclerView = mPanelView.findViewById(R.id.item_list);
        mItemRecyclerView.setLayoutManager(new LinearLayoutManager(panelContext.getContext(),
                RecyclerView.HORIZONTAL, false));
        // Tapping an item in the horizontal list adds it to the cloned timeline.
        mAdapter = new AnimatedImageListAdapter(mImageItems, item -> addGifTrack(item));
        mItemRecyclerView.setAdapter(mAdapter);

        mScaleGestureDetector = new ScaleGestureDetector(mPanelContext.getHolderContext(), this);
        mGestureDetector = new GestureDetector(mPanelContext.getHolderContext(), this);
    }

    @Override
    public void notifyPlaybackEOF() {
        super.notifyPlaybackEOF();
        // Restarting at end of stream keeps the preview looping while the panel is open.
        playFromStart();
    }

    @Override
    public void show() {
        super.show();

        // We make the copy of current timeline because we are going to modify it
        mCopiedTimeline = mPanelContext.getTimeline().clone();
        playFromStart();

        setGifEnabled(true);
        // Apply stays disabled until an image has been added.
        mPanelView.findViewById(R.id.btn_apply).setEnabled(false);
        mTvDeleteTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void close(boolean cancel) {
        if (cancel) {
            // We are not going to keep changes, so we stop playback and destroy the copied timeline.
            ZveEditWrapper.getInstance().stopEngine();
            // The field still refers to the destroyed clone until the next show() replaces it.
            mCopiedTimeline.destroy();
        } else {
            // We are going to keep changes, so we update current timeline with the copied one.
            mPanelContext.updateTimeline(mCopiedTimeline);
        }
        // Reset so the next show() starts with no image and unit scale.
        mCurScale = 1.0f;
        mClipList.clear();
        super.close(cancel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mClipList.isEmpty()) {
            return false;
        }

        // Both detectors see every event; the scale detector sets mIsScale through onScaleBegin
        // before the move case below checks it.
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = (int) event.getX();
                mLastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // ignore move event that happens at the same time with scale operation
                if (mIsScale) {
                    break;
                }

                // Deltas are fractions of the preview size, with y flipped because screen y grows
                // downward. Example: on a 1000 px wide preview, a 100 px drag to the right gives
                // dx = 0.1, so a translation_x of 0.45 becomes 0.55 and is clamped to 0.5.
                float dx = (event.getX() - mLastTouchX) * 1.0f / mPanelContext.getPreviewView().getWidth();
                float dy = (mLastTouchY - event.getY()) * 1.0f / mPanelContext.getPreviewView().getHeight();
                Logger.d(TAG, "Move text, delta x: " + dx + ", delta y: " + dy);

                // Every clip moves by the same amount, so repeated GIF clips stay aligned for the
                // whole timeline.
                for (ZveClip clip : mClipList) {
                    float x = clip.getAttributeFxParamValue("translation_x");
                    float y = clip.getAttributeFxParamValue("translation_y");
                    x += dx;
                    y += dy;
                    // range check
                    if (x < -0.5f) {
                        x = -0.5f;
                    } else if (x > 0.5f) {
                        x = 0.5f;
                    }

                    if (y < -0.5f) {
                        y = -0.5f;
                    } else if (y > 0.5f) {
                        y = 0.5f;
                    }
                    clip.setAttributeFxParamValue("translation_x", x);
                    clip.setAttributeFxParamValue("translation_y", y);
                }

                mLastTouchX = (int) event.getX();
                mLastTouchY = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
                mIsScale = false;
                Logger.d(TAG, "action up, pointer count: " + event.getPointerCount());
                break;
            default:
                break;
        }
        // Consuming the event keeps the rest of the gesture coming to this panel.
        return true;
    }

    @Nullable
    @Override
    public ZveTimeline getTimeline() {
        // Playback and previews use the clone, not the context's timeline.
        return mCopiedTimeline;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        final int id = v.getId();
        if (id == R.id.btn_cancel) {
            close(true);
        } else if (id == R.id.btn_apply) {
            close(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void addGifTrack(AnimatedImageItem item) {
        // On success the list is hidden, so only one image can be added until it is deleted.
        if (addGifToTrack(item)) {
            setGifEnabled(false);
            mPanelView.findViewById(R.id.btn_apply).setEnabled(true);
            mTvDeleteTip.setVisibility(View.VISIBLE);
            playFromStart();
        } else {
            mPanelView.findViewById(R.id.btn_apply).setEnabled(false);
            Toast.makeText(mPanelContext.getHolderContext(), "GIF添加失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean addGifToTrack(AnimatedImageItem item) {
        String filePath = item.getFilePath();
        // Fails early if the clone cannot append a track.
        ZveTrack track = mCopiedTimeline.appendTrack(0);
        if (track == null) {
            return false;
        }

        mGifTrackIndex = track.getTrackIndex();
        // The clip length is taken from the context's timeline, not from the clone.
        long duration = mPanelContext.getTimeline().getDuration();
        if (item instanceof PngAnimatedImageItem) {
            PngAnimatedImageItem pngItem = (PngAnimatedImageItem) item;
            float scale = 1.0f;
            Size viewportSize = mPanelContext.getViewportSize();
            // Without a valid viewport or readable preview size, the scale stays at 1.
            if (viewportSize.getWidth() > 0 && viewportSize.getHeight() > 0) {
                int[] imageSize = BitmapUtils.readBitmapDimension(mPanelContext.getContext(), 0,
                        Uri.fromFile(new File(pngItem.getPreviewFilePath())));
                int imageWidth = imageSize[0];
                int imageHeight = imageSize[1];
                if (imageWidth > 0 && imageHeight > 0) {
                    // Example: a 200x100 image in a 1000x1000 viewport gives ratio 2, targetHeight
                    // = min(500, 1000) = 500, targetWidth = 1000, and scaleX = scaleY = 5. Because
                    // the aspect ratio is kept, both factors are equal up to rounding.
                    float widthDivHeight = 1.0f * imageWidth / imageHeight;
                    // The following forces the image to be centerCrop in viewport
                    float targetHeight = Math.min(viewportSize.getWidth() / widthDivHeight,
                            viewportSize.getHeight());
                    float targetWidth = targetHeight * widthDivHeight;
                    float scaleX = targetWidth / imageWidth;
                    float scaleY = targetHeight / imageHeight;
                    scale = Math.max(scaleX, scaleY) * 1.0f;
                }
            }
            // A later pinch multiplies this fitted value instead of starting again from 1.
            mCurScale = scale;
            Log.i(TAG, "adding png sequence, scale: " + scale);
            // One image-sequence clip spans from 0 to the timeline duration.
            ZveClip clip = track.addImageSequence(filePath,
                    pngItem.getFrameCount(), pngItem.getFrameRate(), 0, duration,
                    0, 0, scale, scale, 0);
            if (clip != null) {
                mClipList.add(clip);
            }
        } else {
            // A file that cannot be decoded as a Movie makes the add fail.
            Movie movie = Movie.decodeFile(filePath);
            if (movie == null) {
                return false;
            }
            long gifDuration = movie.duration();
            // The GIF is repeated enough times to cover the timeline. Example: a duration of 10000
            // and a GIF of 3000 gives ceil(3.33) = 4 clips, so the last clip runs past the end.
            int repeat = (int) Math.ceil(duration * 1.0f / gifDuration);
            for (int i = 0; i < repeat; i++) {
                ZveClip clip = track.appendClip(filePath, 0, gifDuration);
                if (clip != null) {
                    mClipList.add(clip);
                }
            }
        }
        // The add counts as a success if at least one clip was created.
        return !mClipList.isEmpty();
    }

    private void playFromStart() {
        TimelineExtension.playFromStart(mCopiedTimeline);
    }

    private void setGifEnabled(boolean enabled) {
        mItemRecyclerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    // 缩放手势
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mClipList.isEmpty()) {
            return true;
        }
        // Scaling is multiplicative and clamped to 0.1 to 10. Example: 9.0 with a factor of 1.2
        // gives 10.8, which is clamped to 10.
        mCurScale *= detector.getScaleFactor();
        if (mCurScale < 0.1f) {
            mCurScale = 0.1f;
        } else if (mCurScale > 10.0f) {
            mCurScale = 10.0f;
        }
        Log.d("AnimatedImageEditPanel", "onScale: " + mCurScale);
        // Every clip gets the same x and y scale, so the aspect ratio is kept.
        for (ZveClip clip : mClipList) {
            clip.setAttributeFxParamValue("scale_x", mCurScale);
            clip.setAttributeFxParamValue("scale_y", mCurScale);
        }
        return true;
    }

    // 缩放手势开始
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d("AnimatedImageEditPanel", "onScaleBegin: " + detector.isInProgress());
        // Returning true lets the detector go on to report onScale for this gesture.
        mIsScale = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    // 长按手势
    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("AnimatedImageEditPanel", "onLongPress: ");
        if (mClipList.isEmpty()) {
            return;
        }
        // Deletion asks for confirmation first and only works after an image has been added.
        new AlertDialog.Builder(mPanelContext.getHolderContext(), 0)
                .setTitle(R.string.delete_animated_image_confirm)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // On success the panel returns to its pre-add state: the list is visible,
                    // Apply is disabled, the scale is 1 and no clips are tracked.
                    if (mCopiedTimeline.removeTrack(0, mGifTrackIndex)) {
                        mTvDeleteTip.setVisibility(View.INVISIBLE);
                        mPanelView.findViewById(R.id.btn_apply).setEnabled(false);
                        setGifEnabled(true);
                        mCurScale = 1.0f;
                        mClipList.clear();
                        playFromStart();
                    } else {
                        Toast.makeText(mPanelContext.getHolderContext(),
                                R.string.failed_to_delete, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Long presses still reach onLongPress because onTouchEvent feeds every event to the
        // detector directly.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
