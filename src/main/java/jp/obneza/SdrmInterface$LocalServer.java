/*
 * Holds at most one ServerThread in a static field. start() creates and starts one only when none
 * is held, then pauses 5 ms to let it begin binding. term() detaches the thread before stopping
 * it, so a later start() creates a fresh one. SdrmInterface.open calls start() and close calls
 * term().
 */
package jp.obneza;

import static jp.obneza.SdrmInterface.println;

class
SdrmInterface$LocalServer
{
private static final int SERVER_START_WAIT = 5;

private
SdrmInterface$LocalServer( )
{}

private static SdrmInterface$LocalServer$ServerThread server_thread = null;

public static
void
start()
{
    println("LocalServer#start()");
    
    if(server_thread == null){
        try{
            server_thread = new SdrmInterface$LocalServer$ServerThread();
            server_thread.start();
            try{ Thread.sleep(SERVER_START_WAIT);    }
            catch(Exception e){
                  println("LocalServer#start() Thread.sleep() error :: " + e);
                  e.printStackTrace();
            }
        }
        catch(Exception e){
              println("LocalServer#start() error :: " + e);
              e.printStackTrace();
        }
    }
}

public static
void
term()
{
    println("LocalServer#term()");
    
    if(server_thread != null){
        SdrmInterface$LocalServer$ServerThread stp = server_thread;
        server_thread = null;
        stp.term();
    }
}
}
