/*
 * Publishes a post in the background: the companion start functions pack the text, media and topic
 * positions into an Intent, and onStartCommand routes it to one of three upload pipelines (plain
 * images, video, or puzzle from an EditorMediaBean). Each pipeline runs three RxJava stages side
 * by side: media upload, cover upload, and topic registration with text assembly. It zips their
 * single results, requests a resource id and sends the post. Progress goes out on RxBus as a
 * PostEvent with status 0 when the pipeline starts, 1 with the result on success and 2 on failure,
 * and then the service stops itself. The one running subscription is held in a companion field, so
 * a new request cancels any post still in flight.
 */
package com.quavitor.chao.module.editor.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.Editable
import android.text.SpannableStringBuilder
import com.quavitor.chao.base.api.HttpManager
import com.quavitor.chao.base.api.model.EditorMediaBean
import com.quavitor.chao.base.api.model.LocalMediaBean
import com.quavitor.chao.base.api.model.MediaBean
import com.quavitor.chao.base.api.model.PostBean
import com.quavitor.chao.base.api.service.EditorApiService
import com.quavitor.chao.module.editor.event.PostEvent
import com.quavitor.chao.module.editor.extension.isNonNull
import com.quavitor.chao.module.editor.extension.isNull
import com.quavitor.chao.module.editor.util.RxBus
import com.quavitor.chao.module.editor.util.RxUtils
import com.quavitor.chao.module.editor.widget.TopicBlockSpan
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class CreateService : Service() {

    companion object {
        private const val EXTRA_TOPIC_ID = "extra_topic_id"
        private const val EXTRA_LOCATION_ID = "extra_location_id"
        private const val EXTRA_CONTENT = "extra_content"
        private const val EXTRA_MEDIA_LIST = "extra_media_list"
        private const val EXTRA_TOPIC_LIST = "extra_topic_list"
        private const val EXTRA_EDITOR_MEDIA_BEAN = "extra_editor_media_bean"


        /**
         * Held in the companion, so it is shared by every instance of the service and readable
         * from isPosting without a service reference; each pipeline disposes the previous value
         * before replacing it.
         */
        private var disposable: Disposable? = null

        /**
         * Entry point for image or video posts: list is sent as a Serializable extra, and its
         * first element later decides between the image and video pipelines; a null context makes
         * the call do nothing.
         */
        fun start(context: Context?, content: CharSequence?, list: List<LocalMediaBean>, topic_id: String? = null, location_id: String? = null) {
            context?.run {
                val intent = Intent(this, CreateService::class.java)
                intent.putExtra(EXTRA_CONTENT, content)
                intent.putExtra(EXTRA_TOPIC_ID, topic_id)
                intent.putExtra(EXTRA_LOCATION_ID, location_id)
                intent.putExtra(EXTRA_MEDIA_LIST, list as Serializable)
                // collect the topic spans of the content, ordered by position
                val builder = SpannableStringBuilder(content ?: "")
                // Spans are read from a SpannableStringBuilder copy of content; a null content
                // yields an empty builder and so no topics.
                val allTypicSpan = builder.getSpans(0, builder.length, TopicBlockSpan::class.java)
                // getSpans gives no guaranteed order, so sorting by start is required: the text
                // assembly in each pipeline walks topics left to right and copies the gap before
                // each one. For example, spans at 10..14 and 2..6 become [2..6, 10..14].
                val allTopicInfo = allTypicSpan.map { TopicInfo(it.editorTopic, builder.getSpanStart(it), builder.getSpanEnd(it)) }.sortedBy { it.start }
                // Stored as a parcelable array, and read back in each pipeline with
                // getParcelableArrayExtra under the same key.
                intent.putExtra(EXTRA_TOPIC_LIST, allTopicInfo.toTypedArray())
                startService(intent)
            }
        }

        /**
         * Entry point for puzzle posts; onStartCommand checks EXTRA_EDITOR_MEDIA_BEAN first, so
         * this bean takes priority, and no media list extra is written here.
         */
        fun start(context: Context?, content: Editable?, bean: EditorMediaBean?, topic_id: String?, location_id: String?) {
            context?.run {
                val intent = Intent(this, CreateService::class.java)
                intent.putExtra(EXTRA_CONTENT, content as CharSequence?)
                intent.putExtra(EXTRA_TOPIC_ID, topic_id)
                intent.putExtra(EXTRA_LOCATION_ID, location_id)
                intent.putExtra(EXTRA_EDITOR_MEDIA_BEAN, bean as Serializable)
                // collect the topic spans of the content, ordered by position
                val builder = SpannableStringBuilder(content ?: "")
                val allTypicSpan = builder.getSpans(0, builder.length, TopicBlockSpan::class.java)
                val allTopicInfo = allTypicSpan.map { TopicInfo(it.editorTopic, builder.getSpanStart(it), builder.getSpanEnd(it)) }.sortedBy { it.start }
                intent.putExtra(EXTRA_TOPIC_LIST, allTopicInfo.toTypedArray())
                startService(intent)
            }
        }

        /**
         * True only while a subscription is stored and not yet disposed; RxJava's lambda
         * subscriber reports itself disposed once it receives success or error, so this turns
         * false when the post finishes, fails or is cancelled.
         */
        fun isPosting(): Boolean = disposable != null && disposable?.isDisposed != true
    }


    /**
     * Returning null means the service cannot be bound; callers reach it only through the start
     * functions.
     */
    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Created once per service instance and reused for the upload token, tag, resource id and post
     * requests of every pipeline.
     */
    val service = HttpManager.getInstance().createApi(EditorApiService::class.java)

    @SuppressLint("WrongConstant")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent reaches here when the system restarts the sticky service without a pending
        // start; there is nothing to post, so the service stops.
        if (intent == null) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        val topicId = intent.getStringExtra(EXTRA_TOPIC_ID)
        val locationId = intent.getStringExtra(EXTRA_LOCATION_ID)
        val editorMediaBean = intent.getSerializableExtra(EXTRA_EDITOR_MEDIA_BEAN)
        // Routing order matters: a puzzle bean wins over any media list, then an empty list stops
        // the service, then the first item's isVideo picks the video pipeline. Only that first
        // item is checked, so a mixed list follows its first element.
        if (editorMediaBean.isNonNull()) {
            return doUploadPuzzle(editorMediaBean as EditorMediaBean, intent, topicId, locationId)
        }
        val mediaList = intent.getSerializableExtra(EXTRA_MEDIA_LIST) as List<LocalMediaBean>

        if (mediaList.isEmpty()) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        if (mediaList[0].isVideo) {
            return doUploadVideo(mediaList, intent, topicId, locationId)
        }


        //stage1.post to upload images.
        val imagesPostStage = Observable
                .fromIterable(mediaList)
                .subscribeOn(Schedulers.io())
                .flatMap(OnStartImagesStep1)
                .map(OnStartImagesStep2)
                .flatMap(OnStartImagesStep3(this))
                .toList()
                .map { results ->
                    val uploadToken = service.getUploadToken("image").blockingFirst()
                    log("uploadToken: $uploadToken")
                    // One token per stage: it is fetched with blockingFirst on the io thread after
                    // toList has gathered every prepared item, then copied into each result, so
                    // all uploads of this stage share it.
                    results.map { it.copy(uploadToken = uploadToken) }
                }
                .toObservable()
                .flatMap(OnStartImagesStep5)
                .flatMap(OnStartImagesStep6(this))
                .toList()
                .map(OnStartImagesStep7)
                .toObservable()
        //stage2.post to upload covers.
        val coverPostStage = Observable
                .fromIterable(mediaList)
                .subscribeOn(Schedulers.io())
                .flatMap(OnStartCoverStep1)
                .map(OnStartCoverStep2)
                .flatMap(OnStartCoverStep3(this))
                .toList()
                .map { results ->
                    val uploadToken = service.getUploadToken("image").blockingFirst()
                    log("uploadToken: $uploadToken")
                    results.map { it.copy(uploadToken = uploadToken) }
                }
                .toObservable()
                .flatMap(OnStartCoverStep5)
                .flatMap(OnStartCoverStep6(this))
                .toList()
                .map(OnStartCoverStep7)
                .toObservable()
        //stage3.post to upload topics.
        val text = intent.getCharSequenceExtra(EXTRA_CONTENT)
        // Topics arrive already sorted by start from the start functions; a missing extra becomes
        // an empty list, giving a stage that only assembles the plain text.
        val topicList: List<TopicInfo> = intent.getParcelableArrayExtra(EXTRA_TOPIC_LIST)?.map { it as TopicInfo }
                ?: emptyList()
        // concatMap, unlike flatMap, keeps the topics in their original order, which the text
        // assembly below relies on because it compares each start with the previous end.
        val topicUploadStage = Observable.fromIterable(topicList)
                .subscribeOn(Schedulers.io())
                .concatMap {
                    // Topics of type 1 or 3 are always sent to their own endpoint, even when they
                    // already have an id; other types are created only when their id is null or
                    // empty.
                    if (it.editorTopic.type == 1) {
                        return@concatMap service.postTagMember(it.editorTopic).map(OnStartTagMemberMapper(it))
                    }
                    if (it.editorTopic.type == 3) {
                        return@concatMap service.postTagLoc(it.editorTopic).map(OnStartTagLocationMapper(it))
                    }
                    if (it.editorTopic.id.isNullOrEmpty()) {
                        return@concatMap service.postTag(it.editorTopic).map(OnStartTagMapper(it))
                    } else {
                        // An existing topic is passed through unchanged, with its id and positions
                        // as recorded in the editor.
                        return@concatMap Observable.just(it)
                    }
                }
                .toList()
                .map {
                    // Null or empty text gives an empty body, dropping every topic token even
                    // though the topics were registered above.
                    if (text.isNullOrEmpty()) {
                        return@map ""
                    }
                    val sb = SpannableStringBuilder()
                    var lastEnd = 0
                    for (i in it.indices) {
                        // Copies the plain text between the previous topic's end and this topic's
                        // start; if spans overlap, so that lastEnd is past start, nothing is
                        // copied.
                        val leftContent = if (lastEnd < it[i].start) text.subSequence(lastEnd, it[i].start).toString() else ""
                        // The span's characters are replaced, not kept: each topic becomes a '#',
                        // a zero-width space, then id, type and name separated by '|', closed by
                        // another zero-width space. For example, "hi #cat ok" with a topic at
                        // 3..7, id 5, type 2, name cat gives "hi " + '#', ZWSP, "|5|2|cat", ZWSP +
                        // " ok".
                        val cubeTopicContent = "#" + "\u200b" + "|" + it[i].editorTopic.id + "|" + it[i].editorTopic.type + "|" + it[i].editorTopic.name + "\u200b"
                        sb.append(leftContent).append(cubeTopicContent)
                        lastEnd = it[i].end
                    }
                    // Appends whatever text follows the last topic; with no topics lastEnd stays 0
                    // and the whole text is copied.
                    if (lastEnd < text.length) {
                        sb.append(text.subSequence(lastEnd, text.length).toString())
                    }
                    log("post text: $sb")

                    sb.toString()
                }
                .toObservable()
        // Disposing first cancels a post still running from an earlier start, so only the newest
        // request can finish and send a result event.
        RxUtils.disposeSafety(disposable)
        // zip waits for one item from each stage; every stage ends in toList and emits once, so
        // the combiner runs exactly once with the media result, the cover result and the post
        // text. An error in any stage goes straight to the failure callback.
        disposable = Observable
                .zip(imagesPostStage, coverPostStage, topicUploadStage, OnStartCombiner(topicId, locationId))
                .flatMap {
                    // The resource id is requested only after all uploads and topic registration
                    // succeed, and the combined value is mapped with it into the request that post
                    // sends.
                    service
                            .getResourceId(0)
                            .map(OnStartResourceMapper(it))
                }
                .flatMap {
                    service
                            .post(it)
                            .map(OnStartPostMapper(it))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    log("post successful.")
                    // Status 1 carries the mapped post result; stopping here ends the service, and
                    // onDestroy then disposes the already finished subscription.
                    RxBus.post(PostEvent(it, 1))
                    stopSelf()
                }, {
                    log("post failed.")
                    it.printStackTrace()
                    // Status 2 carries no bean; any failure in uploads, tags, resource id or post
                    // ends here.
                    RxBus.post(PostEvent(null, 2))
                    stopSelf()
                })
        // Status 0 is sent right after subscribing, before any upload finishes, with a preview
        // built from local file paths.
        RxBus.post(PostEvent(getPostBean(mediaList), 0))

        // START_STICKY lets the system recreate the service after it is killed, which is why a
        // null intent is handled at the top.
        return Service.START_STICKY
    }

    /**
     * Builds a preview PostBean whose medias point at local file paths, one MediaBean per item in
     * input order; an empty list gives an empty medias list.
     */
    internal fun getPostBean(mediaList: List<LocalMediaBean>): PostBean {
        val postBean = PostBean()
        val mutableListOf = mediaList.map {
            val mediaBean = MediaBean()
            mediaBean.url = it.filePath
            mediaBean
        }.toMutableList()
        postBean.medias = mutableListOf
        return postBean
    }

    /**
     * Disposing here cancels an upload still in progress when the service is destroyed; the
     * companion field is not cleared, but isPosting reports false because the subscription is
     * disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtils.disposeSafety(disposable)
    }

    /**
     * Same three-stage shape as the image pipeline, except that the media stage fetches a "video"
     * token while covers still use an "image" token, and the cover stage starts from
     * VideoImagesStep1 with no separate map step.
     */
    private fun doUploadVideo(mediaList: List<LocalMediaBean>, intent: Intent, topicId: String? = null, locationId: String?): Int {
        if (mediaList.isEmpty()) {
            return Service.START_STICKY
        }
        //stage1.post to upload videos.
        val videoPostStage = Observable
                .fromIterable(mediaList)
                .subscribeOn(Schedulers.io())
                .flatMap(VideosStep1)
                .map(VideosStep2)
                .flatMap(VideosStep3(this))
                .toList()
                .map { results ->
                    log("gettoken")
                    val uploadToken = service.getUploadToken("video").blockingFirst()
                    log("uploadToken: $uploadToken")
                    results.map { it.copy(uploadToken = uploadToken) }
                }
                .toObservable()
                .flatMap(VideosStep5)
                .flatMap(VideosStep6(this))
                .toList()
                .map(VideosStep7)
                .toObservable()
        //stage2.post to upload covers.
        val coverPostStage = Observable
                .fromIterable(mediaList)
                .subscribeOn(Schedulers.io())
                .flatMap(VideoImagesStep1((this)))
                .toList()
                .map { results ->
                    val uploadToken = service.getUploadToken("image").blockingFirst()
                    log("uploadToken: $uploadToken")
                    results.map { it.copy(uploadToken = uploadToken) }
                }
                .toObservable()
                .flatMap(VideoImagesStep3)
                .flatMap(VideoImagesStep4(this))
                .toList()
                .map(VideoImagesStep5)
                .toObservable()
        //stage3.post to upload topics.
        val text = intent.getCharSequenceExtra(EXTRA_CONTENT)
        val topicList: List<TopicInfo> = intent.getParcelableArrayExtra(EXTRA_TOPIC_LIST)?.map { it as TopicInfo }
                ?: emptyList()
        // Topic registration and text assembly repeat the onStartCommand stage exactly; keep the
        // two in step when changing the topic token format.
        val topicUploadStage = Observable.fromIterable(topicList)
                .subscribeOn(Schedulers.io())
                .concatMap {
                    if (it.editorTopic.type == 1) {
                        return@concatMap service.postTagMember(it.editorTopic).map(VideoTagMemberMapper(it))
                    }
                    if (it.editorTopic.type == 3) {
                        return@concatMap service.postTagLoc(it.editorTopic).map(VideoTagLocationMapper(it))
                    }
                    if (it.editorTopic.id.isNullOrEmpty()) {
                        return@concatMap service.postTag(it.editorTopic).map(VideoTagMapper(it))
                    } else {
                        return@concatMap Observable.just(it)
                    }
                }
                .toList()
                .map {
                    if (text.isNullOrEmpty()) {
                        return@map ""
                    }
                    val sb = SpannableStringBuilder()
                    var lastEnd = 0
                    for (i in it.indices) {
                        val leftContent = if (lastEnd < it[i].start) text.subSequence(lastEnd, it[i].start).toString() else ""
                        val cubeTopicContent = "#" + "\u200b" + "|" + it[i].editorTopic.id + "|" + it[i].editorTopic.type + "|" + it[i].editorTopic.name + "\u200b"
                        sb.append(leftContent).append(cubeTopicContent)
                        lastEnd = it[i].end
                    }
                    if (lastEnd < text.length) {
                        sb.append(text.subSequence(lastEnd, text.length).toString())
                    }

                    log("post text: $sb")
                    sb.toString()
                }
                .toObservable()
        // As in onStartCommand, this cancels any earlier post before the new one subscribes.
        RxUtils.disposeSafety(disposable)
        disposable = Observable
                .zip(videoPostStage, coverPostStage, topicUploadStage, VideoCombiner(topicId, locationId))
                .flatMap {
                    service
                            .getResourceId(0)
                            .map(VideoResourceMapper(it))
                }
                .flatMap {
                    service
                            .post(it)
                            .map(VideoPostMapper(it))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    log("post successful.")
                    RxBus.post(PostEvent(it, 1))
                    stopSelf()
                }, {
                    log("post failed.")
                    it.printStackTrace()
                    RxBus.post(PostEvent(null, 2))
                    stopSelf()
                })
        RxBus.post(PostEvent(getPostBean(mediaList), 0))

        return Service.START_STICKY
    }


    /**
     * Puzzle posts upload the bean's local media as images and one cover taken from
     * puzzleCoverPath; the bean itself is also handed to PuzzleCombiner.
     */
    private fun doUploadPuzzle(bean: EditorMediaBean?, intent: Intent, topicId: String? = null, locationId: String?): Int {
        // Precondition: a non-null bean with a non-empty cover_layout_id and at least one local
        // media item; otherwise the service stops without sending any PostEvent.
        if (bean.isNull() || bean!!.cover_layout_id.isEmpty()) {
            stopSelf()
            return Service.START_STICKY
        }
        val mediaList = bean.localMediaBeans
        if (mediaList.isNullOrEmpty()) {
            stopSelf()
            return Service.START_STICKY
        }

        //stage1.post to upload images.
        val imagesPostStage = Observable
                .fromIterable(mediaList)
                .subscribeOn(Schedulers.io())
                .flatMap(PuzzleImagesStep1)
                .map(PuzzleImagesStep2)
                .flatMap(PuzzleImagesStep3(this))
                .toList()
                .map { results ->
                    val uploadToken = service.getUploadToken("image").blockingFirst()
                    log("uploadToken: $uploadToken")
                    results.map { it.copy(uploadToken = uploadToken) }
                }
                .toObservable()
                .flatMap(PuzzleImagesStep5)
                .flatMap(PuzzleImagesStep6(this))
                .toList()
                .map(PuzzleImagesStep7)
                .toObservable()
        //stage2.post to upload covers.
        val coverMediaList = ArrayList<LocalMediaBean>()
        // The cover stage is fed one synthetic LocalMediaBean holding only the puzzle cover path,
        // so exactly one cover is uploaded however many media the puzzle has.
        val coverMedia = LocalMediaBean()
        coverMedia.coverPath = bean!!.puzzleCoverPath
        coverMediaList.add(coverMedia)
        val coverPostStage = Observable
                .fromIterable(coverMediaList)
                .subscribeOn(Schedulers.io())
                .flatMap(PuzzleCoverStep1)
                .map(PuzzleCoverStep2)
                .flatMap(PuzzleCoverStep3(this))
                .toList()
                .map { results ->
                    val uploadToken = service.getUploadToken("image").blockingFirst()
                    log("uploadToken: $uploadToken")
                    results.map { it.copy(uploadToken = uploadToken) }
                }
                .toObservable()
                .flatMap(PuzzleCoverStep5)
                .flatMap(PuzzleCoverStep6(this))
                .toList()
                .map(PuzzleCoverStep7)
                .toObservable()
        //stage3.post to upload topics.
        val text = intent.getCharSequenceExtra(EXTRA_CONTENT)
        val topicList: List<TopicInfo> = intent.getParcelableArrayExtra(EXTRA_TOPIC_LIST)?.map { it as TopicInfo }
                ?: emptyList()
        val topicUploadStage = Observable.fromIterable(topicList)
                .subscribeOn(Schedulers.io())
                .concatMap {
                    if (it.editorTopic.type == 1) {
                        return@concatMap service.postTagMember(it.editorTopic).map(PuzzleTagMemberMapper(it))
                    }
                    if (it.editorTopic.type == 3) {
                        return@concatMap service.postTagLoc(it.editorTopic).map(PuzzleTagLocationMapper(it))
                    }
                    if (it.editorTopic.id.isNullOrEmpty()) {
                        return@concatMap service.postTag(it.editorTopic).map(PuzzleTagMapper(it))
                    } else {
                        return@concatMap Observable.just(it)
                    }
                }
                .toList()
                .map {
                    if (text.isNullOrEmpty()) {
                        return@map ""
                    }
                    val sb = SpannableStringBuilder()
                    var lastEnd = 0
                    for (i in it.indices) {
                        val leftContent = if (lastEnd < it[i].start) text.subSequence(lastEnd, it[i].start).toString() else ""
                        val cubeTopicContent = "#" + "\u200b" + "|" + it[i].editorTopic.id + "|" + it[i].editorTopic.type + "|" + it[i].editorTopic.name + "\u200b"
                        sb.append(leftContent).append(cubeTopicContent)
                        lastEnd = it[i].end
                    }
                    if (lastEnd < text.length) {
                        sb.append(text.subSequence(lastEnd, text.length).toString())
                    }

                    log("post text: $sb")
                    sb.toString()
                }
                .toObservable()
        RxUtils.disposeSafety(disposable)
        disposable = Observable
                .zip(imagesPostStage, coverPostStage, topicUploadStage, PuzzleCombiner(topicId, locationId, bean))
                .flatMap {
                    service
                            .getResourceId(0)
                            .map(PuzzleResourceMapper(it))
                }
                .flatMap {
                    service
                            .post(it)
                            .map(PuzzlePostMapper(it))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    log("post successful.")
                    RxBus.post(PostEvent(it, 1))
                    stopSelf()
                }, {
                    log("post failed.")
                    it.printStackTrace()
                    RxBus.post(PostEvent(null, 2))
                    stopSelf()
                })
        // The preview lists the puzzle's local media, not the generated cover.
        RxBus.post(PostEvent(getPostBean(mediaList), 0))

        return Service.START_STICKY
    }

    // Logging is disabled; messages are discarded.
    fun log(message: String) {}
}
