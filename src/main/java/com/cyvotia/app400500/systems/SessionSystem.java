/*
 * Records app sessions by queueing them and sending them on a daemon thread. Creation restores
 * stored sessions into a SessionQueue, installs a URL transport and starts the Sender. On first
 * run it also saves and queues a NewDownload record. Each start queues an OPEN session unless one
 * was queued within the last ten seconds, then wakes the Sender, which drains the queue and sends
 * each session. doOnCreate must run before onSessionStart, which uses both the queue and the
 * Sender.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.session.ISessionTransport;
import com.cyvotia.app400500.session.NewDownload;
import com.cyvotia.app400500.session.Session;
import com.cyvotia.app400500.session.SessionQueue;
import com.cyvotia.app400500.session.SessionType;
import com.cyvotia.app400500.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {
    
    private SessionQueue queue;
    
    private Sender sender = null;
    
    private ISessionTransport transport;
    
    /**
     * Time in ms of the last queued OPEN session; starting at -1 lets the first start pass the
     * ten-second check.
     */
    private long lastTime = -1;
    
    public final ISessionTransport getTransport() {
        return transport;
    }

    public final void setTransport( ISessionTransport transport ) {
        this.transport = transport;
    }
    
    /**
     * Does nothing before creation, while queue is still null.
     */
    public final void clear( Context context ) {
        if( queue != null )
            queue.destroy( context );
    }

    @Override
    protected synchronized boolean doOnCreate( Context context ) throws Exception {
        
        this.queue = new SessionQueue();
        this.queue.restore(context);
        
        UrlSessionTransport trans = new UrlSessionTransport();
        trans.init(context);
        this.transport = trans;
        
        // A Sender from an earlier creation is stopped, so only one thread drains the queue.
        if( sender != null )
            sender.finish();
        sender = new Sender(context);
        // Daemon, so a Sender left waiting does not keep the JVM alive.
        sender.setDaemon( true );
        sender.start();
        
        NewDownload newUserSession = new NewDownload();
        // Queued only when no saved record exists; it is saved before queueing, so later creations
        // skip it.
        if( !newUserSession.exists(context) ) {
            newUserSession.save(context);
            queue.enqueue( newUserSession );
            sender.wake();
        }
        
        return true;
    }
    
    @Override
    public void onStart( Context context ) throws Exception {
        super.onStart( context );
        onSessionStart(context);
    }
    
    @Override
    protected void doOnDestroy( Context context ) throws Exception {
        if( sender != null ) {
            sender.finish();
            sender = null;
        }
    }
    
    public void onSessionStart( Context context ) throws Exception {
        // Stored sessions are restored once, in doOnCreate; a second restore here queued them twice.
        
        long time = System.currentTimeMillis();
        
        // With lastTime at 5000, a start at 12000 queues nothing (gap 7000), but one at 15001
        // queues a session (gap 10001).
        if( time - lastTime > 10000 ) {
            lastTime = time;
            Session currentSession = new Session( SessionType.OPEN );
            currentSession.start();
            currentSession.save(context);
            queue.enqueue( currentSession );
        }
        
        // Sender is wakened even when no new session was queued.
        sender.wake();
    }
    
    public int getSessionQueueSize() {
        return queue.size();
    }
    
    public final boolean isRunning() {
        // True from construction of the Sender until finish is called.
        return ( sender != null && sender.running );
    }
    
    private final class Sender extends Thread {
        
        private Context context;
        
        // running from construction, so a finish() before run() begins is kept
        private boolean running = true;
        
        public Sender( Context context ) {
            super("Session Sender");
            this.context = context;
        }
        
        @Override
        public void run() {
            
            while( running ) {
                
                while( !queue.isEmpty() && running ) {
                    
                    Session session = queue.dequeue();
                    
                    // A dequeued session that is not sent is not put back, and its local record is
                    // not destroyed here.
                    if( transport != null && session.shouldSend() ) {
                        try {
                            LogSystem.getLogger().info( "Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS() );
                            // The local record is destroyed only after send returns true; a false
                            // return or an exception leaves it stored without requeueing the
                            // session.
                            if( transport.send( context, session ) ) {
                                if( session.destroy(context) )
                                    LogSystem.getLogger().info( "Destroyed local session record " + session.getStartTimeMS() );
                            }
                        } catch( Exception e ) {
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    } else {
                        LogSystem.getLogger().error( "No transport for session recording" );
                    }
                    
                }
                
                // Checks running and the queue under the same lock finish and wake use, so a finish
                // or a session queued between the loop test and wait cannot be missed.
                synchronized( this ) {
                    if( running && queue.isEmpty() ) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                
            }
            
        }
        
        public synchronized void finish() {
            running = false;
            notifyAll();
        }
        
        public synchronized void wake() {
            notifyAll();
        }
        
    }

}
