/*
 * Application class that leaves all startup work to the Egame TV SDK base class.
 */
package org.cocos2dx.cpp;

import cn.egame.terminal.sdk.pay.tv.EgameTvApplication;

public class EgameCustomApplication extends EgameTvApplication{  
 
      
   @Override  
    public void onCreate() {
       super.onCreate();
    }
}
