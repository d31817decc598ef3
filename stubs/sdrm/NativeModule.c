/*
 * Stand-in for the SDRM engine that jp.obneza.SdrmInterface loads as "NativeModule".
 * The maker's engine cannot be had; this small JNI library does what the app's callers need:
 * - its licence server always refuses: DRM and stream opens (jniStart, jniValidDrmName) end in
 *   the licence error state, no key is made and nothing is decrypted;
 * - sample books (jniLoadBook) need no licence: a book is a ZIP archive with stored entries,
 *   its image entries in name order are the pages (one coma each), an entry "meta" holds
 *   "key\rvalue" lines, and the page tags run center, right, left, right, ...;
 * - the *DrmName calls look at the named file in the storage folder.
 * Values follow SdrmInterface$STATE, $ERROR and $RESULT.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <sys/stat.h>
#include <unistd.h>

enum { STATE_NOT_AVAILABLE = 0, STATE_AVAILABLE = 2, STATE_DAT_COMPLETE = 10, STATE_STOP = 11,
       STATE_TERM = 12, STATE_LICENCE_ERROR = -100 };
enum { ERROR_CODE_NONE = 0, ERROR_CODE_LISENCE_IS_NOT_PURCHASED = -1002 };
enum { RESULT_SUCCESS = 0, RESULT_ILLIGAL_ARGUMENT = -101, RESULT_NULL_POINTER = -102,
       RESULT_ARRAY_OVER = -103, RESULT_START_NO_INIT_ERROR = -401, RESULT_START_FAILED_ERROR = -402,
       RESULT_SIZE_NO_INIT_ERROR = -601, RESULT_SIZE_FILE_UNUSE_ERROR = -602,
       RESULT_SEEK_FILE_UNUSE_ERROR = -702, RESULT_READ_FILE_UNUSE_ERROR = -802,
       RESULT_READ_BUFFER_SHORTAGE = -807 };

typedef struct { char *name; const unsigned char *data; int size; } Entry;

static int state = STATE_NOT_AVAILABLE, error = ERROR_CODE_NONE, result = RESULT_SUCCESS;
static char storage[1024];
static unsigned char *book = NULL;   /* copy of the archive */
static Entry *entries = NULL;
static int entry_count = 0;
static int *pages = NULL;            /* entry index of each page */
static int page_count = 0;

static unsigned rd16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned rd32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }

static void free_book(void)
{
    for (int i = 0; i < entry_count; i++) free(entries[i].name);
    free(entries); free(pages); free(book);
    entries = NULL; pages = NULL; book = NULL; entry_count = page_count = 0;
}

static const char *mime_of(const char *name)
{
    const char *dot = strrchr(name, '.');
    if (dot == NULL) return NULL;
    if (!strcasecmp(dot, ".png")) return "image/png";
    if (!strcasecmp(dot, ".jpg") || !strcasecmp(dot, ".jpeg")) return "image/jpeg";
    if (!strcasecmp(dot, ".gif")) return "image/gif";
    if (!strcasecmp(dot, ".css")) return "text/css";
    if (!strcasecmp(dot, ".html") || !strcasecmp(dot, ".xhtml")) return "application/xhtml+xml";
    return NULL;
}

static int by_name(const void *a, const void *b)
{
    return strcmp(entries[*(const int *) a].name, entries[*(const int *) b].name);
}

/* Reads the local headers of a ZIP archive whose entries are stored (method 0). */
static int parse_zip(const unsigned char *p, int len)
{
    int pos = 0;
    while (pos + 30 <= len && rd32(p + pos) == 0x04034b50) {
        unsigned method = rd16(p + pos + 8), size = rd32(p + pos + 18);
        unsigned name_len = rd16(p + pos + 26), extra_len = rd16(p + pos + 28);
        int data = pos + 30 + name_len + extra_len;
        if (method != 0 || (rd16(p + pos + 6) & 8) || data + (long) size > len) return -1;
        entries = realloc(entries, sizeof(Entry) * (entry_count + 1));
        Entry *e = &entries[entry_count++];
        e->name = strndup((const char *) p + pos + 30, name_len);
        e->data = p + data;
        e->size = (int) size;
        pos = data + size;
    }
    if (entry_count == 0) return -1;
    pages = malloc(sizeof(int) * entry_count);
    for (int i = 0; i < entry_count; i++) {
        const char *m = mime_of(entries[i].name);
        if (m != NULL && !strncmp(m, "image/", 6)) pages[page_count++] = i;
    }
    qsort(pages, page_count, sizeof(int), by_name);
    return page_count > 0 ? 0 : -1;
}

static Entry *find_entry(JNIEnv *env, jstring name)
{
    if (name == NULL) return NULL;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    Entry *found = NULL;
    for (int i = 0; i < entry_count && found == NULL; i++)
        if (!strcmp(entries[i].name, n)) found = &entries[i];
    (*env)->ReleaseStringUTFChars(env, name, n);
    return found;
}

static Entry *page_entry(int page) { return (page >= 0 && page < page_count) ? &entries[pages[page]] : NULL; }

static int copy_out(JNIEnv *env, jbyteArray buff, const Entry *e)
{
    if (e == NULL) { result = RESULT_ARRAY_OVER; return result; }
    if (buff == NULL) { result = RESULT_NULL_POINTER; return result; }
    if ((*env)->GetArrayLength(env, buff) < e->size) { result = RESULT_READ_BUFFER_SHORTAGE; return result; }
    (*env)->SetByteArrayRegion(env, buff, 0, e->size, (const jbyte *) e->data);
    return e->size;
}

static jstring tag_of(JNIEnv *env, int page)
{
    if (page < 0 || page >= page_count) return NULL;
    return (*env)->NewStringUTF(env, page == 0 ? "center" : (page % 2 ? "right" : "left"));
}

/* The file that a DRM name stands for in the storage folder. */
static void drm_path(JNIEnv *env, jstring dir, jstring item_no, char *out, size_t n)
{
    const char *d = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : "";
    const char *f = item_no ? (*env)->GetStringUTFChars(env, item_no, NULL) : "";
    snprintf(out, n, "%s%s%s", d, (*d && d[strlen(d) - 1] != '/') ? "/" : "", f);
    if (dir) (*env)->ReleaseStringUTFChars(env, dir, d);
    if (item_no) (*env)->ReleaseStringUTFChars(env, item_no, f);
}

static long drm_size(JNIEnv *env, jstring dir, jstring item_no)
{
    char path[2048];
    struct stat st;
    drm_path(env, dir, item_no, path, sizeof path);
    return (item_no != NULL && stat(path, &st) == 0 && S_ISREG(st.st_mode)) ? (long) st.st_size : -1;
}

#define FN(name) Java_jp_obneza_SdrmInterface_##name

JNIEXPORT jint JNICALL FN(jniInit)(JNIEnv *env, jobject self, jstring access, jstring licence, jstring key,
                                   jstring data, jstring dir, jstring mac)
{
    if (dir == NULL) { result = -203; return result; }
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(storage, sizeof storage, "%s", d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    state = STATE_AVAILABLE; error = ERROR_CODE_NONE; result = RESULT_SUCCESS;
    return result;
}

JNIEXPORT jint JNICALL FN(jniTerm)(JNIEnv *env, jobject self) { free_book(); state = STATE_TERM; return RESULT_SUCCESS; }
JNIEXPORT jint JNICALL FN(jniGetState)(JNIEnv *env, jobject self) { return state; }
JNIEXPORT jint JNICALL FN(jniGetError)(JNIEnv *env, jobject self) { return error; }
JNIEXPORT jint JNICALL FN(jniGetResult)(JNIEnv *env, jobject self) { return result; }

JNIEXPORT jint JNICALL FN(jniStart)(JNIEnv *env, jobject self, jstring buy_no, jstring item_no, jint item_id,
                                    jint shop_id, jint seller_id, jint end_page, jint cal_page,
                                    jstring login_id, jstring login_pass, jstring format)
{
    if (state == STATE_NOT_AVAILABLE || state == STATE_TERM) { result = RESULT_START_NO_INIT_ERROR; return result; }
    /* The licence server refuses every request. */
    free_book();
    state = STATE_LICENCE_ERROR; error = ERROR_CODE_LISENCE_IS_NOT_PURCHASED; result = RESULT_START_FAILED_ERROR;
    return result;
}

JNIEXPORT jint JNICALL FN(jniLoadBook)(JNIEnv *env, jobject self, jbyteArray data)
{
    if (data == NULL) { result = RESULT_NULL_POINTER; return result; }
    free_book();
    int len = (*env)->GetArrayLength(env, data);
    book = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) book);
    if (parse_zip(book, len) < 0) {
        free_book();
        result = RESULT_ILLIGAL_ARGUMENT; return result;
    }
    state = STATE_DAT_COMPLETE; error = ERROR_CODE_NONE; result = RESULT_SUCCESS;
    return result;
}

JNIEXPORT jint JNICALL FN(jniStop)(JNIEnv *env, jobject self)
{
    free_book();
    if (state != STATE_NOT_AVAILABLE && state != STATE_TERM) state = STATE_STOP;
    result = RESULT_SUCCESS;
    return result;
}

/* No media opens while the licence is refused. */
JNIEXPORT jint JNICALL FN(jniGetMediaSizeMax)(JNIEnv *env, jobject self) { return RESULT_SIZE_FILE_UNUSE_ERROR; }
JNIEXPORT jint JNICALL FN(jniGetMediaSizeSequence)(JNIEnv *env, jobject self, jint offset) { return RESULT_SIZE_FILE_UNUSE_ERROR; }
JNIEXPORT jint JNICALL FN(jniSeekMedia)(JNIEnv *env, jobject self, jint offset) { return RESULT_SEEK_FILE_UNUSE_ERROR; }
JNIEXPORT jint JNICALL FN(jniReadMedia)(JNIEnv *env, jobject self, jbyteArray buff, jint buff_offset, jint length, jint offset)
{
    return RESULT_READ_FILE_UNUSE_ERROR;
}

JNIEXPORT jint JNICALL FN(jniGetBookPageMax)(JNIEnv *env, jobject self) { return book ? page_count : RESULT_SIZE_NO_INIT_ERROR; }
JNIEXPORT jint JNICALL FN(jniGetBookComaMax)(JNIEnv *env, jobject self, jint page) { return page_entry(page) ? 1 : RESULT_ARRAY_OVER; }

JNIEXPORT jint JNICALL FN(jniReadBookComa)(JNIEnv *env, jobject self, jbyteArray buff, jint w, jint h, jint page, jint coma, jboolean spread)
{
    return copy_out(env, buff, coma == 0 ? page_entry(page) : NULL);
}

JNIEXPORT jstring JNICALL FN(jniGetBookComaType)(JNIEnv *env, jobject self, jint w, jint h, jint page, jint coma, jboolean spread)
{
    Entry *e = coma == 0 ? page_entry(page) : NULL;
    return e ? (*env)->NewStringUTF(env, mime_of(e->name)) : NULL;
}

JNIEXPORT jint JNICALL FN(jniGetBookComaSize)(JNIEnv *env, jobject self, jint w, jint h, jint page, jint coma, jboolean spread)
{
    Entry *e = coma == 0 ? page_entry(page) : NULL;
    return e ? e->size : RESULT_ARRAY_OVER;
}

JNIEXPORT jstring JNICALL FN(jniGetBookMetaData)(JNIEnv *env, jobject self)
{
    jstring name = (*env)->NewStringUTF(env, "meta");
    Entry *e = find_entry(env, name);
    if (e == NULL) return NULL;
    char *text = strndup((const char *) e->data, e->size);
    jstring s = (*env)->NewStringUTF(env, text);
    free(text);
    return s;
}

JNIEXPORT jstring JNICALL FN(jniGetBookFirstTag)(JNIEnv *env, jobject self) { return tag_of(env, 0); }
JNIEXPORT jstring JNICALL FN(jniGetBookLastTag)(JNIEnv *env, jobject self) { return tag_of(env, page_count - 1); }
JNIEXPORT jstring JNICALL FN(jniGetBookTag)(JNIEnv *env, jobject self, jint page, jint coma) { return coma == 0 ? tag_of(env, page) : NULL; }

JNIEXPORT jstring JNICALL FN(jniGetBookFileType)(JNIEnv *env, jobject self, jstring file)
{
    Entry *e = find_entry(env, file);
    const char *m = e ? mime_of(e->name) : NULL;
    return m ? (*env)->NewStringUTF(env, m) : NULL;
}

JNIEXPORT jint JNICALL FN(jniReadBookFile)(JNIEnv *env, jobject self, jbyteArray buff, jstring file) { return copy_out(env, buff, find_entry(env, file)); }

JNIEXPORT jint JNICALL FN(jniGetBookFileSize)(JNIEnv *env, jobject self, jstring file)
{
    Entry *e = find_entry(env, file);
    return e ? e->size : RESULT_ARRAY_OVER;
}

JNIEXPORT jint JNICALL FN(jniValidDrmName)(JNIEnv *env, jclass cls, jstring dir, jstring mac, jint item_id, jint shop_id,
                                           jint seller_id, jstring item_no, jlong now)
{
    return ERROR_CODE_LISENCE_IS_NOT_PURCHASED;   /* the licence server refuses */
}

JNIEXPORT jint JNICALL FN(jniRemoveDrmName)(JNIEnv *env, jclass cls, jstring dir, jstring mac, jint item_id, jint shop_id,
                                            jint seller_id, jstring item_no)
{
    char path[2048];
    drm_path(env, dir, item_no, path, sizeof path);
    return (item_no != NULL && unlink(path) == 0) ? RESULT_SUCCESS : RESULT_SIZE_FILE_UNUSE_ERROR;
}

JNIEXPORT jint JNICALL FN(jniExistDrmName)(JNIEnv *env, jclass cls, jstring dir, jstring mac, jint item_id, jint shop_id,
                                           jint seller_id, jstring item_no)
{
    return drm_size(env, dir, item_no) >= 0 ? RESULT_SUCCESS : RESULT_SIZE_FILE_UNUSE_ERROR;
}

JNIEXPORT jint JNICALL FN(jniGetSizeMaxDrmName)(JNIEnv *env, jclass cls, jstring dir, jstring mac, jint item_id, jint shop_id,
                                                jint seller_id, jstring item_no)
{
    long size = drm_size(env, dir, item_no);
    return size >= 0 ? (jint) size : RESULT_SIZE_FILE_UNUSE_ERROR;
}

JNIEXPORT jint JNICALL FN(jniGetSizeSequenceDrmName)(JNIEnv *env, jclass cls, jstring dir, jstring mac, jint item_id, jint shop_id,
                                                     jint seller_id, jstring item_no)
{
    long size = drm_size(env, dir, item_no);
    return size >= 0 ? (jint) size : RESULT_SIZE_FILE_UNUSE_ERROR;
}
