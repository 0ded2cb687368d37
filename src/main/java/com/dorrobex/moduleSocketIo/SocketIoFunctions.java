/*
 * Drives a Socket.IO client from script code through the jsmethod_ entry points of a UZModule.
 * openSocket builds the client for a URL, addEventListener attaches listeners that turn chosen
 * socket events into JSON callbacks, connectSocket starts the connection, and SendEmit sends
 * events. connected reports the connection state, and closeSocket and onClean shut the client
 * down. All of them share the one mSocket field, so openSocket must run before addEventListener,
 * SendEmit or connectSocket. Listeners should be attached before connectSocket so that the connect
 * event is not missed.
 */
package com.dorrobex.moduleSocketIo;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIoFunctions extends UZModule {

    /**
     * The single client every method acts on. openSocket replaces it, while closeSocket and
     * onClean close it but leave the reference in place.
     */
    private Socket mSocket;
    /**
     * Shared by all listeners and jsmethod_connected. It is set to a context just before a reply
     * and cleared right after, so it only holds a value during one dispatch.
     */
    private UZModuleContext mJsCallback;

    public SocketIoFunctions(UZWebView webView) {
        super(webView);
    }

    /**
     * While a socket is connected this does nothing. Otherwise the old client is closed and mSocket
     * is replaced by a new, unconnected client for the url, and connectSocket must be called to
     * connect it. A malformed url leaves mSocket as it was.
     */
    public void jsmethod_openSocket(UZModuleContext moduleContext) {
        try {
            if (mSocket != null && mSocket.connected()) {
                return;
            } else {
                Socket old = mSocket;
                mSocket = IO.socket(moduleContext.optString("url"));
                // Listeners attached earlier belong to the old client object. addEventListener
                // acts on whatever mSocket is when it runs, so call it after openSocket.
                if (old != null) {
                    old.close();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends eventname with the data string parsed as a JSON object. If data is not JSON object
     * text, such as "[1,2]", the JSONException is caught before emit runs and nothing is sent.
     */
    public void jsmethod_SendEmit(UZModuleContext moduleContext) {
        String eventName = moduleContext.optString("eventname");
        try {
            mSocket.emit(eventName, new JSONObject(moduleContext.optString("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches seven listeners to the current mSocket, each capturing this call's context. Calling
     * it twice adds a second set, so every event is then reported twice. Replies use success(ret,
     * false), while jsmethod_connected passes true for its single answer.
     */
    public void jsmethod_addEventListener(final UZModuleContext moduleContext) {

        // Every listener sends {status: 0, type: label, data: first argument}. The label is the
        // event name, except that JoinClassEvent is reported as JoinClassSuccess.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "connect");
                    if (args != null && args.length > 0) {
                        // The first argument must be JSON object text. If parsing fails, the
                        // exception is caught after status and type are set, so the reply is still
                        // sent, just without data.
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The field is written and read here without locking, so a clear from onClean on
                // another thread between the set and this check would skip the reply.
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
        mSocket.on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "reconnect");
                    if (args != null && args.length > 0) {
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
        mSocket.on("JoinClassEvent", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "JoinClassSuccess");
                    if (args != null && args.length > 0) {
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
        mSocket.on("ControlMessageReply", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "ControlMessageReply");
                    if (args != null && args.length > 0) {
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
        mSocket.on("TeacherMessageEvent", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "TeacherMessageEvent");
                    if (args != null && args.length > 0) {
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
        mSocket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "disconnect");
                    if (args != null && args.length > 0) {
                        // A disconnect reason is usually a plain string such as "io server
                        // disconnect", which does not parse as an object, so this reply normally
                        // carries no data.
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
        mSocket.on("TeacherLeaveClass", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mJsCallback = moduleContext;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 0);
                    ret.put("type", "TeacherLeaveClass");
                    if (args != null && args.length > 0) {
                        ret.put("data", new JSONObject(args[0].toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mJsCallback != null) {
                    mJsCallback.success(ret, false);
                    mJsCallback = null;
                }
            }
        });
    }

    /**
     * Only acts when a client exists and is not already connected. connect() returns before the
     * handshake ends, so the connect listener, not this call, reports success.
     */
    public void jsmethod_connectSocket(UZModuleContext moduleContext) {
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }
    }

    /**
     * Reports the state in type, 1 when connected and 0 otherwise, including when openSocket was
     * never called. status is always 0, as in the event replies.
     */
    public void jsmethod_connected(final UZModuleContext moduleContext) {
        int status = 0;
        if (mSocket != null && mSocket.connected()) {
            status = 1;
        }
        mJsCallback = moduleContext;
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 0);
            ret.put("type", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mJsCallback != null) {
            mJsCallback.success(ret, true);
            mJsCallback = null;
        }
    }

    /**
     * Closes without clearing mSocket or its listeners. Because connected() is then false, a later
     * openSocket builds a new client instead of returning early.
     */
    public void jsmethod_closeSocket(UZModuleContext moduleContext) {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    /**
     * off() removes every listener before close(), so the disconnect that closing emits triggers
     * no reply into a context being cleaned up.
     */
    @Override
    protected void onClean() {
        if (mJsCallback != null) {
            mJsCallback = null;
        }
        if (mSocket != null) {
            mSocket.off();
            mSocket.close();
        }
    }
}
