/*
 * A WebView that lets page script call annotated native methods by name and receive results later
 * through a named script callback. NativeBridge.call runs on the bridge thread: it resolves the
 * target and method, parses the arguments, and queues invoke on the main thread. invoke hands the
 * method a CompletionHandler, and complete queues answer, which runs the page callback. The
 * registered-object map is shared between registration and every incoming call.
 */
package com.dalralor.sleepwell.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 可供页面调用原生方法的WebView
 * <p>
 * 页面调用 window._dsbridge.call("命名空间.方法名", "{\"data\":参数,\"_dscbstub\":\"回调函数名\"}")，
 * 对应 addJavascriptObject 注册对象中带 @JavascriptInterface 注解、参数为 (Object, CompletionHandler) 的方法；
 * 方法在主线程执行，handler.complete(结果) 时调用页面的回调函数：回调函数名({"data":结果}.data)。
 */
public class DWebView extends WebView {

    /**
     * Keys are namespaces, and a null namespace is stored as "". Registering again under the same
     * namespace replaces the earlier object.
     */
    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    /**
     * Both the method call and the script reply are posted here, because WebView calls such as
     * evaluateJavascript must run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Uses super so the fixed "_dsbridge" object is always installed, whatever
        // addJavascriptInterface may do in a subclass.
        super.addJavascriptInterface(new NativeBridge(), "_dsbridge");
    }

    /**
     * 注册js调用的对象，namespace为空时页面直接用方法名调用
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    /**
     * 页面调用的入口
     */
    public class NativeBridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                String namespace = "";
                // The split happens at the last dot. "a.b.c" gives namespace "a.b" and method "c",
                // while "getInfo" gives namespace "" and method "getInfo".
                int index = methodName.lastIndexOf('.');
                if (index >= 0) {
                    namespace = methodName.substring(0, index);
                    methodName = methodName.substring(index + 1);
                }
                Object target = javaScriptObjects.get(namespace);
                Method method = target == null ? null : findMethod(target, methodName);
                if (method == null) {
                    ret.put("code", -1);
                    ret.put("data", "method not found: " + methodName);
                    return ret.toString();
                }
                // A null or empty argument string is treated as an empty object, so data and
                // callback both end up null.
                JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
                Object data = args.isNull("data") ? null : args.get("data");
                String callback = args.optString("_dscbstub", null);
                // The returned code 0 only means the call was queued. The method's result arrives
                // later through the callback, and a JSONException leaves the reply as "{}".
                mainHandler.post(() -> invoke(target, method, data, callback));
                ret.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }

    private static Method findMethod(Object target, String methodName) {
        try {
            // getMethod finds only public methods, inherited ones included, with exactly the
            // parameters (Object, CompletionHandler). Any other signature counts as not found.
            Method method = target.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void invoke(Object target, Method method, Object data, String callback) {
        try {
            method.invoke(target, data, new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    // Posting again keeps answer on the main thread even when complete is called
                    // from a worker thread.
                    mainHandler.post(() -> answer(callback, retValue));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answer(String callback, Object retValue) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            ret.put("data", retValue);
            // Wrapping the value in an object and reading .data turns it into a script literal.
            // For example, {"code":0,"data":"ok"}.data yields "ok". Deleting the window property
            // makes each callback usable only once.
            evaluateJavascript(callback + "(" + ret + ".data);delete window." + callback + ";", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
