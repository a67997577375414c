package com.quavitor.chao.module.editor.service

/*
 * The step names CreateService uses, each pointing at the class that does that step. Step N of a
 * flow is its N-th operator: 1 reads the local item, 2 passes it on, 3 fetches a resource id,
 * 5 flattens the list that got the upload token, 6 uploads, 7 builds the media beans. The
 * combiners, resource and post mappers join the three stages into the post.
 */

// onStartCommand: images, their covers, topics, post.
typealias OnStartImagesStep1 = ImageItemToSource
typealias OnStartImagesStep2 = ImageInfoIdentity
typealias OnStartImagesStep3 = ImageResourceMapper
typealias OnStartImagesStep5 = ImageListFlattener
typealias OnStartImagesStep6 = ImageUploadFunction
typealias OnStartImagesStep7 = ImageMediaMapper

typealias OnStartCoverStep1 = CoverItemToSource
typealias OnStartCoverStep2 = CoverInfoIdentity
typealias OnStartCoverStep3 = CoverResourceMapper
typealias OnStartCoverStep5 = CoverListFlattener
typealias OnStartCoverStep6 = CoverUploader
typealias OnStartCoverStep7 = CoverMediaMapper

typealias OnStartTagMemberMapper = TagTopicMapper1
typealias OnStartTagLocationMapper = TagTopicMapper2
typealias OnStartTagMapper = TagTopicMapper3

typealias OnStartCombiner = ImagePostAssembler
typealias OnStartResourceMapper = PostIdApplier
typealias OnStartPostMapper = PostResponseMapper

// doUploadVideo: videos, their covers, topics, post.
typealias VideosStep1 = UploadVideoItemToSource
typealias VideosStep2 = UploadInfoIdentity
typealias VideosStep3 = UploadResourceIdMapper
typealias VideosStep5 = UploadListFlattener
typealias VideosStep6 = UploadVideoSourceMapper
typealias VideosStep7 = UploadMediaBeanMapper

// The video covers take a shorter way: step 1 reads the cover and fetches its resource id at once.
typealias VideoImagesStep1 = VideoImageResourceMapper
typealias VideoImagesStep3 = ImageInfoFlattener
typealias VideoImagesStep4 = VideoImageUploader
typealias VideoImagesStep5 = VideoCoverMediaMapper

typealias VideoTagMemberMapper = VideoTagTopicMapper1
typealias VideoTagLocationMapper = VideoTagTopicMapper2
typealias VideoTagMapper = VideoTagTopicMapper3

typealias VideoCombiner = PostAssembler
typealias VideoResourceMapper = PostIdUpdater
typealias VideoPostMapper = VideoPostResponseMapper

// doUploadPuzzle: the photos, the puzzle cover, topics, post.
typealias PuzzleImagesStep1 = ImagesItemMapper
typealias PuzzleImagesStep2 = PuzzleImageInfoIdentity
typealias PuzzleImagesStep3 = ResourceIdFetcher
typealias PuzzleImagesStep5 = PuzzleImageInfoFlattener
typealias PuzzleImagesStep6 = PuzzleImageUploader
typealias PuzzleImagesStep7 = PuzzleMediaMapper

typealias PuzzleCoverStep1 = CoverToObservable
typealias PuzzleCoverStep2 = PuzzleCoverInfoIdentity
typealias PuzzleCoverStep3 = CoverResourceIdMapper
typealias PuzzleCoverStep5 = PuzzleCoverListFlattener
typealias PuzzleCoverStep6 = CoverUploadFunction
typealias PuzzleCoverStep7 = CoverImagesToMedia

typealias PuzzleTagMemberMapper = PuzzleTagTopicMapper1
typealias PuzzleTagLocationMapper = PuzzleTagTopicMapper2
typealias PuzzleTagMapper = PuzzleTagTopicMapper3

typealias PuzzleCombiner = PuzzlePostFactory
typealias PuzzleResourceMapper = PuzzlePostIdFiller
typealias PuzzlePostMapper = PuzzlePostPassThrough
