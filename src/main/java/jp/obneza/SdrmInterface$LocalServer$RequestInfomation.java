/*
 * Reads and parses one HTTP request from an accepted socket inside the constructor. It extracts
 * the path after "GET /" and the start offset of a Range header. When no start offset is given, it
 * copies the current book page and coma from SdrmInterface. Any exception nulls socket and is,
 * which ServerThread detects by comparing request_info.socket with the accepted socket and then
 * skips the request. The public fields are shared with the worker threads, which close the stream
 * and socket and null them when done.
 */
package jp.obneza;

import static jp.obneza.SdrmInterface.println;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

class
SdrmInterface$LocalServer$RequestInfomation
{
    private static final String REQUEST_PATH_PREFIX = "GET /";
    private static final String REQUEST_PATH_SUFFIX = "HTTP";
    private static final String REQUEST_RANGE = "Range: bytes=";
    
    public Socket socket = null;
    public InputStream is = null;
    public String request = null;
    public String path = null;
    /**
     * Byte offset parsed from "Range: bytes=N-"; 0 when the header is absent.
     */
    public int range_start = 0;
    public int page = 0;
    public int coma = 0;

    public
    SdrmInterface$LocalServer$RequestInfomation(
        Socket socket
    )
    {
        ByteArrayOutputStream baos = null;
        
        try{
            this.socket = socket;
            this.is = socket.getInputStream();
            this.request = "";
            this.path = null;
            this.range_start = 0;
            this.page = 0;
            this.coma = 0;

            // The header is read one byte at a time into at most 1024 bytes, so nothing past the
            // blank line is consumed.
            byte buff[] = new byte[1024];
            int idx = 0;
            int ch;
            
            baos = new ByteArrayOutputStream();
            
            // ヘッダ終端(CRLFCRLF)またはバッファ上限まで読み込む
            while(true){
                if((ch = this.is.read()) < 0           ){   baos.write(buff, 0, idx); break;  }
                buff[idx] = (byte)ch;
                // Matches CR LF CR LF ending at idx; buff[0..idx-1] is kept, so the final LF is
                // not part of the stored request.
                if((idx > 3)&&            
                    buff[idx - 3] == '\r' &&            
                    buff[idx - 2] == '\n' &&            
                    buff[idx - 1] == '\r' &&            
                    buff[idx    ] == '\n'        ){       baos.write(buff, 0, idx); break; }
                if(idx == (buff.length - 1)          ){   baos.write(buff, 0, idx); break;  }
                idx++;
            }
            this.request = baos.toString();
            println(this.request);
            // The path lies between "GET /" and the space before "HTTP", so "GET /a.css HTTP/1.1"
            // gives "a.css"; a result of length 0 or 1, as from "GET / HTTP/1.1", becomes null,
            // which BookThread treats as a page/coma request.
            int start = this.request.indexOf(REQUEST_PATH_PREFIX) + REQUEST_PATH_PREFIX.length();
            int end = this.request.indexOf(REQUEST_PATH_SUFFIX) - 1;
            try{
                this.path = this.request.substring(start, end);
                if(this.path.length() <= 1){
                    this.path = null;
                }
            }
            catch(Exception e){
                e.printStackTrace();
                this.path = null;
            }
            println("path[" + this.path + "]");
            
            // The number runs up to the first '-' after the header name, so "Range: bytes=20000-"
            // gives 20000; a parse failure throws into the outer catch, which resets the fields.
            this.range_start = this.request.indexOf(REQUEST_RANGE);
            if(this.range_start >= 0){
                this.range_start = Integer.parseInt(this.request.substring(this.range_start + REQUEST_RANGE.length(), this.request.indexOf("-", this.range_start)));
            }
            if(this.range_start < 0){
                this.range_start = 0;
            }
            println("range_start[" + this.range_start + "]");
            // Only requests starting at offset 0 take the stored page and coma; any other offset
            // leaves both at 0.
            if(this.range_start == 0){
                this.page = SdrmInterface.book_page;
                this.coma = SdrmInterface.book_coma;
            }
            println("page[" + this.page + "] coma[" + this.coma + "]");
        }
        catch(Exception e){
            println("RequestInfomation#RequestInfomation() error :: " + e);
            e.printStackTrace();
            this.socket = null;
            this.is = null;
            this.request = null;
            this.range_start = 0;
            this.page = 0;
            this.coma = 0;
        }
        finally{
            println("RequestInfomation#RequestInfomation()    -> finally");
            // baos is still null if getInputStream threw, in which case the close throws and is
            // only logged.
            try{ baos.close();                       }
            catch(Exception ex){
                  println("RequestInfomation#RequestInfomation() sock.close() error :: " + ex);
                  ex.printStackTrace();
            }
        }
    }
}
