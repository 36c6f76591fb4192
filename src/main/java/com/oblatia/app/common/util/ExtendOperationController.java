/*
 * Routes integer-keyed operations with an arbitrary payload from any caller to the registered
 * listeners, through one shared instance. Callers get that instance from getInstance. Listeners
 * join with addListener and leave with removeListener, and dispatchOperation hands the key and
 * object to each listener in registration order. The OperationKey constants only supply int values
 * that senders and listeners agree on; the controller never inspects the key itself. The listener
 * list is the shared state, so a listener must be added before a dispatch in order to receive it.
 */
package com.oblatia.app.common.util;

import java.util.LinkedList;
import java.util.List;

/**
 * 扩展操作控制器，可以监听一些操作进行处理
 */
public class ExtendOperationController {
    
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    static ExtendOperationController instance;
    /**
     * Listeners kept in insertion order, which is the order dispatchOperation notifies them in;
     * addListener keeps entries distinct by equals.
     */
    List<ExtendOperationListener> listeners = new LinkedList<ExtendOperationListener>();
    
    /**
     * 操作key常量，按取值命名
     */
    public interface OperationKey{
        /**
         * Each constant is a plain int named after its own value; dispatchOperation passes keys
         * through without checking them, so any int can serve as a key.
         */
        public final static int KEY_NEG_504 = -504;
        public final static int KEY_NEG_5040 = -5040;
        public final static int KEY_NEG_888 = -888;
        public final static int KEY_NEG_1000 = -1000;
        public final static int KEY_NEG_1001 = -1001;
        public final static int KEY_NEG_701 = -701;
        public final static int KEY_NEG_7001 = -7001;
        public final static int KEY_NEG_702 = -702;
        public final static int KEY_NEG_8910 = -8910;
        public final static int KEY_NEG_891 = -891;
        public final static int KEY_NEG_1234 = -1234;
        public final static int KEY_NEG_1235 = -1235;
        public final static int KEY_NEG_1239 = -1239;
        public final static int KEY_NEG_1243 = -1243;
        public final static int KEY_NEG_1245 = -1245;
        public final static int KEY_NEG_12440 = -12440;
        public final static int KEY_NEG_111 = -111;
        public final static int KEY_125801 = 125801;
        public final static int KEY_147852 = 147852;
        public final static int KEY_1478523 = 1478523;
        public final static int KEY_1478520 = 1478520;
        public final static int KEY_1478524 = 1478524;
        public final static int KEY_1478525 = 1478525;
        public final static int KEY_1478526 = 1478526;
        public final static int KEY_1478527 = 1478527;
        public final static int KEY_1478528 = 1478528;
        public final static int KEY_NEG_102 = -102;
        public final static int KEY_NEG_4084 = -4084;
        public final static int KEY_NEG_4085 = -4085;
        public final static int KEY_8000 = 8000;
        public final static int KEY_8001 = 8001;
        public final static int KEY_78787878 = 78787878;
        public final static int KEY_79797979 = 79797979;
        public final static int KEY_1478529 = 1478529;
        public final static int KEY_1478530 = 1478530;
        public final static int KEY_1478531 = 1478531;
        public final static int KEY_1478532 = 1478532;
        public final static int KEY_NEG_213 = -213;
        public final static int KEY_NEG_214 = -214;
        public final static int KEY_NEG_350 = -350;
        public final static int KEY_NEG_1060001 = -1060001;
        public final static int KEY_NEG_1060002 = -1060002;
        public final static int KEY_NEG_1060003 = -1060003;
        public final static int KEY_NEG_1060004 = -1060004;
        public final static int KEY_NEG_1060005 = -1060005;
        public final static int KEY_NEG_1060006 = -1060006;
        public final static int KEY_NEG_106000600 = -106000600;
        public final static int KEY_NEG_15000 = -15000;
        public final static int KEY_NEG_15001 = -15001;
        public final static int KEY_NEG_4080010 = -4080010;
        public final static int KEY_NEG_4080020 = -4080020;
        public final static int KEY_NEG_4080030 = -4080030;
        public final static int KEY_NEG_4080031 = -4080031;
        public final static int KEY_NEG_4080032 = -4080032;
        public final static int KEY_NEG_4080033 = -4080033;
        public final static int KEY_NEG_4080 = -4080;
        public final static int KEY_NEG_4081 = -4081;
        public final static int KEY_NEG_4082 = -4082;
        public final static int KEY_NEG_4083 = -4083;
        public final static int KEY_NEG_138 = -138;
        public final static int KEY_NEG_103 = -103;
        public final static int KEY_NEG_104 = -104;
        public final static int KEY_NEG_105 = -105;
        public final static int KEY_NEG_106 = -106;
        public final static int KEY_NEG_1060 = -1060;
        public final static int KEY_NEG_2020 = -2020;
        public final static int KEY_NEG_202 = -202;
        public final static int KEY_NEG_20200 = -20200;
        public final static int KEY_10001 = 10001;
        public final static int KEY_10001001 = 10001001;
        public final static int KEY_10002 = 10002;
        public final static int KEY_10002002 = 10002002;
        public final static int KEY_10003 = 10003;
        public final static int KEY_10003003 = 10003003;
        public final static int KEY_NEG_402 = -402;
        public final static int KEY_NEG_404 = -404;
        public final static int KEY_NEG_408 = -408;
        public final static int KEY_NEG_408001 = -408001;
        public final static int KEY_NEG_40801 = -40801;
        public final static int KEY_NEG_40800 = -40800;
        public final static int KEY_NEG_409 = -409;
        public final static int KEY_NEG_4060 = -4060;
        public final static int KEY_NEG_5000 = -5000;
        public final static int KEY_NEG_502 = -502;
    }
    
    /**
     * Creates the controller on the first call and returns that same object afterwards, so
     * listeners registered by one caller receive dispatches sent by any other caller.
     */
    public static ExtendOperationController getInstance(){
        if(instance == null){
            instance = new ExtendOperationController();
        }
        return instance;
    }
    
    /**
     * Duplicates are detected through contains, which uses equals, so adding an already registered
     * listener leaves the list unchanged and it is still notified once per dispatch.
     */
    public void addListener(ExtendOperationListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }
    
    /**
     * Removing a listener that is not registered changes nothing; remove deletes the first equal
     * entry, which is the only one when all additions go through addListener.
     */
    public void removeListener(ExtendOperationListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }
    /**
     * 
     * @Description:根据业务自己定义key和值操作
     */
    public void dispatchOperation(int key,Object obj){
        if(listeners != null){
            // The size is read again on each pass, so a listener added during a dispatch is also
            // called in that same dispatch.
            for(int i = 0;i < listeners.size();i++){
                ExtendOperationListener l = listeners.get(i);
                // Each call is wrapped on its own, so an Exception thrown by one listener is
                // printed and the remaining listeners still receive the operation.
                try{
                    // Null entries are skipped here, because addListener does not reject a null
                    // listener.
                    if(l != null){
                        l.onOperation(key, obj);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Implemented by consumers; key may be any int, and obj is forwarded exactly as the dispatcher
     * passed it, including null.
     */
    public interface ExtendOperationListener{
        /**
         * 
         * @Description:根据业务自己定义key和值操作
         */
        public void onOperation(int key,Object obj);
    }
}
