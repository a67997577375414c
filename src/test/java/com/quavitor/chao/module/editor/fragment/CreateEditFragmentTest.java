/*
 * Robolectric tests of the compose screen, reached the way the app reaches it. They log in, start
 * the main screen and make a cover from one photo with EditorUtils. The create-edit route then
 * goes through SchemeFilterActivity to the fragment host. The tests choose a topic, mention a
 * member and set or cancel a place, then sent() taps send and returns the intent given to
 * CreateService for checking. The watermark preference, set first in each test, decides whether
 * the photo path sent is a new copy or the original.
 */
package com.quavitor.chao.module.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.editor.event.AddTopicEvent;
import com.quavitor.chao.module.editor.service.CreateService;
import com.quavitor.chao.module.editor.service.TopicInfo;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.editor.widget.TopicBlockSpan;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateEditFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Opens the compose screen as enterEdit does for one picked photo: its square cover, then the
     * create_edit route (SchemeFilterActivity hands it on to the fragment host).
     */
    static CreateEditFragment compose(String phone) throws Exception {
        PostScreens.login(phone);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        File file = new File(main.getCacheDir(), "photo.jpg");
        // A 600x400 yellow JPEG in the main screen's cache directory is the one picked photo.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMediaBean photo = new LocalMediaBean();
        photo.rawFilePath = photo.filePath = file.getAbsolutePath();
        ArrayList<LocalMediaBean> picked = new ArrayList<>();
        picked.add(photo);
        List<EditorMediaBean> made = new ArrayList<>();
        // made.get(0) below works only if onSuccess has already run by the time generateCover
        // returns; after onFailed, or a later callback, the list is empty and get(0) throws.
        EditorUtils.generateCover(main, picked, new EditorUtils.GenerateCoverCallback() {
            @Override
            public void onSuccess(EditorMediaBean editorMediaBean) {
                made.add(editorMediaBean);
            }

            @Override
            public void onFailed() {
            }
        });
        Bundle b = new Bundle();
        b.putSerializable(CreateEditFragment.EXTRA_EDITOR_MEDIA_BEAN, made.get(0));
        MyRouterManager.getInstance().enterUri(MyRouterManager.KEY_CREATE_EDIT, b);
        // The route may start other activities first; the loop skips them until it finds the one
        // whose data string is the create-edit key. If none is left, the next intent is null and
        // the loop throws.
        Intent link = shadowOf(main).getNextStartedActivity();
        while (!MyRouterManager.KEY_CREATE_EDIT.equals(link.getDataString())) {
            link = shadowOf(main).getNextStartedActivity();
        }
        // SchemeFilterActivity reads the link and starts the fragment host; the host's first
        // fragment is the compose screen.
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        return (CreateEditFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The tests use type 1 for a member, 3 for a place and 0 for a topic.
     */
    static EditorTopicBean bean(String id, String name, int type) {
        EditorTopicBean bean = new EditorTopicBean();
        bean.id = id;
        bean.name = name;
        bean.type = type;
        return bean;
    }

    /** The intent CreateService.start sent, after the screen closed. */
    public static Intent sent(CreateEditFragment compose) {
        // The click is followed by idling the main looper so the queued send work runs before the
        // checks. The screen must then be finishing, and the next started service must be
        // CreateService.
        compose.getView().findViewById(R.id.menuItemSend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(compose.getActivity().isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CreateService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void aTopicChipAMemberAndAPlaceGoWithThePhotoWhenSent() throws Exception {
        // The preferences outlive a test in this JVM: the watermark switch on.
        SPUtils.getInstance().put("is_watermark_on", true);
        // The compose screen is reached in the same JVM after the preference is written, so the
        // send reads it as set.
        CreateEditFragment compose = compose("13800000002");
        View root = compose.getView();
        EditText editor = root.findViewById(R.id.editor);
        // The counter starts at zero of a 1024-character limit.
        assertEquals("0/1024", ((TextView) root.findViewById(R.id.editorCount)).getText().toString());

        // The creator's recommended topics (/topic/recommend/creator); a tap makes one the post's topic.
        RecyclerView topics = root.findViewById(R.id.topicRecyclerView);
        TestServer.waitFor(() -> topics.getAdapter().getItemCount() > 0);
        // A RecyclerView made in a test has no size until it is measured and laid out. Without
        // these calls findViewHolderForAdapterPosition returns null and there is no chip to click.
        topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        topics.layout(0, 0, 1080, 200);
        View chip = topics.findViewHolderForAdapterPosition(0).itemView;
        String topicName = ((TextView) chip.findViewById(R.id.tv_topic)).getText().toString();
        // Clicking the first chip makes its name the post's topic, shown in the visible topic bar.
        chip.performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutTopic).getVisibility());
        assertEquals(topicName, ((TextView) root.findViewById(R.id.tvTopic)).getText().toString());

        // Typing @ opens the member picker, whose choice replaces the @ with an @name span.
        editor.setText("周末和");
        // The cursor is moved to the end so the appended '@' counts as typed there. That opens the
        // member picker with needDel set.
        editor.setSelection(editor.length());
        editor.getText().append("@");
        Intent picker = shadowOf(compose.getActivity()).getNextStartedActivity();
        assertEquals(CreateEditFragment.KEY_editor_search_member_fragment, picker.getDataString());
        assertTrue(picker.getBooleanExtra("needDel", false));
        // The same event the member picker posts on RxBus when Lily (m3) is tapped.
        RxBus.INSTANCE.post(new AddTopicEvent(bean("m3", "Lily", 1), false, true));
        // The typed '@' is replaced by '@Lily'. The three characters before it put the span start
        // at 3, the same start the service later gets in TopicInfo.
        TestServer.waitFor(() -> editor.getText().toString().equals("周末和@Lily"));
        TopicBlockSpan[] spans = editor.getText().getSpans(0, editor.length(), TopicBlockSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, editor.getText().getSpanStart(spans[0]));

        // A place from the search gets its id from POST /location/poi.
        EditorTopicBean poi = bean(null, "武康大楼", 3);
        poi.address = "上海市徐汇区淮海中路1842号";
        RxBus.INSTANCE.post(new AddTopicEvent(poi, false, false));
        TextView place = root.findViewById(R.id.tvLocation);
        TestServer.waitFor(() -> "武康大楼".contentEquals(place.getText()));

        // Sent with the watermark on: the service gets the watermarked copy.
        Intent service = sent(compose);
        // The topic id sent equals the one the fragment recorded when the chip was clicked.
        assertEquals(compose.getMChooseTopicId(), service.getStringExtra("extra_topic_id"));
        assertTrue(service.getStringExtra("extra_location_id").startsWith("l"));
        assertEquals("周末和@Lily", service.getCharSequenceExtra("extra_content").toString());
        Parcelable[] tags = service.getParcelableArrayExtra("extra_topic_list");
        assertEquals(1, tags.length);
        assertEquals("m3", ((TopicInfo) tags[0]).getEditorTopic().id);
        assertEquals(3, ((TopicInfo) tags[0]).getStart());
        LocalMediaBean photo = (LocalMediaBean) ((List<?>) service.getSerializableExtra("extra_media_list")).get(0);
        // With the watermark on, filePath names a new file that exists, while rawFilePath still
        // names the original.
        assertNotEquals(photo.rawFilePath, photo.filePath);
        assertTrue(new File(photo.filePath).isFile());
    }

    @Test
    public void withTheWatermarkOffTheOriginalIsSentAndACancelledPlaceIsNot() throws Exception {
        // Watermark off, so the photo is sent with filePath unchanged.
        SPUtils.getInstance().put("is_watermark_on", false);
        CreateEditFragment compose = compose("13800000003");
        View root = compose.getView();
        RxBus.INSTANCE.post(new AddTopicEvent(bean("l1", "外滩", 3), false, false));
        TextView place = root.findViewById(R.id.tvLocation);
        TestServer.waitFor(() -> "外滩".contentEquals(place.getText()));
        // Cancelling drops the place, so the label goes back to its prompt and no location id is
        // sent.
        root.findViewById(R.id.ivLocationCancel).performClick();
        assertEquals("展示坐标吗？", place.getText().toString());

        Intent service = sent(compose);
        assertNull(service.getStringExtra("extra_location_id"));
        // No topic chip is clicked in this test, so no topic id is sent either.
        assertNull(service.getStringExtra("extra_topic_id"));
        LocalMediaBean photo = (LocalMediaBean) ((List<?>) service.getSerializableExtra("extra_media_list")).get(0);
        assertEquals(photo.rawFilePath, photo.filePath);
    }
}
