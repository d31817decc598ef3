package jp.obneza;

/**
 * SDRMコンテンツ種別用enum
 *
 */
public enum SdrmInterface$CONTENT_TYPE {
    CONTENT_TYPE_MEDIA, // メディア
    CONTENT_TYPE_BOOK   // 書籍
}
