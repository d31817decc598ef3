/*
 * Java side of a native DRM module. getInstance keeps a single instance in pThis and passes server
 * URLs, an absolute storage path and the Wi-Fi MAC address to native init. open() starts fetching
 * and decrypting a media or book item, and the local HTTP server threads read the decrypted bytes
 * back through the package-private getters here. Reading state is kept in static fields: media_pos
 * is the media read offset, and the book view settings are stored by setters and passed to each
 * native book call. close() stops decoding and the server, and destroy() also terminates the
 * native side and drops the instance.
 */
package jp.obneza;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class SdrmInterface {
    public static String CLASS_NAME = SdrmInterface.class.getName();
    
    /**
     * A server argument that does not start with "http" (which also accepts https) falls back to
     * the matching default.
     */
    private static final String DEFAULT_PROTOCOL = "http";
    private static final String DEFAULT_DIRECTORY = "files";
    private static final String DEFAULT_MAC_ADDRESS = "00:00:5E:00:53:01";
    
    private static final String DEFAULT_DRM_SERVER = "https://drm.example";
    private static final String DEFAULT_CONTENT_SERVER = "https://contents.example";
    
    /**
     * Appended in init() to the slash-terminated server bases to form the licence, key and data
     * URLs.
     */
    private static final String LICENCE_DIR = "licence/auth/";
    private static final String CONTENT_KEY_DIR = "key/get/";
    private static final String CONTENT_DATA_DIR = "content/data/";
    
    /**
     * ACCESS_URL is given to native init and returned by getURL(), so clients fetch decrypted
     * content from the local server on this port.
     */
    static final int ACCESS_PORT = 8080;
    private static final String ACCESS_URL = "http://localhost:" + ACCESS_PORT + "/";

    // ネイティブライブラリの読み込み
    static {
        // Both libraries load once when the class is first initialized, before any native method
        // can be called.
        System.loadLibrary("xml2");
        System.loadLibrary("NativeModule");
    }
    
    /**
     * Raw int copies of the state enum values, so the server threads can compare native state
     * numbers directly, for example state > STATE_DAT_DOWNLOAD.
     */
    private static final int STATE_NOT_AVAILABLE = SdrmInterface$STATE.STATE_NOT_AVAILABLE.value();
    private static final int STATE_INIT = SdrmInterface$STATE.STATE_INIT.value();
    private static final int STATE_AVAILABLE = SdrmInterface$STATE.STATE_AVAILABLE.value();
    static final int STATE_START = SdrmInterface$STATE.STATE_START.value();
    private static final int STATE_LICENCE_REQUEST = SdrmInterface$STATE.STATE_LICENCE_REQUEST.value();
    private static final int STATE_LICENCE_RESPONSE = SdrmInterface$STATE.STATE_LICENCE_RESPONSE.value();
    @SuppressWarnings("unused")
    private static final int STATE_KEY_REQUEST = SdrmInterface$STATE.STATE_KEY_REQUEST.value();
    @SuppressWarnings("unused")
    private static final int STATE_KEY_RESPONSE = SdrmInterface$STATE.STATE_KEY_RESPONSE.value();
    static final int STATE_DAT_REQUEST = SdrmInterface$STATE.STATE_DAT_REQUEST.value();
    static final int STATE_DAT_DOWNLOAD = SdrmInterface$STATE.STATE_DAT_DOWNLOAD.value();
    static final int STATE_DAT_COMPLETE = SdrmInterface$STATE.STATE_DAT_COMPLETE.value();
    private static final int STATE_STOP = SdrmInterface$STATE.STATE_STOP.value();
    private static final int STATE_TERM = SdrmInterface$STATE.STATE_TERM.value();
    private static final int STATE_ERROR = SdrmInterface$STATE.STATE_ERROR.value();
    private static final int STATE_INIT_ERROR = SdrmInterface$STATE.STATE_INIT_ERROR.value();

    /**
     * The single instance the worker threads call through; destroy() sets it back to null.
     */
    static SdrmInterface pThis = null;
    
    private static String drm_server = DEFAULT_DRM_SERVER;
    private static String content_server = DEFAULT_CONTENT_SERVER;
    private static String storage_dir = DEFAULT_DIRECTORY;
    private static String mac_address = DEFAULT_MAC_ADDRESS;
    
    /**
     * Decides whether ServerThread starts a media or a book worker; open() sets it.
     */
    static SdrmInterface$CONTENT_TYPE content_type = SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_MEDIA;
    
    /**
     * Current media read offset in bytes, advanced by readMedia and replaced by setMediaSeek; open
     * and close reset it to 0.
     */
    private static int media_pos = 0;
    
    /**
     * View settings stored by the setters and passed to every native coma call.
     */
    private static int book_width = 0;
    private static int book_height = 0;
    /**
     * RequestInfomation copies page and coma into each request that has no Range offset.
     */
    static int book_page = 0;
    static int book_coma = 0;
    private static int book_orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
    private static boolean book_spread = false;

private
SdrmInterface()
{
    println("SdrmInterface()");
}

public static
SdrmInterface
getInstance(
    Context self,
    String drm_server,
    String content_server,
    String storage_dir
)
{
    println("getInstance(" + self + ", " + drm_server + ", " + content_server + ", " + storage_dir + ")");
    
    WifiManager wm = null;

    // The instance is created only once, but every call re-applies the configuration and runs
    // native init again.
    if(SdrmInterface.pThis == null){
        SdrmInterface.pThis = new SdrmInterface();
    }
    
    if((drm_server != null)&&(drm_server.startsWith(SdrmInterface.DEFAULT_PROTOCOL))){
        SdrmInterface.drm_server = drm_server;
    }else{
        SdrmInterface.drm_server = SdrmInterface.DEFAULT_DRM_SERVER;
    }
    if(!SdrmInterface.drm_server.endsWith("/")){
        SdrmInterface.drm_server += "/";
    }
    
    if((content_server != null)&&(content_server.startsWith(SdrmInterface.DEFAULT_PROTOCOL))){
        SdrmInterface.content_server = content_server;
    }else{
        SdrmInterface.content_server = SdrmInterface.DEFAULT_CONTENT_SERVER;
    }
    if(!SdrmInterface.content_server.endsWith("/")){
        SdrmInterface.content_server += "/";
    }
    
    // A null directory falls back to "files"; getStoragePath later makes it absolute.
    if(storage_dir != null){
        SdrmInterface.storage_dir = storage_dir;
    }else{
        SdrmInterface.storage_dir = SdrmInterface.DEFAULT_DIRECTORY;
    }
    if(!SdrmInterface.storage_dir.endsWith("/")){
        SdrmInterface.storage_dir += "/";
    }
    
    // The Wi-Fi MAC replaces the stored address only when one can be read; otherwise the previous
    // or default address stays.
    if(self != null){
        if((wm = (WifiManager)self.getSystemService(Context.WIFI_SERVICE)) != null){
            WifiInfo wi = wm.getConnectionInfo();
                 if(wi == null        ){                                  }
            else if(wi.getMacAddress() == null){                                  }
            else                               {
                SdrmInterface.mac_address = wi.getMacAddress();
            }
        }
    }
    if(SdrmInterface.mac_address == null){
        SdrmInterface.mac_address = DEFAULT_MAC_ADDRESS;
    }
    
    // An init failure is only logged; the instance is still returned.
    int result = SdrmInterface.pThis.init();
    if(result < 0){
        SdrmInterface.println("    -> error :: res["+ result + "]");
    }
    return(SdrmInterface.pThis);
}

/**
 * True only when the instance exists and the named file exists under the storage directory.
 */
public boolean
exist(
    String file_name
)
{
    println("exist(" + file_name + ")");
    
    boolean is_exist = false;

    File file;
    
         if(SdrmInterface.pThis == null            ){                                                                }
    else if((file = new File(getStoragePath(SdrmInterface.storage_dir) + file_name)) == null){                                                                }
    else if(file.exists() == false                 ){                                                                }
    else                                            {
        is_exist = true;
    }
    return(is_exist);
}

/**
 * Returns File.delete()'s result, or false when no instance exists.
 */
public boolean
remove(
    String file_name
)
{
    println("remove(" + file_name + ")");
    
    boolean is_success = false;

    File file;

         if(SdrmInterface.pThis == null            ){                                                                }
    else if((file = new File(getStoragePath(SdrmInterface.storage_dir) + file_name)) == null){                                                                }
    else                                            {
        is_success = file.delete();
    }
    return(is_success);
}

/**
 * jniGetState is package-private so ServerThread can poll the state directly.
 */
private native int jniInit(String access_url, String licence_url, String key_url, String data_url, String storage_dir, String mac_addr);
private native int jniTerm();
final native int jniGetState();
private native int jniGetError();
private native int jniGetResult();
private native int jniStart
(
    String buy_no,
    String item_no,
    int item_id,
    int shop_id,
    int seller_id,
    int end_page,
    int cal_page,
    String login_id,
    String login_pass,
    String format
);
private native int jniLoadBook(byte [] data);
private native int jniStop();
private native int jniGetMediaSizeMax();
private native int jniGetMediaSizeSequence(int request_offset);
private native int jniSeekMedia(int request_offset);
private native int jniReadMedia(byte [] buff, int buff_offset, int length, int request_offset);
private native int jniGetBookPageMax();
private native int jniGetBookComaMax(int page);
private native int jniReadBookComa(byte [] buff, int request_width, int request_height, int page, int coma, boolean spread);
private native String jniGetBookComaType(int request_width, int request_height, int page, int coma, boolean spread);
private native int jniGetBookComaSize(int request_width, int request_height, int page, int coma, boolean spread);
private native String jniGetBookMetaData();
private native String jniGetBookFirstTag();
private native String jniGetBookLastTag();
private native String jniGetBookTag(int page, int coma);
private native String jniGetBookFileType(String file_name);
private native int jniReadBookFile(byte [] buff, String file_name);
private native int jniGetBookFileSize(String file_name);
private static native int jniValidDrmName(String storage_dir, String mac_addr, int item_id, int shop_id, int seller_id, String item_no, long cur_time);
private static native int jniRemoveDrmName(String storage_dir, String mac_addr, int item_id, int shop_id, int seller_id, String item_no);
private static native int jniExistDrmName(String storage_dir, String mac_addr, int item_id, int shop_id, int seller_id, String item_no);
private static native int jniGetSizeMaxDrmName(String storage_dir, String mac_addr, int item_id, int shop_id, int seller_id, String item_no);
private static native int jniGetSizeSequenceDrmName(String storage_dir, String mac_addr, int item_id, int shop_id, int seller_id, String item_no);

public String
getURL()
{
    return(SdrmInterface.ACCESS_URL);
}

/**
 * Prefixes the external storage root unless dir already starts with it; for example a root of
 * "/sdcard" and a dir of "files/" give "/sdcard/files/".
 */
private static String
getStoragePath(
    String dir
)
{
    String path = Environment.getExternalStorageDirectory().getPath();

    if(dir.startsWith(path)){
        println("storage dir["+dir+"]");
    }else{
        println("storage["+path+"] / dir["+dir+"]");
        dir = path + "/" + dir;
    }
    return(dir);
}

private int
init()
{
    String licence_url = drm_server + SdrmInterface.LICENCE_DIR;
    String key_url = drm_server + SdrmInterface.CONTENT_KEY_DIR;
    String data_url = content_server + SdrmInterface.CONTENT_DATA_DIR;
    println("licence url["+licence_url+"]");
    println("content key url["+key_url+"]");
    println("content data url["+data_url+"]");
    
    int result = jniInit(SdrmInterface.ACCESS_URL, licence_url, key_url, data_url, getStoragePath(SdrmInterface.storage_dir), SdrmInterface.mac_address);
    return(result);
}

private int
term()
{
    return(jniTerm());
}

/**
 * The local server is started before native decoding begins, so a listener exists when requests
 * arrive; the content type and read offset are reset first as well.
 */
public int
open(
    SdrmInterface$CONTENT_TYPE con_type,
    String buy_no,
    String item_no,
    int item_id,
    int seller_id,
    int shop_id,
    int end_page,
    int cal_page,
    String login_id,
    String login_id_pass
)
{
    println("open(" + con_type + ", " + buy_no + ", " + item_no
        + ", " + item_id + ", " + seller_id + ", " + shop_id
        + ", " + end_page + ", " + cal_page + ", " + login_id + ", " + login_id_pass + ")");
    
    SdrmInterface$LocalServer.start();
    SdrmInterface.content_type = con_type;
    SdrmInterface.media_pos = 0;
    int result = jniStart(buy_no, item_no, item_id, seller_id, shop_id, end_page, cal_page, login_id, login_id_pass, "ok");
    if(result < 0){
        println("open() error :: res["+ result + "]");
    }
    return(result);
}

/**
 * Only book content may be loaded from bytes; any other type returns RESULT_ILLIGAL_ARGUMENT
 * (-101) without starting the server.
 */
public int
open(
    SdrmInterface$CONTENT_TYPE con_type,
    byte data[]
)
{
    println("open(" + con_type + ", " + data + ")");
    
    int result = SdrmInterface$RESULT.RESULT_SUCCESS.value();
    if(con_type != SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_BOOK){
        result = SdrmInterface$RESULT.RESULT_ILLIGAL_ARGUMENT.value();
    }else{
        SdrmInterface$LocalServer.start();
        SdrmInterface.content_type = con_type;
        SdrmInterface.media_pos = 0;
        result = jniLoadBook(data);
        if(result < 0){
            println("open() error :: res["+ result + "]");
        }
    }
    return(result);
}

/**
 * Native decoding is stopped first, then the server is ended whatever the result; the returned
 * value is the native stop result.
 */
public 
int
close()
{
    int result = jniStop();
    if(result < 0){
        println("close() error :: res["+ result + "]");
    }
    SdrmInterface.media_pos = 0;
    SdrmInterface$LocalServer.term();
    return(result);
}

private int
getError()
{
    return(jniGetError());
}

private int
getResult()
{
    return(jniGetResult());
}

/**
 * Unknown codes map to ERROR_CODE_UNKNOWN, RESULT_SUCCESS and STATE_ERROR respectively, per each
 * enum's valueOf.
 */
public
SdrmInterface$ERROR
getSdrmError()
{
    return(SdrmInterface$ERROR.valueOf(getError()));
}

public
SdrmInterface$RESULT
getSdrmResult()
{
    return(SdrmInterface$RESULT.valueOf(getResult()));
}

public
SdrmInterface$STATE
getSdrmState()
{
    return(SdrmInterface$STATE.valueOf(getState()));
}

/**
 * Raw native state number that the worker threads poll.
 */
final
int
getState()
{
    return(jniGetState());
}

/**
 * Only stores the values, which the next request without a Range offset reads; always returns 0.
 */
public
int
setBookComa(
    int page,
    int coma
)
{
    println("setBookComa(" + page + ", " + coma + ")");
    
    SdrmInterface.book_page = page;
    SdrmInterface.book_coma = coma;
    return(0);
}

public
int
setBookPage(
    int page
)
{
    println("setBookPage(" + page + ")");
    
    return(setBookComa(page, 0));
}

/**
 * Native page and coma counts, passed through unchanged.
 */
public
int
getBookComa(
    int page
)
{
    return(jniGetBookComaMax(page));
}

public
int
getBookPage()
{
    return(jniGetBookPageMax());
}

public
String
getBookTag(
    int page,
    int coma
)
{
    println("getBookTag(" + page + ", " + coma + ")");
    
    return(jniGetBookTag(page, coma));
}

public
String
getBookFirstTag()
{
    return(jniGetBookFirstTag());
}

public
String
getBookLastTag()
{
    return(jniGetBookLastTag());
}

/**
 * The native string holds lines split by "\n", each with a key and value split by "\r"; lines that
 * do not split into exactly two non-empty parts are skipped, and the title, subtitle and publisher
 * keys are replaced by Japanese labels. For example "title\rABC\nx\r" yields one two-element
 * entry, [タイトル, ABC].
 */
public
ArrayList
getBookMetaData()
{
    ArrayList list = new ArrayList();
    ArrayList item;

    String metaStr = jniGetBookMetaData();
    if(metaStr != null){
        String[] lines = metaStr.split("\n");
        for(String line: lines){
            String[] meta = line.split("\r");
            if((meta.length == 2 ) &&
               (meta[0].length() > 0) &&
               (meta[1].length() > 0)){
                  item = new ArrayList();
                  if("title".equals(meta[0])){
                      item.add("タイトル");
                  } else if("subtitle".equals(meta[0])){
                      item.add("サブタイトル");
                  } else if("publisher".equals(meta[0])){
                      item.add("出版社");
                  } else {
                    item.add(meta[0]);
                  }
                  item.add(meta[1]);
                  list.add(item);
              }
        }
    }
    return(list);
}

/**
 * Both parameters are only logged; the result is true only in landscape with the stored spread
 * flag set.
 */
public
boolean
isBookSpread(
    int window_width,
    boolean spread
)
{
    println("isBookSpread(" + window_width + ", " + spread + ")");
    boolean isSpread = ((SdrmInterface.book_orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)&&(SdrmInterface.book_spread));
    return(isSpread);
}

/**
 * Only stores the size, which each native coma call receives; always returns 0.
 */
public
int
setBookRegion(
    int request_width,
    int request_height
)
{
    println("setBookRegion(" + request_width + ", " + request_height + ")");
    
    SdrmInterface.book_width = request_width;
    SdrmInterface.book_height = request_height;
    return(0);
}

/**
 * Orientation and spread are combined into one flag at each coma call.
 */
public
int
setBookSpread(
    int orientation,
    boolean spread
)
{
    println("setBookSpread(" + orientation + ", " + spread + ")");
    
    SdrmInterface.book_orientation = orientation;
    SdrmInterface.book_spread = spread;
    return(SdrmInterface$RESULT.RESULT_SUCCESS.value());
}

/**
 * Fills buff with one coma; BookThread requires the count to equal getBookComaSize for the same
 * page and coma, so the view settings must not change between the two calls.
 */
final
int
readBookComa(
    byte buff[],
    int page,
    int coma
)
{
    println("readBookComa(" + buff + ", " + page + ", " + coma + ")");
    
    boolean spread = ((SdrmInterface.book_orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)&&(SdrmInterface.book_spread));
    println("spread["+spread+"]");

    int result = jniReadBookComa(buff, SdrmInterface.book_width, SdrmInterface.book_height, page, coma, spread);
    if(result < 0){
        println("jniReadBookComa() error :: res["+ result + "]");
    }
    return (result);
}

final
int
getBookComaSize(
    int page,
    int coma
)
{
    println("getBookComaSize(" + page + ", " + coma + ")");
    
    boolean spread = ((SdrmInterface.book_orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)&&(SdrmInterface.book_spread));
    println("spread["+spread+"]");
    
    int size = jniGetBookComaSize(SdrmInterface.book_width, SdrmInterface.book_height, page, coma, spread);
    if(size < 0){
        println("jniGetBookComaSize() error :: size["+ size + "]");
    }
    return (size);
}

final
String
getBookComaType(
    int page,
    int coma
)
{
    println("getBookComaType(" + page + ", " + coma + ")");
    
    boolean spread = ((SdrmInterface.book_orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)&&(SdrmInterface.book_spread));
    println("spread["+spread+"]");
    
    String type = jniGetBookComaType(SdrmInterface.book_width, SdrmInterface.book_height, page, coma, spread);
    println("jniGetBookComaType() type["+type+"]");
    // A null native type is served as XHTML.
    if(type == null){
      type = "application/xhtml+xml";
    }
    return(type);
}

final
String
getBookFileType(
    String file_name
)
{
    println("getBookFileType(" + file_name + ")");
    String type = jniGetBookFileType(file_name);
    println("jniGetBookFileType() type["+type+"]");
    
    // Fallback by substring match, first match wins; "style.css" gets text/css, and any other name
    // stays null, which BookThread answers with 500.
    if(type == null){
        String [][] this_types = {
            { ".css"    , "text/css" },
            { ".jpg"    , "image/jpeg" },
        };
        
        for(String [] curr_types : this_types){
            if(file_name.indexOf(curr_types[0]) >= 0){
                type = curr_types[1];
                break;
            }
        }
    }
    return(type);
}

final
int
readBookFile(
    byte buff[],
    String file_name
)
{
    println("readBookFile(" + buff + ", " + file_name + ")");

    int result = jniReadBookFile(buff, file_name);
    if(result < 0){
        println("jniReadBookFile() error :: res["+ result + "]");
    }
    
    return (result);
}

final
int
getBookFileSize(
    String file_name
)
{
    println("getBookFileSize(" + file_name + ")");
    
    int size = jniGetBookFileSize(file_name);
    if(size < 0){
        println("jniGetBookFileSize() error :: size["+ size + "]");
    }
    return (size);
}

/**
 * Total media size in bytes from the native module; MediaThread treats it as the full length.
 */
final
int
getMediaDuration()
{
    return (jniGetMediaSizeMax());
}

/**
 * Bytes available from the current read offset.
 */
private
int
getMediaAvailable()
{
    return (jniGetMediaSizeSequence(SdrmInterface.media_pos));
}

/**
 * Bytes available from the given offset; MediaThread compares this with its start threshold.
 */
final
int
getMediaAvailable(
    int request_pos
)
{
    println("getMediaAvailable(" + request_pos + ")");
    
    return(jniGetMediaSizeSequence(request_pos));
}

final
int
getMediaSeek()
{
    return(SdrmInterface.media_pos);
}

/**
 * The native seek returns the offset actually reached, which becomes media_pos only when it is not
 * negative.
 */
final
int
setMediaSeek(
    int request_pos
)
{
    println("setMediaSeek(" + request_pos + ")");
    
    int result = jniSeekMedia(request_pos);
    if(result < 0){
        println("setMediaSeek() error :: res["+ result + "]");
    }else{
        SdrmInterface.media_pos = result;
    }
    return(result);
}

/**
 * Reads at media_pos and advances it by the count read, so each call continues where the previous
 * one stopped.
 */
final
int
readMedia(
    byte buff[],
    int offset,
    int length
)
{
    int result = jniReadMedia(buff, offset, length, SdrmInterface.media_pos);
    if(result < 0){
        println("jniReadMedia() error :: res["+ result + "]");
    }else{
        SdrmInterface.media_pos += result;
    }
    return(result);
}

/**
 * Percentage of the content reached or buffered, truncated; for example an offset of 20000, 30000
 * available after it and a total of 100000 give 50.
 */
public
int
getMediaAvailableRate()
{
    return((int)((((float)SdrmInterface.media_pos + jniGetMediaSizeSequence(SdrmInterface.media_pos)) / (float)jniGetMediaSizeMax())*100));
}

/**
 * The current time in milliseconds goes to the native check, and only a result of 0 counts as
 * valid.
 */
public static
boolean
valid(
    String storage_dir,
    int item_id,
    int seller_id,
    int shop_id,
    String item_no
)
{
    println("valid(" + item_id + ", " + seller_id + ", " + shop_id + ", " + item_no + ")");
    
    boolean is_valid = false;

    int result = jniValidDrmName(SdrmInterface.getStoragePath(storage_dir), SdrmInterface.mac_address, item_id, seller_id, shop_id, item_no, System.currentTimeMillis());
    if(result != 0){
        SdrmInterface.println("valid() error :: res["+ result + "]");
    }else{
        is_valid = true;
    }
    return(is_valid);
}

/**
 * True only when the native result is 0; negative results are logged, and positive ones return
 * false silently.
 */
public static
boolean
remove(
    String storage_dir,
    int item_id,
    int seller_id,
    int shop_id,
    String item_no
)
{
    println("remove(" + item_id + ", " + seller_id + ", " + shop_id + ", " + item_no + ")");
    
    boolean is_remove = false;

    int result = jniRemoveDrmName(SdrmInterface.getStoragePath(storage_dir), SdrmInterface.mac_address, item_id, seller_id, shop_id, item_no);
    if(result < 0){
        SdrmInterface.println("remove() error :: res["+ result + "]");
    }
    if(result == 0){
        is_remove = true;
    }
    return(is_remove);
}

/**
 * True only when the native check returns 0.
 */
public static
boolean
exist(
    String storage_dir,
    int item_id,
    int seller_id,
    int shop_id,
    String item_no
)
{
    println("exist(" + item_id + ", " + seller_id + ", " + shop_id + ", " + item_no + ")");
    
    boolean is_exist = false;

    int result = jniExistDrmName(SdrmInterface.getStoragePath(storage_dir), SdrmInterface.mac_address, item_id, seller_id, shop_id, item_no);
    if(result != 0){
        SdrmInterface.println("exist() error :: res["+ result + "]");
    }else{
        is_exist = true;
    }
    return(is_exist);
}

/**
 * Total size of a stored item; a negative value is a native error code.
 */
public static
int
duration(
    String storage_dir,
    int item_id,
    int seller_id,
    int shop_id,
    String item_no
)
{
    println("duration(" + item_id + ", " + seller_id + ", " + shop_id + ", " + item_no + ")");
    
    int duration = jniGetSizeMaxDrmName(SdrmInterface.getStoragePath(storage_dir), SdrmInterface.mac_address, item_id, seller_id, shop_id, item_no);
    if(duration < 0){
        SdrmInterface.println("duration() error :: res["+ duration + "]");
    }
    return (duration);
}

/**
 * Decoded size available for a stored item; a negative value is a native error code.
 */
public static
int
available(
    String storage_dir,
    int item_id,
    int seller_id,
    int shop_id,
    String item_no
)
{
    println("available(" + item_id + ", " + seller_id + ", " + shop_id + ", " + item_no + ")");
    
    int result = jniGetSizeSequenceDrmName(SdrmInterface.getStoragePath(storage_dir), SdrmInterface.mac_address, item_id, seller_id, shop_id, item_no);
    if(result < 0){
        SdrmInterface.println("available() error :: res["+ result + "]");
    }
    return(result);
}

/**
 * Closes, then terminates the native side, then clears pThis, so the next getInstance builds a new
 * instance.
 */
public
void
destroy()
{
    if(SdrmInterface.pThis != null){
        int result = SdrmInterface.pThis.close();
             if(result < 0){
                 SdrmInterface.println("    -> close() error :: res["+ result + "]");
             }
        result = SdrmInterface.pThis.term();
             if(result < 0){
                 SdrmInterface.println("    -> term() error :: res["+ result + "]");
             }
             SdrmInterface.pThis = null;
    }
}

/**
 * The body is empty, so every log call discards its message, though callers still build the
 * strings.
 */
static void println(String st)
{
}
}
