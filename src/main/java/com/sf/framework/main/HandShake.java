/*
 * Keeps a refreshed encrypt key in SystemContent. runHand starts an endless loop on a
 * single-thread pool that waits and then calls doHand. doHand posts an empty body to
 * "/loginmgmt/handshake", turns the reply into text, passes it through CommonUtil.jiamiString and
 * stores the result.
 */
package com.sf.framework.main;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HandShake {
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    public static void runHand(){
        executor.submit(new Thread(() -> {
            while(true){
                try {
                    // 3000*1000 ms is 3,000,000 ms, or 50 minutes, and the sleep comes first, so
                    // the first handshake happens 50 minutes after runHand. An interrupt is only
                    // logged, and the handshake still runs.
                    Thread.sleep(3000*1000);
                } catch (InterruptedException e) {
                    LoggerFactory.getLogger(HandShake.class).error(e);
                }
                try {
                    doHand();
                }catch (Exception e){
                    LoggerFactory.getLogger(HandShake.class).error(e);
                }
            }
        }));


    }

    public static void doHand() throws Exception {
        Object reply = ClientTransport.sendData("/loginmgmt/handshake", "");
        String key = CommonUtil.toString(reply);
        key = CommonUtil.jiamiString(key);
        SystemContent.getInstance().setEncryptKey(key);
    }
}
