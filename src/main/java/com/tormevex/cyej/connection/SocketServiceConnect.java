package com.tormevex.cyej.connection;

import android.util.Log;

import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.mina.filter.CommandCodecFactory;
import com.tormevex.mina.handler.ReceiveHandler;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 用socket访问info服务器
 *
 */
public class SocketServiceConnect implements Runnable {
    Thread main;
    CYEJService cyejservice;
    String param;

    public SocketServiceConnect() {

    }

    public SocketServiceConnect(CYEJService cyejservice) {
        this.cyejservice = cyejservice;
    }

    /**
     * 连接服务器，并发送命令
     *
     * @param param 发送命令
     */
    public void commonConnect(final String param) {
        this.param = param;
        main = new Thread(this);
        main.start();
    }

    @Override
    public void run() {
        // The shared lock keeps two threads from building connectors at the same time.
        synchronized (CYEJUtils.getLock()) {
            try {
                // A connection is built only when the connector or session is unusable. If the
                // current session is healthy, nothing is written here.
                if (CYEJService.connector == null || !CYEJService.connector.isActive()
                        || CYEJService.session == null || !CYEJService.session.isConnected()
                        || CYEJService.session.isClosing()) {
                    // creat new mina connect
                    if (CYEJService.connector != null) {
                        CYEJService.connector.dispose();
                    }
                    CYEJService.connector = new NioSocketConnector();
                    // Both the default address and the connect call use port 7194.
                    CYEJService.connector.setDefaultRemoteAddress(new InetSocketAddress(URLHead.socketaddress, 7194));
                    CYEJService.connector.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new CommandCodecFactory()));
                    CYEJService.connector.setHandler(new ReceiveHandler(cyejservice));
                    CYEJService.connector.setConnectTimeoutMillis(30000);
                    ConnectFuture future = CYEJService.connector.connect(new InetSocketAddress(URLHead.socketaddress, 7194));
                    // Blocks, ignoring interrupts, until the connect finishes or fails, and holds
                    // the lock the whole time.
                    future.awaitUninterruptibly();

                    // If the connect failed, getSession throws, and the catch below ends the
                    // attempt without writing.
                    CYEJService.session = future.getSession();

                    if (CYEJService.connector != null && CYEJService.connector.isActive()) {
                        if (CYEJService.session != null && CYEJService.session.isConnected()
                                && !CYEJService.session.isClosing()) {
                            Log.i("SocketServiceConnect", "session opened");
                        }
                    }

                    // Both branches write param; a non-empty userid only adds a log line.
                    if (!"".equals(CYEJUtils.userid)) {
                        Log.i("SocketServiceConnect", "session write : "+ param);
                        CYEJService.session.write(param);
                    } else {
                        CYEJService.session.write(param);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
