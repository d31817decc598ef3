/*
 * Streams decrypted media to one HTTP client as a 206 partial response that begins at the
 * requested byte offset. run() waits in stages on the shared SdrmInterface state. It waits until
 * the download is requested, seeks the decoder to the range start, waits again, and then waits
 * until enough decoded bytes are available. After that it sends headers and copies readMedia
 * output to the socket until the promised length is sent. The read offset lives in
 * SdrmInterface.media_pos, which setMediaSeek and readMedia change, and ServerThread ends the
 * previous MediaThread before starting a new one. Cleanup closes the request's stream and socket.
 */
package jp.obneza;

import static jp.obneza.SdrmInterface.pThis;
import static jp.obneza.SdrmInterface.println;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class
SdrmInterface$LocalServer$MediaThread
extends
    Thread
{
    /**
     * Wait values are milliseconds; DATA_START_SIZE is how many decoded bytes must be available
     * from the start offset before headers are sent.
     */
    private static final int CONNECT_START_WAIT = 50;
    private static final int DATA_START_WAIT = 50;
    private static final int DATA_START_SIZE = 32768;
    private static final int DATA_READ_WAIT = 10;
    private static final int TERM_WAIT = 3000;
    
    SdrmInterface$LocalServer$RequestInfomation media_req_info = null;
    /**
     * Volatile because term() clears it from another thread while the wait and transfer loops test
     * it.
     */
    private volatile boolean isRunning = true;
    
    public
    SdrmInterface$LocalServer$MediaThread(
        SdrmInterface$LocalServer$RequestInfomation media_req_info
    )
    {
        super();
        
        println("MediaThread#MediaThread(" + media_req_info + ")");

        this.media_req_info = media_req_info;
        this.isRunning = true;
    }
    
    public
    void
    run()
    {
        println("MediaThread#run()");
        
        // One 64 KB buffer is reused for every readMedia call.
        byte buff[] = new byte[65536];
        PrintStream ps = null;
        OutputStream os = null;
        int state = 0;
        // Working copy of the threshold, lowered below when little content remains.
        int data_start_size = DATA_START_SIZE;
        
        try{
            state = pThis.getState();
            // Total content size in bytes, the basis for Content-Length and Content-Range.
            int duration = pThis.getMediaDuration();
            int skip_byte = 0;
            // First wait keeps polling while the state lies from STATE_START (3) to
            // STATE_DAT_REQUEST (8), re-reading the size each pass; any state below 3, including
            // negative errors, or above 8 ends it.
            while(true){
                if(state < SdrmInterface.STATE_START         ){   break;  }
                if(state > SdrmInterface.STATE_DAT_REQUEST){   break;  }
                println("MediaThread#run() first wait getState() :: state[" + state + "]");
                try{ Thread.sleep(CONNECT_START_WAIT);     }
                catch(Exception e){
                    println("MediaThread#run() Thread.sleep() error :: " + e);
                    e.printStackTrace();
                }
                state = pThis.getState();
                duration = pThis.getMediaDuration();
            }
            println("MediaThread#run() pos["+this.media_req_info.range_start+"] size[" + duration + "] state[" + state + "]");
            // setMediaSeek returns the offset actually reached, which can precede the request, and
            // skip_byte is the gap dropped from the first chunk later; for example a request for
            // 1000 that seeks to 512 skips 488 bytes.
            if((state >= SdrmInterface.STATE_DAT_REQUEST)&&(state <= SdrmInterface.STATE_DAT_COMPLETE)){
            // seek
                int res = pThis.setMediaSeek(this.media_req_info.range_start);
                skip_byte = this.media_req_info.range_start - res;
                println("MediaThread#run()    -> seek req["+this.media_req_info.range_start+"] -> res["+res+"]");
            }
            state = pThis.getState();
            // Same state range as the first wait, now waiting for decoding to move past the
            // request stage after the seek.
            while(true){
                if(state < SdrmInterface.STATE_START        )break;
                if(state > SdrmInterface.STATE_DAT_REQUEST)break;
                println("MediaThread#run() seek wait getState() :: state[" + state + "]");
                try{ Thread.sleep(DATA_START_WAIT);    }
                catch(Exception e){
                    println("MediaThread#run() Thread.sleep() error :: " + e);
                    e.printStackTrace();
                }
                state = pThis.getState();
            }
            state = pThis.getState();
            // 閾値変更
            if((duration - this.media_req_info.range_start) < data_start_size){
                data_start_size = (duration - this.media_req_info.range_start);
            }
            // 閾値待ち
            while(true){
                // Ends when term() clears isRunning, when the state leaves 8..10, or when the
                // bytes available from the start offset reach the threshold; availability is
                // checked only after a sleep, so there is always at least one 50 ms pause.
                if(this.isRunning           == false)break;
                if(state                < SdrmInterface.STATE_DAT_REQUEST)break;
                if(state                > SdrmInterface.STATE_DAT_COMPLETE)break;
                println("MediaThread#run() start wait getState() :: state[" + state + "]");
                try{ Thread.sleep(DATA_START_WAIT);    }
                catch(Exception e){
                    println("MediaThread#run() Thread.sleep() error :: " + e);
                    e.printStackTrace();
                }
                if(pThis.getMediaAvailable(this.media_req_info.range_start) >= data_start_size)break;
                state = pThis.getState();
            }
            os = this.media_req_info.socket.getOutputStream();
            ps = new PrintStream(os);

            println("MediaThread#run()    -> head send run[" + this.isRunning + "] state[" + state + "]");
            // A stopped thread or a state outside STATE_DAT_REQUEST..STATE_DAT_COMPLETE answers
            // 400; a negative read offset answers 500.
            if((this.isRunning == false)||
               (state                < SdrmInterface.STATE_DAT_REQUEST)||
               (state                > SdrmInterface.STATE_DAT_COMPLETE)){
                ps.print("HTTP/1.1 400 Bad Request" + "\r\n");
                ps.print("\r\n");
            }else{
                if(pThis.getMediaSeek() < 0){
                    ps.print("HTTP/1.1 500 Internal Server Error" + "\r\n");
                    ps.print("\r\n");
                }else{
                    // For a size of 100000 and a start of 20000 this sends Content-Length 80000
                    // and Content-Range bytes 20000-99999/100000.
                    ps.print("HTTP/1.1 206 Partial Content" + "\r\n");
                    ps.print("Accept-Ranges: bytes" + "\r\n");
                    ps.print("Content-Length: " + (duration - this.media_req_info.range_start) + "\r\n");
                    ps.print("Content-Range: bytes " + this.media_req_info.range_start + "-" + (duration - 1) + "/" + duration + "\r\n");
                    ps.print("Connection: close" + "\r\n");
                    ps.print("Content-Type: video/x-m4v" + "\r\n");
                    ps.print("\r\n");
                    // Memory copy of the headers, built only to log them.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    PrintStream ps2 = new PrintStream(baos);
                    ps2.print("HTTP/1.1 206 Partial Content" + "\r\n");
                    ps2.print("Accept-Ranges: bytes" + "\r\n");
                    ps2.print("Content-Length: " + (duration - this.media_req_info.range_start) + "\r\n");
                    ps2.print("Content-Range: bytes " + this.media_req_info.range_start + "-" + (duration - 1) + "/" + duration + "\r\n");
                    ps2.print("Connection: close" + "\r\n");
                    ps2.print("Content-Type: video/x-m4v" + "\r\n");
                    ps2.print("\r\n");
                    ps2.flush();
                    println(baos.toString());
                    try{
                        ps2.close();
                        baos.close();
                    }
                    catch(Exception e){
                          e.printStackTrace();
                    }
                }
            }
            ps.flush();
// 転送ループ
            state = pThis.getState();
            println("MediaThread#run()    -> body send run[" + this.isRunning + "] state[" + state + "]");
            // total_byte counts bytes actually written after the skip; body_size is the
            // Content-Length just promised.
            int total_byte = 0;
            int body_size = duration - this.media_req_info.range_start;
            
            while(true){
                if(this.isRunning == false)break;
                if(state < SdrmInterface.STATE_DAT_REQUEST)break;
                if(state > SdrmInterface.STATE_DAT_COMPLETE)break;
                // readMedia reads at media_pos and advances it by the count returned.
                int read_size = pThis.readMedia(buff, 0, buff.length);
                // A negative count is a native error and ends the transfer; zero means nothing is
                // decoded yet, so the loop sleeps 10 ms and tries again.
                if(read_size < 0){
                    println("MediaThread#run()    -> body send read_size[" + read_size + "] error");
                    state = pThis.getState();
                    this.isRunning = false;
                    break;
                }else if(read_size == 0){
                    println("MediaThread#run()    -> body send read_size[" + read_size + "] zero");
                    try{ Thread.sleep(DATA_READ_WAIT);   }
                    catch(Exception e){
                        println("MediaThread#run() Thread.sleep() error :: " + e);
                        e.printStackTrace();
                    }
                }else{
                    try{
                        // The leading skip_byte bytes are dropped once, then skip_byte is reset so
                        // every later chunk is sent whole.
                        os.write(buff, skip_byte, read_size - skip_byte);
                        total_byte += (read_size - skip_byte);
                        skip_byte = 0;
                    }catch(Exception e){
                        e.printStackTrace();
                        state = pThis.getState();
                        this.isRunning = false;
                        break;
                    }
                    // Checked after each write, so the transfer ends on the first chunk that
                    // brings the total to body_size or beyond.
                    if(total_byte >= body_size){
                        println("MediaThread#run()    -> body send end["+ total_byte +"/"+ body_size +"]");
                        // 全データ送信後に 64KB の 0 埋めデータを続けて送る
                        byte padding[] = new byte[65536];
                        os.write(padding);
                        state = pThis.getState();
                        
                        this.isRunning = false;
                        break;
                    }
                }
                // The state is re-read each pass so the loop ends once decoding leaves 8..10, for
                // example on STATE_STOP (11).
                state = pThis.getState();
            }
        }
        catch(Exception e){
            println("MediaThread#run() error :: " + e);
            e.printStackTrace();
        }
        finally{
            println("MediaThread#run()    -> finally");
            println("MediaThread#run()    -> isRunning[" + this.isRunning + "] state[" + state + "]");
            // Cleared before closing so ServerThread's term() call on this thread returns at once.
            this.isRunning = false;
            try{
                if(os != null) os.close();
                if(ps != null) ps.close();
                media_req_info.is.close();
                media_req_info.socket.close();
            }
            catch(Exception ex){
                println("MediaThread#run() sock.close() error :: " + ex);
                ex.printStackTrace();
            }
            finally{
                media_req_info.is = null;
                media_req_info.socket = null;
            }
            System.gc();
        }
    }
    
    /**
     * Does nothing if run() has already finished; otherwise clears the flag, which ends the wait
     * and transfer loops at their next check, then interrupts and waits up to TERM_WAIT ms.
     */
    public
    void
    term()
    {
        println("MediaThread#term()");
        
        if(this.isRunning){
            this.isRunning = false;
            println("MediaThread#term() -> interrupt()");
            this.interrupt();
            try{ this.join(TERM_WAIT);   }
            catch(Exception e){
                println("MediaThread#term() this.join() error ::" + e);
                e.printStackTrace();
            }
        }
    }
}
