package app.error;

import ad.controller.Tracker;

/**
 * Each constant binds a numeric code, a tracker category and a reportable flag. The code
 * identifies the error, not the name or the ordinal. Codes run 1 to 32 with ordinal plus one, then
 * jump to blocks of a hundred per source. For example, ASSERTION_ERROR has ordinal 0 and code 1,
 * but BITMAP_FACTORY_DECODE_FAIL_INVALID_IMAGE has ordinal 32 and code 100. Inserting a constant
 * mid-list shifts every later ordinal but no code. Nothing here checks that codes are distinct,
 * and a duplicate number would compile, so take each new number from the right block by hand.
 */
public enum AdErrorCode {

    /**
     * Deprecated entries stay in the list. Deleting one frees its code, and nothing in this enum
     * would stop a later constant from taking that number again.
     */
    @Deprecated ASSERTION_ERROR(1, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * 不正なアプリIDです。
     */
    BAD_APP_ID(2, Tracker.ErrorCategory.BAD_APP_ID, false),

    /**
     * 不正な 広告枠ID です。
     */
    BAD_SLOT_ID(3, Tracker.ErrorCategory.BAD_SLOT_ID, false),

    /**
     * コンテンツが開けませんでした。
     */
    CONTENT_UNAVAILABLE(4, Tracker.ErrorCategory.CONTENT_UNAVAILABLE, false),

    EMPTY(5, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * 広告枠への広告の設定がされていません。
     */
    EMPTY_MEDIA_CONFIG(6, Tracker.ErrorCategory.NO_CACHED_AD, false),

    HTML_CONTENT_ERROR(7, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * 初期化に失敗しました。
     */
    INITIALIZATION_ERROR_GENERAL(8, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * 初期化に失敗しました。Google Play Service のバージョンが対応バージョンより古いです。
     */
    INITIALIZATION_ERROR_PLAY_SERVICE_VERSION(9, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * WebView の初期化に失敗しました。
     */
    INITIALIZATION_ERROR_WEBVIEW(10, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    INVALID_STATE(11, Tracker.ErrorCategory.INVALID_STATE, false),

    /**
     * This one is deprecated yet still reportable, unlike every other deprecated entry. Any
     * remaining use keeps its errors flagged for sending.
     */
    @Deprecated MOVIE_PLAYER_ERROR(12, Tracker.ErrorCategory.INTERNAL_ERROR, true),

    /**
     * 通信環境が不安定であるためメディア再生に失敗しました。
     */
    MOVIE_PLAYER_ERROR_CONTENT_PLAYER(13, Tracker.ErrorCategory.NETWORK_ERROR, false),

    /**
     * This is INTERNAL_ERROR and reportable. The connection and interruption failures at 15 and 27
     * are NETWORK_ERROR and not reportable, and the response and server errors at 16 and 17 are
     * INTERNAL_ERROR but not reportable.
     */
    NETWORK_CLIENT_ERROR(14, Tracker.ErrorCategory.INTERNAL_ERROR, true),

    /**
     * ネットワーク接続でエラーが発生しました。
     */
    NETWORK_CONNECTION_ERROR(15, Tracker.ErrorCategory.NETWORK_ERROR, false),

    NETWORK_RESPONSE_ERROR(16, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    NETWORK_SERVER_ERROR(17, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * キャッシュ済みの広告はありません。
     */

    NO_CACHED_AD(18, Tracker.ErrorCategory.NO_CACHED_AD, false),
    /**
     * 再生できる広告がありません
     */
    NO_FILL(19, Tracker.ErrorCategory.NO_FILL, false),

    /**
     * Storage entries 20, 21 and 28 are all reportable. Of these, 20 is filed under
     * INTERNAL_ERROR, while 21 and 28 use STORAGE_ERROR. MEDIA_USER_ATTRIBUTE_BROKEN_FILE at 2900
     * is a broken-file case that is not reportable.
     */
    STORAGE_BROKEN_FILE_ERROR(20, Tracker.ErrorCategory.INTERNAL_ERROR, true),

    STORAGE_ERROR(21, Tracker.ErrorCategory.STORAGE_ERROR, true),

    SUPPRESSED(22, Tracker.ErrorCategory.SUPPRESSED, false),

    /**
     * 選択されたコンテンツはお使いの OS のバージョンで利用できません。
     */
    UNSUPPORTED_OS_VERSION(23, Tracker.ErrorCategory.UNSUPPORTED_OS_VERSION, false),

    /**
     * WebViewに送られたリクエストが不正です。
     */
    WEBVIEW_INVALID_REQUEST(24, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * WebViewのレスポンスが不正です。
     */
    WEBVIEW_INVALID_RESPONSE(25, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * Entries 1 to 25 run in alphabetical order. From here the general block runs by code only, so
     * a new general entry takes the next free code at the end rather than an alphabetical slot.
     */
    MOVIE_FILE_PARSE_ERROR(26, Tracker.ErrorCategory.INTERNAL_ERROR, true),

    /**
     * 通信が中断されたためメディア再生に失敗しました。
     */
    NETWORK_INTERRUPTED_ERROR(27, Tracker.ErrorCategory.NETWORK_ERROR, false),

    /**
     * 広告ストレージのファイルが見つかりません。
     */
    STORAGE_FILE_NOT_FOUND_ERROR(28, Tracker.ErrorCategory.STORAGE_ERROR, true),

    /**
     * 選択可能（再生可能）なキャッシュ済みの広告はありません。
     */
    @Deprecated NO_SELECTABLE_CACHED_AD(29, Tracker.ErrorCategory.NO_CACHED_AD, false),

    /**
     * 選択されたキャッシュ済みの広告が存在しません。
     */
    @Deprecated SELECTED_CACHED_AD_NOT_FOUND(30, Tracker.ErrorCategory.NO_CACHED_AD, false),

    /**
     * 広告チェックのタイミングでキャッシュ済みの広告が存在しませんでした。
     */
    @Deprecated NO_CACHED_AD_IN_AD_CHECK_TIME(31, Tracker.ErrorCategory.NO_CACHED_AD, false),

    /**
     * 広告チェックのタイミングで広告枠への広告の設定が空でした。
     */
    @Deprecated EMPTY_MEDIA_CONFIG_IN_AD_CHECK_TIME(32, Tracker.ErrorCategory.NO_CACHED_AD, false),

    /**
     * The out-of-memory decodes, 101 and 103, are PLAYER_ERROR and not reportable. The
     * invalid-image cases beside them, 100 and 102, are INTERNAL_ERROR and reportable. Keep each
     * pair split the same way when editing either one.
     */
    BITMAP_FACTORY_DECODE_FAIL_INVALID_IMAGE(100, Tracker.ErrorCategory.INTERNAL_ERROR, true),
    BITMAP_FACTORY_DECODE_FAIL_OUT_OF_MEMORY_ERROR(101, Tracker.ErrorCategory.PLAYER_ERROR, false),
    BITMAP_FACTORY_DECODE_FAIL_BYTE_ARRAY_INVALID_IMAGE(102, Tracker.ErrorCategory.INTERNAL_ERROR, true),
    BITMAP_FACTORY_DECODE_FAIL_BYTE_ARRAY_OUT_OF_MEMORY_ERROR(103, Tracker.ErrorCategory.PLAYER_ERROR, false),

    // 画像ロード
    RESIZABLE_AD_IMAGE_VIEW_NO_MAIN_IMAGE(200, Tracker.ErrorCategory.INTERNAL_ERROR, true),
    /**
     * The missing-image case at 200 is reportable, but this one is not, though both are
     * INTERNAL_ERROR.
     */
    RESIZABLE_AD_IMAGE_VIEW_MAIN_IMAGE_CANNOT_READY(201, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    // 広告チェック時
    AD_CHECK_ERROR_MEDIA_CONFIG_NOT_FOUND(300, Tracker.ErrorCategory.NO_CACHED_AD, false),
    /**
     * The 300 block mixes categories. A missing slot config reports BAD_SLOT_ID, while a missing
     * media config, a missing selected ad or a server refusal reports NO_CACHED_AD. Only the two
     * load failures, 304 and 305, are INTERNAL_ERROR and reportable.
     */
    AD_CHECK_ERROR_SLOT_CONFIG_NOT_FOUND(301, Tracker.ErrorCategory.BAD_SLOT_ID, false),
    AD_CHECK_ERROR_SELECTED_CACHED_AD_NOT_FOUND(302, Tracker.ErrorCategory.NO_CACHED_AD, false),
    AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD(303, Tracker.ErrorCategory.NO_CACHED_AD, false),
    AD_CHECK_ERROR_SELECTED_CACHED_AD_CANNOT_BE_LOADED(304, Tracker.ErrorCategory.INTERNAL_ERROR, true),

    AD_CHECK_ERROR_SELECTED_FRESH_AD_CANNOT_BE_LOADED(305, Tracker.ErrorCategory.INTERNAL_ERROR, true),

    /**
     * In the 400 block only the data exception on surface creation is INTERNAL_ERROR. Codes 401 to
     * 404 are PLAYER_ERROR, and none of the five is reportable.
     */
    FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION(400, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_STATE_EXCEPTION(401, Tracker.ErrorCategory.PLAYER_ERROR, false),
    FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION(402, Tracker.ErrorCategory.PLAYER_ERROR, false),
    FULL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED(403, Tracker.ErrorCategory.PLAYER_ERROR, false),
    FULL_CACHE_MOVIE_PLAYER_USE_RELEASED_MEDIA_PLAYER(404, Tracker.ErrorCategory.PLAYER_ERROR, false),

    AUDIO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED(500, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_PLAYER_ERROR_MEDIA_CODEC_CONFIGURE_FAILED(501, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED(600, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    VIDEO_PLAYER_ERROR_MEDIA_CODEC_CONFIGURE_FAILED(601, Tracker.ErrorCategory.INTERNAL_ERROR, false),


    /**
     * The whole 700 block is INTERNAL_ERROR and not reportable. The data manager case with the
     * same prefix lives at 3400.
     */
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION(700, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_DATA_EXTRACTOR_ERROR(701, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED(702, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_RELEASE_FAILED(703, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PREFILL_FAILED(704, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PLAYER_UNCAUGHT_EXCEPTION(705, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    PARTIAL_CACHE_MOVIE_PLAYER_ERROR_AUDIO_PLAYER_UNCAUGHT_EXCEPTION(706, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    // 以下未知の列挙値エラー
    // ENUM_UNKNOWN_${ENUM}
    ENUM_UNKNOWN_SOUND_ENABLED(800, Tracker.ErrorCategory.INTERNAL_ERROR, true), // SoundEnabled
    /**
     * There is one code per enum type, numbered in list order from 800. The trailing comment names
     * the type whose value was not recognised. The next free number in this block is 844.
     */
    ENUM_UNKNOWN_SDK_REDIRECT_TYPE(801, Tracker.ErrorCategory.INTERNAL_ERROR, true), // SDKRedirectType
    ENUM_UNKNOWN_SHOW_BUTTON_TYPE(802, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ShowButtonType
    ENUM_UNKNOWN_EFFECT_TYPE(803, Tracker.ErrorCategory.INTERNAL_ERROR, true), // EffectType
    ENUM_UNKNOWN_POSITION(804, Tracker.ErrorCategory.INTERNAL_ERROR, true), // Position
    ENUM_UNKNOWN_CLICK_TYPE(805, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ClickType
    ENUM_UNKNOWN_POST_MOVIE_EVENT_TYPE(806, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PostMovieEventType
    ENUM_UNKNOWN_POST_MOVIE_LAYOUT_TYPE(807, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PostMovieLayoutType
    ENUM_UNKNOWN_EXIT_SOUND_CONFIG(808, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ExitSoundConfig
    ENUM_UNKNOWN_ENTER_SOUND_CONFIG(809, Tracker.ErrorCategory.INTERNAL_ERROR, true), // EnterSoundConfig
    ENUM_UNKNOWN_ORIENTATION_TYPE(810, Tracker.ErrorCategory.INTERNAL_ERROR, true), // OrientationType
    ENUM_UNKNOWN_VIDEO_CLICK_TYPE(811, Tracker.ErrorCategory.INTERNAL_ERROR, true), // VideoClickType
    ENUM_UNKNOWN_MID_TYPE(812, Tracker.ErrorCategory.INTERNAL_ERROR, true), // MidType
    ENUM_UNKNOWN_BLANK_SPACE_CLICK_TYPE(813, Tracker.ErrorCategory.INTERNAL_ERROR, true), // BlankSpaceClickType
    ENUM_UNKNOWN_ELEMENT_POSITION(814, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ElementPosition
    ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE(815, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ElementDisplayType
    ENUM_UNKNOWN_ELEMENT_OBJECT_TYPE(816, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ElementObjectType
    ENUM_UNKNOWN_SEEK_BAR_LEFT_ELEMENT_TYPE(817, Tracker.ErrorCategory.INTERNAL_ERROR, true), // SeekBarLeftElementType
    ENUM_UNKNOWN_SEEK_BAR_RIGHT_ELEMENT_TYPE(818, Tracker.ErrorCategory.INTERNAL_ERROR, true), // SeekBarRightElementType
    ENUM_UNKNOWN_POST_TYPE(819, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PostType
    ENUM_UNKNOWN_EXTRA_TRACKING_EVENT_TYPE(820, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ExtraTrackingEventType
    ENUM_UNKNOWN_MOAT_TRACKING_START_TIMING(821, Tracker.ErrorCategory.INTERNAL_ERROR, true), // MoatTrackingStartTiming
    ENUM_UNKNOWN_CTA_BUTTON_TYPE(822, Tracker.ErrorCategory.INTERNAL_ERROR, true), // CTAButtonType
    ENUM_UNKNOWN_PAYMENT_BEACON_TYPE(823, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PaymentBeaconType
    ENUM_UNKNOWN_MEASUREMENT_STRATEGY(824, Tracker.ErrorCategory.INTERNAL_ERROR, true), // MeasurementStrategy
    ENUM_UNKNOWN_CREATIVE_TYPE(825, Tracker.ErrorCategory.INTERNAL_ERROR, true), // CreativeType
    ENUM_UNKNOWN_MOVIE_PLAYER_TYPE(826, Tracker.ErrorCategory.INTERNAL_ERROR, true), // MoviePlayerType
    ENUM_UNKNOWN_CUSTOM_LAYOUT_CLICK_TYPE(827, Tracker.ErrorCategory.INTERNAL_ERROR, true), // CustomLayoutClickType
    ENUM_UNKNOWN_CUSTOM_LAYOUT_OBJECT_TYPE(828, Tracker.ErrorCategory.INTERNAL_ERROR, true), // CustomLayoutObjectType
    ENUM_UNKNOWN_CUSTOM_LAYOUT_SOUND_CONDITION(829, Tracker.ErrorCategory.INTERNAL_ERROR, true), // CustomLayoutSoundCondition
    ENUM_UNKNOWN_CUSTOM_LAYOUT_PLAYBACK_CONDITION(830, Tracker.ErrorCategory.INTERNAL_ERROR, true), // CustomLayoutPlaybackCondition
    ENUM_UNKNOWN_TEXT_GRAVITY(831, Tracker.ErrorCategory.INTERNAL_ERROR, true), // TextGravity
    ENUM_UNKNOWN_TIME_RANGE_TYPE(832, Tracker.ErrorCategory.INTERNAL_ERROR, true), // TimeRangeType
    ENUM_UNKNOWN_SCREEN_MODE(833, Tracker.ErrorCategory.INTERNAL_ERROR, true), // ScreenMode
    ENUM_UNKNOWN_AD_CHECK_RESPONSE_TYPE(834, Tracker.ErrorCategory.INTERNAL_ERROR, true), // AdCheckResponseType
    ENUM_UNKNOWN_BEACON_TYPE(835, Tracker.ErrorCategory.INTERNAL_ERROR, true), // BeaconType
    ENUM_UNKNOWN_WEB_VIEW_SDK_MESSAGE_TYPE(836, Tracker.ErrorCategory.INTERNAL_ERROR, true), // WebViewSDKMessageType
    ENUM_UNKNOWN_WEB_VIEW_SDK_SPECIFIED_MESSAGE_TYPE(837, Tracker.ErrorCategory.INTERNAL_ERROR, true), // WebViewSDKSpecifiedMessageType
    ENUM_UNKNOWN_TIME_BEACON_TYPE(838, Tracker.ErrorCategory.INTERNAL_ERROR, true), // TimeBeaconType
    ENUM_UNKNOWN_EVENT_CLOCK_TYPE(839, Tracker.ErrorCategory.INTERNAL_ERROR, true), // EventClockType
    ENUM_UNKNOWN_LIFETIME_TYPE(840, Tracker.ErrorCategory.INTERNAL_ERROR, true), // LifetimeType
    ENUM_UNKNOWN_MOVIE_SIZE_TYPE(841, Tracker.ErrorCategory.INTERNAL_ERROR, true), // MovieSizeType
    ENUM_UNKNOWN_OPERATION_TYPE(842, Tracker.ErrorCategory.INTERNAL_ERROR, true), // OperationType
    ENUM_UNKNOWN_OPEN_URL_REDIRECT_TYPE(843, Tracker.ErrorCategory.INTERNAL_ERROR, true), // OpenUrlRedirectType

    // 以下内部コードエラー
    // ${CLASS}_${REASON}
    // ByteBufferChain
    BYTE_BUFFER_CHAIN_MOVE_POSITION_NO_DATA(900, Tracker.ErrorCategory.INTERNAL_ERROR, true), // no more data to move position
    BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_SMALL(901, Tracker.ErrorCategory.INTERNAL_ERROR, true), // requested position is smaller than current
    BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_LARGE(902, Tracker.ErrorCategory.INTERNAL_ERROR, true), // requested position is larger than downloaded data length
    BYTE_BUFFER_CHAIN_APPEND_DISCONTINUITY(903, Tracker.ErrorCategory.INTERNAL_ERROR, true), // requested downloadedFileOffset and current appended length are discontinuity
    BYTE_BUFFER_CHAIN_GET_NO_ENOUGH_DATA(904, Tracker.ErrorCategory.INTERNAL_ERROR, true), // requested length is larger than remaining data
    BYTE_BUFFER_CHAIN_FILL_NO_ENOUGH_DATA(905, Tracker.ErrorCategory.INTERNAL_ERROR, true), // destination array length is larger than remaining data

    // HttpUrlConnectionDownloader
    HTTP_URL_CONNECTION_MALFORMED_URL(1000, Tracker.ErrorCategory.INTERNAL_ERROR, true), // download fail by malformed url
    HTTP_URL_CONNECTION_OPEN_CONNECTION(1001, Tracker.ErrorCategory.INTERNAL_ERROR, true), // open connection fail
    HTTP_URL_CONNECTION_CONNECT_FAIL(1002, Tracker.ErrorCategory.INTERNAL_ERROR, true), // connect fail by io exception
    HTTP_URL_CONNECTION_CONNECT_TIMEOUT(1003, Tracker.ErrorCategory.INTERNAL_ERROR, true), // connect fail by timeout
    HTTP_URL_CONNECTION_GET_RESPONSE_CODE(1004, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to get response code
    HTTP_URL_CONNECTION_GET_INPUT_STREAM(1005, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to get input stream
    HTTP_URL_CONNECTION_GET_INPUT_STREAM_TIMEOUT(1006, Tracker.ErrorCategory.INTERNAL_ERROR, true), // get input stream but actually timeout
    HTTP_URL_CONNECTION_READ_INPUT_STREAM(1007, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to read data from input stream
    HTTP_URL_CONNECTION_CONNECT_FAIL_OTHER_EXCEPTION(1008, Tracker.ErrorCategory.INTERNAL_ERROR, true), // connect fail by other exception
    HTTP_URL_CONNECTION_ILLEGAL_STATE_ON_INIT(1009, Tracker.ErrorCategory.INTERNAL_ERROR, true), // illegal connection state exception on init connection
    HTTP_URL_CONNECTION_ILLEGAL_PARAMETER(1010, Tracker.ErrorCategory.INTERNAL_ERROR, true), // illegal arguments are delivered
    HTTP_URL_CONNECTION_OUTPUT_STREAM_IO_EXCEPTION(1011, Tracker.ErrorCategory.INTERNAL_ERROR, true), // io exception on output stream
    HTTP_URL_CONNECTION_PROTOCOL_EXCEPTION(1012, Tracker.ErrorCategory.INTERNAL_ERROR, true), // broken protocol
    HTTP_URL_CONNECTION_SECURITY_EXCEPTION(1013, Tracker.ErrorCategory.INTERNAL_ERROR, true), // security exception on connection
    HTTP_URL_CONNECTION_NULL_POINTER_EXCEPTION(1014, Tracker.ErrorCategory.INTERNAL_ERROR, true), // null pointer exception on connection
    HTTP_URL_CONNECTION_FAILS_TO_OPEN_WITHOUT_EXCEPTION(1015, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to open connection without exception

    // HttpDownloadClient
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_WHOLE_LENGTH_UNAVAILABLE_FOR_416(1100, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to get whole-length from content-range for 416 response
    /**
     * Content-Range failures are keyed by status. A 416 response has only the whole-length case,
     * 1100, while a 206 response has separate codes for start, end and whole length, 1101 to 1103.
     */
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_START_POSITION_UNAVAILABLE_FOR_206(1101, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to get start-position from content-range for 206 response
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_END_POSITION_UNAVAILABLE_FOR_206(1102, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to get end-position from content-range for 206 response
    HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_WHOLE_LENGTH_UNAVAILABLE_FOR_206(1103, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to get whole-length from content-range for 206 response
    /**
     * Unexpected status codes are split by class into 1104 for 3xx, 1105 for 4xx and 1106 for 5xx.
     * Code 1107 names no class.
     */
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_3XX(1104, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to download by unexpected 3xx response code
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_4XX(1105, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to download by unexpected 4xx response code
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_5XX(1106, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to download by unexpected 5xx response code
    HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE(1107, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to download by unexpected response code

    // FileReader
    FILE_READER_FILE_INPUT_STREAM_CONSTRUCT_ERROR(1200, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to construct FileInputStream
    FILE_READER_FILE_INPUT_STREAM_SKIP_ERROR(1201, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to skip input stream
    FILE_READER_FILE_INPUT_STREAM_SKIP_EXCEED_THRESHOLD(1202, Tracker.ErrorCategory.INTERNAL_ERROR, true), // exceeds threshold before skipping actual position in input stream
    FILE_READER_FILE_INPUT_STREAM_READ_ERROR(1203, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to read from input stream
    FILE_READER_READ_CLOSED_OR_BROKEN_READER(1204, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to read binary from closed or broken reader
    FILE_READER_CLOSE_INPUT_STREAM_ERROR(1205, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to close input stream
    FILE_READER_READ_NEGATIVE_LENGTH(1206, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to read with negative length

    // FileWriter
    FILE_WRITER_FILE_OUTPUT_STREAM_CONSTRUCT_ERROR(1300, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to construct FileOutputStream
    FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR(1301, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to truncate output stream
    FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR(1302, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to write to output stream
    FILE_WRITER_WRITE_CLOSED_OR_BROKEN_WRITER(1303, Tracker.ErrorCategory.INTERNAL_ERROR, true), // fails to write binary to closed or broken writer

    // AuxiliaryResourceCacheDownloader
    AUXILIARY_RESOURCE_CACHE_DOWNLOADER_START_TWICE(1400, Tracker.ErrorCategory.INTERNAL_ERROR, true), // start download twice
    AUXILIARY_RESOURCE_CACHE_DISCONTINUOUS_RESPONSE_DATA(1401, Tracker.ErrorCategory.INTERNAL_ERROR, true), // discontinuous response data detected
    AUXILIARY_RESOURCE_CACHE_RECEIVE_DATA_UNEXPECTED_WRITER_CLOSE(1402, Tracker.ErrorCategory.INTERNAL_ERROR, true), // writer is closed unexpectedly though receiving data
    AUXILIARY_RESOURCE_CACHE_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE(1403, Tracker.ErrorCategory.INTERNAL_ERROR, true), // downloaded file size in header and written file size mismatch for partial download

    // MovieCacheProgressiveDownloader
    MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_DISCONTINUOUS_RESPONSE_DATA(1500, Tracker.ErrorCategory.INTERNAL_ERROR, true), // discontinuous response data detected
    MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE(1501, Tracker.ErrorCategory.INTERNAL_ERROR, true), // downloaded file size in header and written file size mismatch for partial download

    // FiveDirectoryFile
    FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION(1600, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access File#listFiles
    FIVE_DIRECTORY_FILE_EXISTS_EXCEPTION(1601, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access File#exists
    FIVE_DIRECTORY_FILE_LENGTH_EXCEPTION(1602, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access File#length
    FIVE_DIRECTORY_FILE_DELETE_FAILED(1603, Tracker.ErrorCategory.INTERNAL_ERROR, true), // File#delete failed
    FIVE_DIRECTORY_FILE_DELETE_EXCEPTION(1604, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access File#delete
    FIVE_DIRECTORY_LOAD_DATA_SECURITY_EXCEPTION(1605, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#loadData by SecurityException
    FIVE_DIRECTORY_LOAD_DATA_IO_EXCEPTION(1606, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#loadData by IO Exception
    FIVE_DIRECTORY_LOAD_DATA_INPUT_STREAM_READ_EXCEED_THRESHOLD(1607, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#loadData by exceed threshold
    FIVE_DIRECTORY_LOAD_DATA_UNEXPECTED_EOF(1608, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#loadData by UnexpectedEof
    FIVE_DIRECTORY_SAVE_DATA_SECURITY_EXCEPTION(1609, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#saveData by SecurityException
    FIVE_DIRECTORY_SAVE_DATA_IO_EXCEPTION(1610, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#saveData by IO Exception
    FIVE_DIRECTORY_SAVE_DATA_SET_READABLE_FAILED(1611, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access setReadable
    FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED(1612, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access mkdirs
    FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED(1613, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access setReadable
    FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED(1614, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access setWritable
    FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED(1615, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access setExecutable
    FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION(1616, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access FiveDirectoryFile#initialize by SecurityException
    FIVE_DIRECTORY_SET_READABLE_FAILED(1617, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access setReadable
    FIVE_DIRECTORY_SET_READABLE_SECURITY_EXCEPTION(1618, Tracker.ErrorCategory.INTERNAL_ERROR, true), // failed to access setReadable by SecurityException
    /**
     * Out-of-memory on loadData stays INTERNAL_ERROR. It is the only entry in the 1600 block whose
     * reportable flag is false.
     */
    FIVE_DIRECTORY_LOAD_DATA_OUT_OF_MEMORY(1619, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to access FiveDirectoryFile#loadData OutOfMemory

    // MovieFileIoMediator
    @Deprecated MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH(1700, Tracker.ErrorCategory.INTERNAL_ERROR, true), // Requested Offset Exceed Downloaded Length (just after prepare)
    /**
     * Codes 1701 to 1703 carry the same condition, playback offset past the downloaded length,
     * each at a different check point named in its suffix. Pick the one matching where the check
     * runs, not the first that fits.
     */
    MOVIE_FILE_IO_MEDIATOR_START_LOADING_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH(1701, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PlaybackCurrentOffset Exceed Downloaded Length (just after start loading)
    MOVIE_FILE_IO_MEDIATOR_RECEIVE_DATA_FROM_DISK_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH(1702, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PlaybackCurrentOffset Exceed Downloaded Length (just after receive data from disk)
    MOVIE_FILE_IO_MEDIATOR_SHOULD_LOAD_FROM_DISK_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH(1703, Tracker.ErrorCategory.INTERNAL_ERROR, true), // PlaybackCurrentOffset Exceed Downloaded Length (in shouldLoadFromDisk)
    /**
     * These two cover a mismatch between a value given to onDownloadData and the stored state. One
     * is for length (1704) and one for offset (1705).
     */
    MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_DOWNLOADED_FILE_LENGTH_MISMATCH(1704, Tracker.ErrorCategory.INTERNAL_ERROR, true), // Given downloadedFileLength at onDownloadData Mismatch Actual Stored Downloaded Length
    MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_CURRENT_OFFSET_MISMATCH(1705, Tracker.ErrorCategory.INTERNAL_ERROR, true), // Given downloadedFileOffset at onDownloadData Mismatch Actual PlaybackCurrentOffset
    /**
     * The prepare-time offset check has one code for fully cached data, 1706, and one for data not
     * fully cached, 1707.
     */
    MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_FULL_CACHED(1706, Tracker.ErrorCategory.INTERNAL_ERROR, true), // Requested Offset Exceed Downloaded Length (just after prepare with FullyCachedData)
    MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_NOT_FULL_CACHED(1707, Tracker.ErrorCategory.INTERNAL_ERROR, true), // Requested Offset Exceed Downloaded Length (just after prepare with NotFullyCachedData)

    // AdConfig
    AD_CONFIG_SERIALIZE_EXCEPTION(1800, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to serialize AdConfig
    /**
     * AdConfig serialize, deserialize and timestamp failures are INTERNAL_ERROR and not
     * reportable. The file reader, writer and directory blocks above are reportable, except
     * out-of-memory at 1619.
     */
    AD_CONFIG_DESERIALIZE_EXCEPTION(1801, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to deserialize AdConfig
    AD_CONFIG_PARSE_TIMESTAMP_EXCEPTION(1802, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to parse timestamp

    // AdResponseParser
    AD_RESPONSE_PARSER_UNKNOWN_CUSTOM_LAYOUT_OBJECT_TYPE(1900, Tracker.ErrorCategory.INTERNAL_ERROR, true), // unknown custom layout object type

    // ResizableAdVideoView
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_NO_TEXTURE_VIEW(2000, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to take screenshot because no textureView
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE(2001, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to take screenshot because taken surface is unavailable
    /**
     * Out-of-memory here is PLAYER_ERROR, as with bitmap decodes 101 and 103. The other screenshot
     * failures in this block stay INTERNAL_ERROR.
     */
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY(2002, Tracker.ErrorCategory.PLAYER_ERROR, false), // failed to take screenshot because out of memory
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION(2003, Tracker.ErrorCategory.INTERNAL_ERROR, false), // failed to take screenshot because other exception

    // AdController
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON(2100, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on play time beacon
    /**
     * The 2100 block and the 2200 block below list the same events at the same offsets. For
     * example, on click is 2113 here and 2213 there. Add a new event to both blocks at the same
     * offset so the pairing holds.
     */
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT(2101, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on do redirect
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE(2102, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on close
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION(2103, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on impression
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION(2104, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on viewable impression
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START(2105, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on video start
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE(2106, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on pause
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME(2107, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on resume
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE(2108, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on movie time update
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH(2109, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on view through
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY(2110, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on replay
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER(2111, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on answer
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON(2112, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on moat time beacon
    AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK(2113, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on click

    // LegacyAdController
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON(2200, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on play time beacon
    /**
     * This block mirrors the 2100 block. Subtracting 100 gives the matching AdController entry, so
     * 2202 on close pairs with 2102.
     */
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT(2201, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on do redirect
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE(2202, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on close
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION(2203, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on impression
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION(2204, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on viewable impression
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START(2205, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on video start
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE(2206, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on pause
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME(2207, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on resume
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE(2208, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on movie time update
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH(2209, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on view through
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY(2210, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on replay
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER(2211, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on answer
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON(2212, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on moat time beacon
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK(2213, Tracker.ErrorCategory.INTERNAL_ERROR, false), // loaded ad is already unavailable on click

    // VideoRewardController
    VIDEO_REWARD_CONTROLLER_NO_CONFIG(2300, Tracker.ErrorCategory.NO_CACHED_AD, false), // no config for loaded ad

    // CustomLayoutController
    CUSTOM_LAYOUT_CONTROLLER_NO_CONFIG(2400, Tracker.ErrorCategory.NO_CACHED_AD, false), // no config for loaded ad
    /**
     * The NO_CONFIG entries of the controller blocks report NO_CACHED_AD, but an HTML error here
     * is INTERNAL_ERROR.
     */
    CUSTOM_LAYOUT_CONTROLLER_HTML_ERROR(2401, Tracker.ErrorCategory.INTERNAL_ERROR, false), // on html error

    // FiveAdInFeedController
    FIVE_AD_INFEED_NO_CONFIG(2500, Tracker.ErrorCategory.NO_CACHED_AD, false), // no config for loaded ad

    // FiveAdBounceController
    FIVE_AD_BOUNCE_NO_CONFIG(2600, Tracker.ErrorCategory.NO_CACHED_AD, false), // no config for loaded ad

    // FiveAdW320H180Controller
    FIVE_AD_W320_H180_NO_CONFIG(2700, Tracker.ErrorCategory.NO_CACHED_AD, false), // no config for loaded ad

    // FiveAdNativeController
    FIVE_AD_NATIVE_LOAD_ICON_IMAGE_NOT_YET_AD_LOADED(2800, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    /**
     * The icon failures come in pairs per image. One covers a load asked for before the ad is
     * loaded, and the other covers an ad that has no such image.
     */
    FIVE_AD_NATIVE_LOAD_ICON_IMAGE_NO_ICON_IMAGE(2801, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    FIVE_AD_NATIVE_LOAD_INFORMATION_ICON_IMAGE_NOT_YET_AD_LOADED(2802, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    FIVE_AD_NATIVE_LOAD_INFORMATION_ICON_IMAGE_NO_INFORMATION_ICON_IMAGE(2803, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    // MediaUserAttribute
    MEDIA_USER_ATTRIBUTE_BROKEN_FILE(2900, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    // MediaCodecWrapperSync
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_CONFIGURE_FAILED(3000, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    /**
     * Unlike the 2100 and 2200 blocks, these offsets do not mirror the 3100 block past 3004. Get
     * output buffer is 3006 here but 3105 in the async block, so compare by name, not by offset.
     */
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_START_FAILED(3001, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_DEQUEUE_INPUT_BUFFER(3002, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_INPUT_BUFFER(3003, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_QUEUE_INPUT_BUFFER(3004, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_DEQUEUE_OUTPUT_BUFFER(3005, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_OUTPUT_BUFFER(3006, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_RELEASE_OUTPUT_BUFFER(3007, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_STOP_FAILED(3008, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_OUTPUT_FORMAT(3009, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    // MediaCodecWrapperAsync
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_CONFIGURE_FAILED(3100, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_START_FAILED(3101, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_ON_ERROR(3102, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_INPUT_BUFFER(3103, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_QUEUE_INPUT_BUFFER(3104, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_OUTPUT_BUFFER(3105, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_RELEASE_OUTPUT_BUFFER(3106, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_STOP_FAILED(3107, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    // AudioSampleBufferRenderer
    AUDIO_SAMPLE_BUFFER_RENDERER_ERROR_MEDIA_CODEC_CREATE_FAILED(3200, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    /**
     * Codec creation for the audio sample buffer renderer has its own code, 3200. It is separate
     * from the audio player's 500, so choose by the class that raises it.
     */
    AUDIO_SAMPLE_BUFFER_RENDERER_ON_ERROR(3201, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    // AudioTrackWrapperSync
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_CREATE_FAILED(3300, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_PLAY_FAILED(3301, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_STOP_FAILED(3302, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    /**
     * The suffixes follow AudioTrack's write error constants ERROR_INVALID_OPERATION,
     * ERROR_DEAD_OBJECT, ERROR_BAD_VALUE and ERROR. These give 3303 to 3306, with 3306 carrying no
     * specific cause.
     */
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_INVALID_OPERATION(3303, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_DEAD_OBJECT(3304, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_BAD_VALUE(3305, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR(3306, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    /**
     * There are two minimum-buffer-size codes. 3308 names ERROR_BAD_VALUE, and 3307 names no
     * cause.
     */
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_GET_MIN_BUFFER_SIZE_ERROR(3307, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_GET_MIN_BUFFER_SIZE_ERROR_BAD_VALUE(3308, Tracker.ErrorCategory.INTERNAL_ERROR, false),
    AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_SET_POSITION_NOTIFICATION_PERIOD_ERROR_INVALID_OPERATION(3309, Tracker.ErrorCategory.INTERNAL_ERROR, false),

    /**
     * This last constant closes the list with the semicolon. A new constant goes before it, and
     * this line then ends in a comma. It sits alone in block 3400 although its name shares the 700
     * block's prefix, so look for a free number by code, not by name prefix.
     */
    PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION(3400, Tracker.ErrorCategory.INTERNAL_ERROR, false);

    /**
     * エラーコードです。
     */
    public final int code;

    /**
     * エラーカテゴリです。
     */
    public final Tracker.ErrorCategory category;

    /**
     * 送信対象のエラーであるかどうかのフラグです。
     */
    public final boolean reportable;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     * Each field is final and set once here. Nothing in this constructor rejects a null category.
     */
    AdErrorCode(final int code, final Tracker.ErrorCategory category, final boolean reportable) {
        this.code = code;
        this.category = category;
        this.reportable = reportable;
    }
}
