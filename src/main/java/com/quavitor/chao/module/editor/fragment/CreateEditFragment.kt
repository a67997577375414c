/*
 * Drives a screen for composing a new post or editing an existing one. onCreate turns the
 * arguments into mData (the pager media), mEditorMediaBean, mPostBean and an optional preselected
 * topic, and onViewCreated then wires the views, fills the editor in edit mode and listens for
 * media updates. Picks from the search screens arrive as AddTopicEvent on RxBus: members and other
 * inline types become colored TopicBlockSpan runs in the editor, types 0, 2 and 4 fill the single
 * topic slot, and type 3 fills the location slot, kept as mChooseTopicId and mChooseLocationId.
 * Posting hands text, media and ids to CreateService, sometimes after watermarking, while saving
 * an edit turns spans into tagged plain text and sends it to the edit API.
 */
package com.quavitor.chao.module.editor.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chenenyu.router.annotation.Route
import com.quavitor.chao.R
import com.quavitor.chao.base.api.HttpManager
import com.quavitor.chao.base.api.model.EditorMediaBean
import com.quavitor.chao.base.api.model.EditorTopicBean
import com.quavitor.chao.base.api.model.LocalMediaBean
import com.quavitor.chao.base.api.model.LocationBean
import com.quavitor.chao.base.api.model.PostBean
import com.quavitor.chao.base.api.model.TopicBean
import com.quavitor.chao.base.api.model.request.PostEditReq
import com.quavitor.chao.base.api.service.EditorApiService
import com.quavitor.chao.base.common.BaseCommonUtils
import com.quavitor.chao.base.ui.BaseFragment
import com.quavitor.chao.base.util.ToastUtil
import com.quavitor.chao.base.widget.span.MyImageSpan
import com.quavitor.chao.common.EditorUtils
import com.quavitor.chao.common.EventManager
import com.quavitor.chao.module.editor.EditorPhotoActivity
import com.quavitor.chao.module.editor.adapter.EditImageAdapter
import com.quavitor.chao.module.editor.event.AddTopicEvent
import com.quavitor.chao.module.editor.event.PostEditEvent
import com.quavitor.chao.module.editor.extension.getColorCompat
import com.quavitor.chao.module.editor.extension.hideKeyboard
import com.quavitor.chao.module.editor.extension.isNull
import com.quavitor.chao.module.editor.extension.setIconTintColorRes
import com.quavitor.chao.module.editor.extension.showKeyboard
import com.quavitor.chao.module.editor.holder.EditorTopicRecommendHolder
import com.quavitor.chao.module.editor.service.CreateService
import com.quavitor.chao.module.editor.service.TopicInfo
import com.quavitor.chao.module.editor.util.RxBus
import com.quavitor.chao.module.editor.util.RxUtils
import com.quavitor.chao.module.editor.widget.FixLinearLayoutManager
import com.quavitor.chao.module.editor.widget.TopicBlockSpan
import com.zhihu.android.sugaradapter.SugarAdapter

import io.github.fensalio.slice.Slice
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_create_edit.*

/**
 * 创建发帖
 */
@Route("chaofakeurl://appdev.example/create_edit")
class CreateEditFragment : BaseFragment() {

    // Rebuilt on each setupViewPager call, and only when mData is non-empty, so it stays
    // uninitialized while there is no media.
    private lateinit var adapter: EditImageAdapter
    // Topic passed in under EXTRA_TOPIC; onViewCreated routes it through insertTopic once the
    // views exist.
    private var mEditorTopicBean: EditorTopicBean? = null
    // Read from the MODE_EDIT argument; it makes onCreate take media from mPostBean and turns the
    // toolbar button into a save that calls reqPostEdit.
    private var isEditMode = false
    // Post being edited; its id addresses the edit request, and a non-null topic on it blocks
    // changing the topic in setupTopic.
    private var mPostBean: PostBean? = null
    // Subscription to AddTopicEvent; it is disposed before each resubscribe and in onDestroyView
    // so events stop reaching a destroyed view.
    private var addTopicDisposable: Disposable? = null

    companion object {
        const val KEY_editor_search_topic_fragment = "chaofakeurl://apppage/editor_search_topic_fragment"
        const val KEY_editor_search_member_fragment = "chaofakeurl://apppage/editor_search_member_fragment"
        const val KEY_editor_search_loc_fragment = "chaofakeurl://apppage/editor_search_loc_fragment"
        const val EXTRA_EDITOR_MEDIA_BEAN = "extra_editor_media_bean"
        const val EXTRA_MEDIA_LIST = "extra_media_list"
        const val EXTRA_TOPIC = "extra_topic"
        /**
         * Upper bound on editor characters, enforced by the LengthFilter in setupEditor and shown
         * in the "n/1024" counter.
         */
        private const val EDITOR_COUNT_LIMIT = 1024
        const val POST_BEAN = "POST_BEAN"
        const val MODE_EDIT = "MODE_EDIT"
    }

    // Items shown in the pager; for a puzzle post it holds one placeholder item with only
    // coverPath set.
    var mData: MutableList<LocalMediaBean> = ArrayList()
    var mEditorMediaBean: EditorMediaBean? = null
    // Topic id sent with a new post; set by both showChooseTopic overloads and nulled by
    // clearChooseTopic.
    var mChooseTopicId: String? = null
    var mChooseLocationId: String? = null
    // True when cover_layout_id is non-empty; posting then hands CreateService mEditorMediaBean
    // instead of mData.
    var isPuzzlePost = false // 是否拼图
    private lateinit var topicLayoutManager: FixLinearLayoutManager
    private var layoutManager: FixLinearLayoutManager? = null
    // Backing list for topicAdapter, filled by reqTopicRecommend.
    private val topicList: MutableList<TopicBean> = mutableListOf()

    // Tapping a recommended topic selects it as the post topic, which also hides this list.
    private val topicAdapter: SugarAdapter = SugarAdapter.Builder.with(topicList)
        .add(EditorTopicRecommendHolder::class.java) {
            it.setOnClickListener {
                showChooseTopic(it)
            }
        }.build()

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_edit
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun loadDataLazy() {

    }

    // In edit mode each post media becomes a LocalMediaBean by type: 0 keeps the url as an image
    // path, 1 keeps url and auto cover as a video; any other type is still added as a blank item.
    // The early return skips every create-mode argument.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isEditMode = arguments!!.getBoolean(MODE_EDIT, false)
        if (isEditMode) {
            mPostBean = arguments!!.getSerializable(POST_BEAN) as PostBean
            mPostBean!!.medias.forEach {
                val item = LocalMediaBean()
                if (it.type == 0) { // 图片
                    item.filePath = it.url
                    item.setImageType()
                } else if (it.type == 1) { // 视频
                    item.filePath = it.url
                    item.coverPath = it.auto_cover_url
                    item.setVideoType()
                }
                mData.add(item)
            }
            return
        }
        // Create mode: the list passed in is used directly, and a later EXTRA_EDITOR_MEDIA_BEAN
        // replaces its contents.
        arguments?.getSerializable(EXTRA_MEDIA_LIST)?.let {
            if (it.isNull()) return@let
            mData = it as ArrayList<LocalMediaBean>
        }
        arguments?.getSerializable(EXTRA_EDITOR_MEDIA_BEAN)?.let {
            if (it.isNull()) return@let
            mEditorMediaBean = it as EditorMediaBean
            // A puzzle shows as a single pager page carrying only puzzleCoverPath, not the
            // separate source images.
            isPuzzlePost = !TextUtils.isEmpty(mEditorMediaBean?.cover_layout_id) // 判断是否为拼图
            if (isPuzzlePost) { // 拼图
                // 模拟localMediaBeans数据
                val item = LocalMediaBean()
                item.coverPath = mEditorMediaBean!!.puzzleCoverPath
                mData.clear()
                mData.add(item)
            } else {
                mData.clear()
                mData.addAll(mEditorMediaBean!!.localMediaBeans)
            }

        }
        arguments?.getParcelable<EditorTopicBean>(EXTRA_TOPIC)?.let {
            if (it.isNull()) return@let
            mEditorTopicBean = it
        }
    }

    // Views are set up before insertTopic and the edit-mode fill run, because both touch the
    // editor and the topic views; setupEditor clears the text, so the post text has to be set
    // after it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupTopicRecyclerView()
        setupEditor()
        setupEditorAt()
        setupEditorLoc()
        setupTopic()
        setupRxBus()
        setupViewPager()
        mEditorTopicBean?.apply { insertTopic(this) }
        if (isEditMode) {
            mPostBean?.let {
                // The post is rebuilt into editor text by buildDescStr and the cursor is placed at
                // the end.
                editor.setText(BaseCommonUtils.buildDescStr(it))
                editor.setSelection(editor.editableText.length)
                // A post that already has a topic shows it and hides the recommendations;
                // otherwise the recommendation list stays visible.
                if (it.topic != null) {
                    showChooseTopic(it.topic)
                    topicRecyclerView.visibility = View.GONE
                } else {
                    topicRecyclerView.visibility = View.VISIBLE
                }

                if (it.location != null) {
                    showChooseLocation(it.location)
                } else {
                    clearChooseLocation()
                }
            }
        }
        // 监听更新图片
        EventManager.observe(this, "KEY_UPDATE_EDITOR_MEDIA", Observer<Any?> {
            // Reacts to media edited on another screen with the same puzzle/non-puzzle branching
            // as onCreate, then rebuilds the pager; any exception is printed and the update is
            // dropped.
            try {
                // A null payload returns early; a payload of another type throws on the cast and
                // ends in the catch.
                val editorMediaBean = it as EditorMediaBean? ?: return@Observer
                mEditorMediaBean = editorMediaBean
                isPuzzlePost = !TextUtils.isEmpty(mEditorMediaBean?.cover_layout_id) // 判断是否为拼图
                if (isPuzzlePost) { // 拼图
                    // 模拟localMediaBeans数据
                    val item = LocalMediaBean()
                    item.coverPath = mEditorMediaBean!!.puzzleCoverPath
                    mData.clear()
                    mData.add(item)
                } else {
                    mData.clear()
                    mData.addAll(mEditorMediaBean!!.localMediaBeans)
                }
                setupViewPager()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Recommended topics are fetched once the activity exists; results land in topicList
        // asynchronously.
        reqTopicRecommend()
    }

    override fun onDestroyView() {
        RxUtils.disposeSafety(addTopicDisposable)
        super.onDestroyView()
    }

    // With no media it returns at once and leaves the pager as it was. Otherwise it makes a new
    // adapter, jumps to page 0 and clears old listeners so repeated calls do not stack page
    // listeners.
    private fun setupViewPager() {
        if (mData.size <= 0) return
        adapter = EditImageAdapter(activity, mData)
        viewPager.adapter = adapter
        viewPager.setCurrentItem(0, false)
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Shows a 1-based position, e.g. the second of three items reads "2/3".
                tvPageIndicator.text = String.format("%d/%d", position + 1, mData.size)
            }

        })
        // A single item needs no indicator, so it is hidden; the text is still reset to "1/n"
        // below.
        if (mData.size == 1) {
            tvPageIndicator.visibility = View.GONE
        } else {
            tvPageIndicator.visibility = View.VISIBLE
        }
        tvPageIndicator.text = String.format("%d/%d", 1, mData.size)
        viewPager.offscreenPageLimit = 2

        // Video is judged from the first item only; the edit button is hidden for video.
        if (isVideoMode()) {
            tvEdit.text = "封面"
            tvEdit.visibility = View.GONE
        } else {
            tvEdit.text = "编辑"
            tvEdit.visibility = View.VISIBLE
        }
        tvEdit.setOnClickListener {
            // 如果是视频，不能跳转编辑页面
            if (isVideoMode() || mEditorMediaBean == null) {
                return@setOnClickListener
            }
            val intent = Intent(activity, EditorPhotoActivity::class.java)
            val bundle = Bundle()
            intent.putExtra(EXTRA_EDITOR_MEDIA_BEAN, mEditorMediaBean as EditorMediaBean)
            startActivity(intent)
        }
    }

    // Reads the first item, so mData must be non-empty; the send handler checks isNotEmpty first,
    // and setupViewPager returns early when the list is empty.
    fun isVideoMode(): Boolean {
        return mData[0].isVideo
    }

    private fun setupTopic() {
        tvTopicMore.setOnClickListener {
            toSearchTopic()
        }
        layoutTopic.setOnClickListener {
            // A topic already stored on the edited post cannot be changed, so a warning replaces
            // the search screen.
            if (isEditMode && mPostBean != null && mPostBean!!.topic != null) {
                ToastUtil.showWarn("发布过的话题不可修改哦")
                return@setOnClickListener
            }
            toSearchTopic()
        }
    }

    // Routes each picked item: type 3 first has its location id resolved by the server, types 0, 2
    // and 4 take the topic slot, and every other type is inserted inline after optionally deleting
    // the character before the cursor. A null editorTopic clears the chosen topic.
    private fun setupRxBus() {
        RxUtils.disposeSafety(addTopicDisposable)
        addTopicDisposable = RxBus.toObservable(AddTopicEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it.editorTopic?.apply {
                    if (type == 3) { // 地点poi
                        reqLocationId(this)
                        // Leaving apply still yields its non-null receiver, so the
                        // clearChooseTopic fallback is not run for locations.
                        return@apply
                    }
                    if (type != 0 &&
                        type != 2 &&
                        type != 4
                    ) {
                        delPre(it.needDel)
                        insertTopic(this)
                    } else {
                        showChooseTopic(this)
                    }
                } ?: clearChooseTopic()
            }, {
                it.printStackTrace()
            })
    }

    // Returning from inside the when leaves the whole function, so locations and slot topics never
    // reach the span code. Members get "@name", other types "#name", and the span covers the whole
    // text, e.g. member "abc" gives "@abc" spanned over 0 to 4.
    private fun insertTopic(editorTopic: EditorTopicBean) {
        val text = when {
            editorTopic.type == 1 -> "@${editorTopic.name}" // 会员
            editorTopic.type == 3 -> { // 地点
                return showChooseLocation(editorTopic)
            }
            editorTopic.type == 0 || editorTopic.type == 2 ||
                    editorTopic.type == 4
            -> {
                return showChooseTopic(editorTopic)
            }
            else -> "#${editorTopic.name}"
        }


        val spannableString = SpannableStringBuilder(text)
        val spanSize = spannableString.length
        // context!! requires the fragment to be attached when a topic is inserted.
        val color = context!!.getColorCompat(R.color.blue_007aff)
        spannableString.setSpan(
            TopicBlockSpan(editorTopic, color),
            0,
            spanSize,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 插入图片
        if (editorTopic.type == 3) {
            spannableString.setSpan(
                MyImageSpan(context, R.drawable.ic_location_texttag),
                0,
                2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Inserts at the cursor, or appends when the cursor sits at or past the end.
        val editable = editor.editableText
        var index = editor.selectionStart
        when {
            index >= editable.length -> editable.append(spannableString)
            else -> editable.insert(index, spannableString)
        }

        // The cursor moves past the inserted run, e.g. from 5 to 9 after inserting "@abc".
        index += spannableString.length
        editor.setSelection(index)
        editor.showKeyboard()
    }

    // Removes the single character before the cursor, the '@' that opened member search from the
    // text watcher, when needDel is set; it expects at least one character before the cursor.
    private fun delPre(needDel: Boolean) {
        if (needDel) {
            val editable = editor.editableText
            val index = editor.selectionStart
            editable.delete(index - 1, index)
            editor.setSelection(index - 1)
        }
    }

    private fun setupEditorAt() {
        editorAt.setOnClickListener {
            editor.hideKeyboard()
            toSearchMember()
        }
    }

    private fun setupEditorLoc() {
        layoutLocation.setOnClickListener {
            editor.hideKeyboard()
            toSearchLoc()
        }
        ivLocationCancel.setOnClickListener {
            clearChooseLocation()
        }
    }

    private fun setupEditor() {
        editor.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The counter counts every character, including span text such as "@name".
                val text = "${editable.length}/$EDITOR_COUNT_LIMIT"
                editorCount.text = text
            }

            override fun beforeTextChanged(summary: CharSequence?, start: Int, p2: Int, p3: Int) {
            }

            // Only the last character of the newly inserted run is checked, so typing or pasting
            // "hi@" opens member search with needDel true, while pasting "@hi" does not.
            override fun onTextChanged(summary: CharSequence?, start: Int, before: Int, count: Int) {
                if (count <= 0) return
                if (summary!!.subSequence(start, start + count)[count - 1] == '@') {
                    toSearchMember(true)
                }
            }

        })
        // Input past 1024 characters is cut by the filter; setText(null) then empties the editor
        // and fires the watcher, so the counter starts at "0/1024".
        editor.filters = arrayOf(InputFilter.LengthFilter(EDITOR_COUNT_LIMIT))
        editor.setText(null)
    }

    private fun setupTopicRecyclerView() {
        // Horizontal row of recommended topics bound to topicAdapter.
        topicLayoutManager = FixLinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        topicRecyclerView.layoutManager = topicLayoutManager
        topicRecyclerView.adapter = topicAdapter
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.editor_ic_navigation_close)
        // Closing also deletes the editor media files through EditorUtils after going back.
        toolbar.setNavigationOnClickListener {
            editor.hideKeyboard()
            activity!!.onBackPressed()
            EditorUtils.deleteEditorMediaFile(context)
        }

        toolbar.setIconTintColorRes(R.color.black_60)

        val slice = Slice(menuItemSend)
        slice.setColorRes(R.color.red)
        slice.setElevation(0f)
        slice.setRadius(16f)

        if (isEditMode) {
            menuItemSend.text = "保存"
            menuItemSend.setOnClickListener {
                // Saving sends only the current editor text; media, topic and location are not
                // part of the edit request.
                val postId = mPostBean!!.id
                val text = editor.editableText
                reqPostEdit(postId, text)
            }
        } else {
            menuItemSend.text = "投稿"
            menuItemSend.setOnClickListener {
                // Only one post can be in flight; a second tap while CreateService is posting only
                // shows a toast.
                if (CreateService.isPosting()) {
                    ToastUtils.showShort("有内容正在发送，请稍候…")
                } else {
                    // 水印
                    if (SPUtils.getInstance().getBoolean("is_watermark_on", true) && mData.isNotEmpty() && !isVideoMode()) {
                        if (isPuzzlePost) {
                            // For a puzzle the watermark runs over the source images inside
                            // mEditorMediaBean, and the service then receives mEditorMediaBean
                            // itself.
                            EditorUtils.addWatermark(mContext, mEditorMediaBean!!.localMediaBeans, object : EditorUtils.AddWatermarkCallback{
                                override fun onSuccess(localMediaBeans: java.util.ArrayList<LocalMediaBean>) {
                                    CreateService.start(
                                        context,
                                        editor.editableText,
                                        mEditorMediaBean,
                                        mChooseTopicId,
                                        mChooseLocationId
                                    )
                                    // The screen closes only after the keyboard has been hidden;
                                    // if watermarking fails the user stays here and can tap again.
                                    editor.hideKeyboard {
                                        activity?.finish()
                                    }
                                }

                                override fun onFailed() {
                                    ToastUtil.error("生成水印失败，请重试！")
                                }
                            })

                        } else {
                            EditorUtils.addWatermark(mContext, mData as java.util.ArrayList<LocalMediaBean>, object : EditorUtils.AddWatermarkCallback{
                                override fun onSuccess(localMediaBeans: java.util.ArrayList<LocalMediaBean>) {
                                    CreateService.start(
                                        context,
                                        editor.editableText,
                                        mData,
                                        mChooseTopicId,
                                        mChooseLocationId
                                    )
                                    editor.hideKeyboard {
                                        activity?.finish()
                                    }
                                }

                                override fun onFailed() {
                                    ToastUtil.error("生成水印失败，请重试！")
                                }
                            })
                        }
                    } else {
                        // Without a watermark, posting starts at once with the same
                        // puzzle/non-puzzle choice of payload.
                        if (isPuzzlePost) {
                            CreateService.start(
                                context,
                                editor.editableText,
                                mEditorMediaBean,
                                mChooseTopicId,
                                mChooseLocationId
                            )
                        } else {
                            CreateService.start(
                                context,
                                editor.editableText,
                                mData,
                                mChooseTopicId,
                                mChooseLocationId
                            )
                        }
                        editor.hideKeyboard {
                            activity?.finish()
                        }
                    }
                }

            }
        }


    }

    private fun reqTopicRecommend() {
        HttpManager.getInstance().createApi(EditorApiService::class.java)
            .getTopicRecommend()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response?.data?.let {
                    // Results are appended, and the adapter is refreshed as a whole.
                    topicList.addAll(it)
                    topicAdapter.notifyDataSetChanged()
                }
            }, {
                ToastUtils.showShort("出错了")
            })
    }

    // The progress dialog is dismissed on both success and error; the post id goes both in the
    // call and in the request body.
    private fun reqPostEdit(postId: String, editorText: CharSequence) {
        showProgressDialog("Loading...")
        val req = PostEditReq()
        req.id = postId
        req.text = dealText(editorText)
        HttpManager.getInstance().createApi(EditorApiService::class.java).postEdit(postId, req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissProgressDialog()
                // A null result closes nothing; a non-null one is broadcast as PostEditEvent
                // before the screen finishes.
                it?.apply {
                    val event = PostEditEvent(it)
                    RxBus.post(event)
                    editor.hideKeyboard {
                        activity?.finish()
                    }
                }
            }, {
                dismissProgressDialog()
                ToastUtils.showShort("出错了")
            })
    }

    // Collects every TopicBlockSpan with its start and end, then sorts them by start so
    // transPostContent can walk the text from left to right.
    private fun dealText(editorText: CharSequence?): String {
        // topic扫描
        val ssb = SpannableStringBuilder(editorText ?: "")
        val spanSize = ssb.length
        val spans = ssb.getSpans(0, spanSize, TopicBlockSpan::class.java)
        val topicList: MutableList<TopicInfo> = ArrayList(spans.size)
        spans.forEach {
            val start = ssb.getSpanStart(it)
            val end = ssb.getSpanEnd(it)
            val info = TopicInfo(it.editorTopic, start, end)
            topicList.add(info)
        }
        topicList.sortBy { i -> i.start }
        return transPostContent(editorText!!, topicList)
    }

    // Copies the plain text between spans and swaps each span range for a tag built from its bean,
    // dropping the span's visible text. For "hi @abc ok" with a type 1 span over 3 to 7 for id 5,
    // the result is "hi ", the tag for 5, 1 and abc, then " ok".
    private fun transPostContent(editorText: CharSequence, list: List<TopicInfo>): String {
        val ssb = SpannableStringBuilder()
        var index = 0
        list.forEachIndexed { i, item ->
            val pre = if (index < item.start) {
                editorText.subSequence(index, item.start).toString()
            } else ""
            // 格式: #|id|type|name，# 之后与 name 之后各有一个零宽字符
            val tag = "#\u200b|${item.editorTopic.id}|${item.editorTopic.type}|${item.editorTopic.name}\u200b"
            ssb.append(pre).append(tag)
            index = item!!.end
        }
        // Any text after the last span is copied unchanged; with no spans the whole text is
        // returned as it is.
        if (index < editorText.length) {
            ssb.append(
                editorText.subSequence(
                    index,
                    editorText.length
                ).toString()
            )
        }
        return ssb.toString()
    }

    // Starts the topic search screen through a VIEW intent on the route URI; this method gets
    // nothing back from it directly.
    private fun toSearchTopic(needDel: Boolean = false) {
        val bundle = Bundle()
        val uri = Uri.parse(KEY_editor_search_topic_fragment)
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = uri
        intent.putExtras(bundle)
        activity!!.startActivity(intent)
    }

    // needDel rides along in the extras; setupRxBus reads a needDel flag from the returned event
    // to decide whether to delete the triggering '@'.
    private fun toSearchMember(needDel: Boolean = false) {
        val bundle = Bundle()
        bundle.putBoolean("needDel", needDel)
        val uri = Uri.parse(KEY_editor_search_member_fragment)
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = uri
        intent.putExtras(bundle)
        activity!!.startActivity(intent)
    }

    // Opens location search the same way; a picked location comes back through the event handling
    // in setupRxBus.
    private fun toSearchLoc() {
        val uri = Uri.parse(KEY_editor_search_loc_fragment)
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = uri
        activity!!.startActivity(intent)
    }

    // Only one topic can be chosen; a new pick overwrites the id and hides both the
    // recommendations and the more button.
    fun showChooseTopic(item: TopicBean) {
        tvTopic.text = item.name
        layoutTopic.visibility = View.VISIBLE
        topicRecyclerView.visibility = View.GONE
        tvTopicMore.visibility = View.GONE
        mChooseTopicId = item.id
    }

    fun showChooseTopic(editorTopic: EditorTopicBean) {
        tvTopic.text = editorTopic.name
        layoutTopic.visibility = View.VISIBLE
        topicRecyclerView.visibility = View.GONE
        tvTopicMore.visibility = View.GONE
        mChooseTopicId = editorTopic.id
    }

    // Undoes showChooseTopic so recommendations and the more button are offered again.
    fun clearChooseTopic() {
        tvTopic.text = null
        layoutTopic.visibility = View.GONE
        topicRecyclerView.visibility = View.VISIBLE
        tvTopicMore.visibility = View.VISIBLE
        mChooseTopicId = null
    }

    // A chosen location shows the cancel button and tints the icon; its id is what a new post
    // sends.
    fun showChooseLocation(bean: LocationBean) {
        tvLocation.text = bean.name
        ivLocationCancel.visibility = View.VISIBLE
        ivLoc.setColorFilter(Color.rgb(51, 144, 255))
        mChooseLocationId = bean.id
    }

    fun showChooseLocation(bean: EditorTopicBean) {
        tvLocation.text = bean.name
        ivLocationCancel.visibility = View.VISIBLE
        ivLoc.setColorFilter(Color.rgb(51, 144, 255))
        mChooseLocationId = bean.id
    }

    // A color filter of 0 removes the tint that showChooseLocation set.
    fun clearChooseLocation() {
        tvLocation.text = "展示坐标吗？"
        ivLocationCancel.visibility = View.GONE
        ivLoc.setColorFilter(0)
        mChooseLocationId = null
    }

    // Posts the POI to the server and copies the returned id into the bean before showing it, so
    // mChooseLocationId holds that id; on error only a toast shows and any earlier location stays.
    fun reqLocationId(bean: EditorTopicBean) {
        HttpManager.getInstance().createApi(EditorApiService::class.java)
            .postLocationPoi(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it?.apply {
                    bean.id = it.id
                    showChooseLocation(bean)
                }
            }, {
                ToastUtils.showShort("出错了")
            })
    }

}
