/*
 * Serves one HTTP request for book content on its own thread. run() polls the shared SdrmInterface
 * instance until its state passes STATE_DAT_DOWNLOAD. It then asks for the MIME type and byte size
 * of either a page/coma pair or a named file, writes a status line and headers, reads the whole
 * body into one buffer and writes it out. ServerThread creates and starts it, reads isRunning to
 * learn when it has finished, and may call term() to stop it. Cleanup closes the request's stream
 * and socket and nulls those references in the shared request info.
 */
package jp.obneza;

import static jp.obneza.SdrmInterface.pThis;
import static jp.obneza.SdrmInterface.println;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class
SdrmInterface$LocalServer$BookThread
extends
    Thread
{
    /**
     * TERM_WAIT is how many milliseconds term() waits for run() to end after interrupting it;
     * COMPLETE_WAIT is the polling interval while waiting for decryption.
     */
    private static final int TERM_WAIT = 3000;
    private static final int COMPLETE_WAIT = 50;
    
    /**
     * Parsed request; a null path means the page and coma fields select the content.
     */
    SdrmInterface$LocalServer$RequestInfomation book_req_info = null;
    /**
     * Volatile because term() and ServerThread's wait loop in createBookThread read and write it
     * from other threads while run() updates it.
     */
    volatile boolean isRunning = true;
    
    public
    SdrmInterface$LocalServer$BookThread(
        SdrmInterface$LocalServer$RequestInfomation book_req_info
    )
    {
        println("BookThread#BookThread(" + book_req_info + ")");
        
        this.book_req_info = book_req_info;
        this.isRunning = true;
    }
    
    public
    void
    run()
    {
        println("BookThread#run()");
        
          OutputStream os = null;
          PrintStream ps = null;
          int state = 0;
          
          try{
              // Leaves only once the state is above STATE_DAT_DOWNLOAD (9), so 10 or higher;
              // negative error states keep it polling every 50 ms. An interrupt from term() only
              // wakes the sleep, which is caught, so the loop keeps waiting.
              state = pThis.getState();
              // 復号完了まで待機
              while(true){
                  if(state > SdrmInterface.STATE_DAT_DOWNLOAD)break;
                  println("BookThread#run() complete wait getState() :: state[" + state + "]");
                  try{ Thread.sleep(COMPLETE_WAIT);    }
                  catch(Exception e){
                      println("BookThread#run() Thread.sleep() error :: " + e);
                      e.printStackTrace();
                  }
                  state = pThis.getState();
              }
              println("BookThread#run() state[" + state + "]");
              String type;
              int size;
              // Page/coma lookups also use the view size, orientation and spread flag stored on
              // SdrmInterface, so those must be set before the request arrives.
              if(this.book_req_info.path == null){
                type = pThis.getBookComaType(this.book_req_info.page, this.book_req_info.coma);
                size = pThis.getBookComaSize(this.book_req_info.page, this.book_req_info.coma);
                println("BookThread#run()    -> body send coma type[" + type + "] size[" + size + "]");
              }else{
                type = pThis.getBookFileType(this.book_req_info.path);
                size = pThis.getBookFileSize(this.book_req_info.path);
                println("BookThread#run()    -> body send file type[" + type + "] size[" + size + "]");
              }

              os = this.book_req_info.socket.getOutputStream();
              ps = new PrintStream(os);
              
              println("BookThread#run()    -> head send run[" + this.isRunning + "] state[" + state + "]");
              // isRunning is false here only if term() ran first, which gets a 400 with no body.
              if(isRunning){
                  // A size of zero or less (native error codes are negative) or a missing type
                  // answers 500 and clears isRunning, so the body step is skipped.
                  if((size <= 0)||(type == null)){
                      ps.print("HTTP/1.1 500 Internal Server Error" + "\r\n");
                      ps.print("\r\n");
                      this.isRunning = false;
                  }else{
                      ps.print("HTTP/1.1 200 OK" + "\r\n");
                      ps.print("Accept-Ranges: bytes" + "\r\n");
                      ps.print("Content-Length: " + size + "\r\n");
                      ps.print("Connection: close" + "\r\n");
                      ps.print("Content-Type: " + type + "\r\n");
                      ps.print("\r\n");
                      // A second copy of the headers goes to a memory buffer only so they can be
                      // passed to println.
                      ByteArrayOutputStream baos = new ByteArrayOutputStream();
                      PrintStream ps2 = new PrintStream(baos);
                      ps2.print("HTTP/1.1 200 OK" + "\r\n");
                      ps2.print("Accept-Ranges: bytes" + "\r\n");
                      ps2.print("Content-Length: " + size + "\r\n");
                      ps2.print("Connection: close" + "\r\n");
                      ps2.print("Content-Type: " + type + "\r\n");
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
              }else{
                  ps.print("HTTP/1.1 400 Bad Request" + "\r\n");
                  ps.print("\r\n");
              }
              // Flushing pushes the headers onto the socket before the body is written directly to
              // os.
              ps.flush();
              
              println("BookThread#run()    -> body send run[" + this.isRunning + "]");
              if(isRunning){
                  // The buffer is sized from the earlier size query, and the read must return
                  // exactly that count or nothing is written; for example a reported size of 2048
                  // with a read of 2000 sends no body after a Content-Length of 2048.
                  byte buff[] = new byte[size];
                  int read_size = 0;
                  if(this.book_req_info.path == null){
                      read_size = pThis.readBookComa(buff, this.book_req_info.page, this.book_req_info.coma);
                  }else{
                      read_size = pThis.readBookFile(buff, this.book_req_info.path);
                  }
                  if(read_size != size){
                      println("BookThread#run()    -> body send res[" + read_size + "] error");
                      this.isRunning = false;
                  }else{
                      try{
                              os.write(buff);
                              if(type.startsWith("application")){println("BookThread#run() type["+type+"] buff["+new String(buff, "UTF-8")+"]");};
                      }
                      catch(Exception e){
                            e.printStackTrace();
                            this.isRunning = false;
                      }
                  }
              }
          }
          catch(Exception e){
              println("BookThread#run() error :: " + e);
              e.printStackTrace();
          }
          finally{
              println("BookThread#run()    -> finally");
              println("BookThread#run()    -> isRunning[" + this.isRunning + "] state[" + state + "]");
              // Cleared before closing so ServerThread's loop waiting on this flag can move on.
              this.isRunning = false;
              try{
                  if(os != null) os.close();
                  if(ps != null) ps.close();
                  book_req_info.is.close();
                  book_req_info.socket.close();
              }
              catch(Exception ex){
                  println("BookThread#run() sock.close() error :: " + ex);
                  ex.printStackTrace();
              }
              finally{
                  book_req_info.is = null;
                  book_req_info.socket = null;
              }
              System.gc();
          }
    }
    
    /**
     * Does nothing if run() has already finished; otherwise clears the flag, interrupts and waits
     * up to TERM_WAIT ms for run() to end.
     */
    public
    void
    term()
    {
        println("BookThread#term()");
        
        if(this.isRunning){
            this.isRunning = false;
            println("BookThread#term() -> interrupt()");
            this.interrupt();
            try{ this.join(TERM_WAIT);   }
            catch(Exception e){
                println("BookThread#term() this.join() error ::" + e);
                e.printStackTrace();
            }
        }
    }
}
