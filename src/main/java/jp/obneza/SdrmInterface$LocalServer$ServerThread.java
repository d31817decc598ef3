/*
 * Runs the local HTTP listener. It binds ACCESS_PORT on localhost, accepts connections one at a
 * time, parses each with RequestInfomation and hands it to a media or book worker according to
 * SdrmInterface.content_type. It keeps the last handed-off request and the current worker, so it
 * can wait for and end the previous worker before starting the next. That handoff runs on the
 * accept thread, so while it waits no further connections are accepted. term(), called from
 * another thread, ends the workers and closes the server socket, which makes accept() throw and
 * run() exit.
 */
package jp.obneza;

import static jp.obneza.SdrmInterface.pThis;
import static jp.obneza.SdrmInterface.println;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

class
SdrmInterface$LocalServer$ServerThread
extends
    Thread
{
    /**
     * REQUEST_WAIT is the pause after refusing a repeated request or between checks on a busy book
     * worker; TERM_WAIT is the state polling interval; PROBE_WAIT is the 1 ms read timeout used to
     * probe the previous connection.
     */
    private final int REQUEST_WAIT = 1000;
    private final int TERM_WAIT = 500;
    private final int PROBE_WAIT = 1;
    /**
     * Volatile because term() sets and clears these from another thread while run() uses them.
     */
    private volatile boolean terminated = false;
    private volatile ServerSocket server_socket = null;
    /**
     * Last request given to a worker; its range_start is compared to spot a repeated media
     * request.
     */
    private SdrmInterface$LocalServer$RequestInfomation server_req_info = null;
    private SdrmInterface$LocalServer$MediaThread media_thread = null;
    private SdrmInterface$LocalServer$BookThread book_thread = null;
    
    public
    SdrmInterface$LocalServer$ServerThread()
    {
        super();
        
        println("ServerThread#ServerThread()");

        this.server_socket = null;
        this.server_req_info = null;
        this.media_thread = null;
        this.book_thread = null;
    }
    
    private
    void
    createMediaThread(
        SdrmInterface$LocalServer$RequestInfomation request_info
    )
    {
        println("ServerThread#createMediaThread()");
        
        // A media request with the same start offset as the previous one is closed unanswered
        // after a 1 s pause, and the running worker carries on; for example a second "bytes=0-" in
        // a row is dropped.
        if((this.server_req_info != null)&&(this.server_req_info.range_start == request_info.range_start)){
            try{ request_info.socket.close();  }
            catch(Exception e){
                  println("ServerThread#run() sock.close() error :: " + e);
                  e.printStackTrace();
            }
            try{ Thread.sleep(REQUEST_WAIT);   }
            catch(Exception e){
                  println("ServerThread#run() Thread.sleep() error :: " + e);
                  e.printStackTrace();
            }
        }else{
            // Before replacing the worker, polls every 500 ms while the state lies from 3 to 8,
            // then calls term(), which interrupts it and waits up to 3 s.
            if(this.media_thread != null){
                int state = pThis.jniGetState();
                while(true){
                    if(state < SdrmInterface.STATE_START      )break;
                    if(state > SdrmInterface.STATE_DAT_REQUEST)break;
                    println("ServerThread#run() prev MediaThread() wait :: state[" + state + "]");
                    try{ Thread.sleep(TERM_WAIT);    }
                    catch(Exception e){
                          println("ServerThread#run() Thread.sleep() error :: " + e);
                          e.printStackTrace();
                    }
                    state = pThis.jniGetState();
                }
                this.media_thread.term();
                this.media_thread = null;
            }
            this.server_req_info = request_info;
            this.media_thread = new SdrmInterface$LocalServer$MediaThread(this.server_req_info);
            this.media_thread.start();
        }
    }
    
    private
    void
    createBookThread(
        SdrmInterface$LocalServer$RequestInfomation request_info
    )
    {
        println("ServerThread#createBookThread()");
        
        // When the previous request named a file, waits in 1 s steps until that BookThread clears
        // isRunning; there is no time limit on this loop.
        if((this.server_req_info != null)&&(this.server_req_info.path != null)){
            while(true){
                if(this.book_thread == null       )break;
                if(this.book_thread.isRunning == false      )break;
                try{ Thread.sleep(REQUEST_WAIT);   }
                catch(Exception e){
                      println("ServerThread#run() Thread.sleep() error :: " + e);
                      e.printStackTrace();
                }
            }
        }
        // Then polls until the state reaches STATE_DAT_COMPLETE (10) or higher; negative error
        // states keep it waiting.
        if(this.book_thread != null){
            int state = pThis.jniGetState();
            while(true){
                if(state >= SdrmInterface.STATE_DAT_COMPLETE)break;
                println("ServerThread#run() prev BookThread() wait :: state[" + state + "]");
                try{ Thread.sleep(TERM_WAIT);    }
                catch(Exception e){
                    println("ServerThread#run() Thread.sleep() error :: " + e);
                    e.printStackTrace();
                }
            state = pThis.jniGetState();
            }
            this.book_thread.term();
            this.book_thread = null;
        }
        this.server_req_info = request_info;
        this.book_thread = new SdrmInterface$LocalServer$BookThread(this.server_req_info);
        this.book_thread.start();
    }
    
    public
    void
    run()
    {
        println("ServerThread#run()");

        try{
            // Backlog of 50 pending connections, bound to the loopback name only.
            this.server_socket = new ServerSocket(SdrmInterface.ACCESS_PORT, 50, InetAddress.getByName("localhost"));
            // term() can run before the socket exists, when it has nothing to close; this check
            // keeps run() from blocking in accept() afterwards, and the finally block closes the
            // new socket.
            if(this.terminated){ return; }
            Socket socket = this.server_socket.accept();
            while(socket != null ){
                println("ServerThread#run()    -> socket["+socket+"]");
                // With no SdrmInterface instance the connection is closed without a reply.
                if(SdrmInterface.pThis != null){
                    SdrmInterface$LocalServer$RequestInfomation request_info = new SdrmInterface$LocalServer$RequestInfomation(socket);
                    // The sockets match only when parsing succeeded.
                    if(request_info.socket == socket){
                           // The stored request is dropped when a worker has already nulled its
                           // socket.
                           if(this.server_req_info == null            ){                                                                                 }
                      else if(this.server_req_info.socket == null){
                             this.server_req_info = null;
                      }
                      else                                              {
                          // probes the previous connection without waiting on it: an idle one is kept
                          try{ this.server_req_info.socket.setSoTimeout(PROBE_WAIT); this.server_req_info.is.read(); }
                          catch(SocketTimeoutException e){ }
                          catch(Exception e){
                                // Any failure other than the timeout drops the stored request, so
                                // a following media request with the same offset is no longer
                                // refused as a repeat.
                                println("ServerThread#run() is.read() error :: " + e);
                                this.server_req_info = null;
                          }
                      }
                      switch(SdrmInterface.content_type){
                      case CONTENT_TYPE_MEDIA:
                          createMediaThread(request_info);
                          break;
                      case CONTENT_TYPE_BOOK:
                          createBookThread(request_info);
                          break;
                      default:
                          break;
                      }
                  }
                  else{
                      try{ socket.close(); }
                      catch(Exception e){
                            println("ServerThread#run() sock.close() error :: " + e);
                      }
                  }
                }
                // Blocks for the next connection; closing the server socket in term() makes this
                // throw, which ends the loop.
                socket = this.server_socket.accept();
            }
        }
        catch(Exception e){
            println("ServerThread#run() error :: " + e);
            e.printStackTrace();
        }
        finally{
            println("ServerThread#run()    -> finally");
            if(this.server_socket != null){
                try{ this.server_socket.close();             }
                catch(Exception ex){
                     println("ServerThread#run() ServerSocket.close() error :: " + ex);
                      ex.printStackTrace();
                }
                finally{
                    this.server_socket = null;
                }
            }
        }
    }
    
    /**
     * Each worker field is nulled before that worker's term() call, then the server socket is
     * closed to unblock accept(); server_socket ends null even if closing fails.
     */
    public
    void
    term()
    {
        println("ServerThread#term()");
        
        this.terminated = true;
        try{ 
            if(this.media_thread != null){
                SdrmInterface$LocalServer$MediaThread mtp = this.media_thread;
                this.media_thread = null;
                mtp.term();                  
            }
            if(this.book_thread != null){
                SdrmInterface$LocalServer$BookThread btp = this.book_thread;
                this.book_thread = null;
                btp.term();                  
            }
            if(this.server_socket != null){
                this.server_socket.close();
            }
        }
        catch(Exception ex){        
            ex.printStackTrace();             
        }
        finally{
            this.server_socket = null;
        }
    }
}
