/*
 * Keeps a per-app list of ad position ids in preferences and refreshes it from a server text file.
 * getPositionIds reads the stored comma-separated string, while loadPositionIds fetches the file
 * and, through AdPositionListener, stores the new string under the same key before handing the
 * caller the parsed list.
 */
package com.tormevex.etool.adconfig;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AdPositionDataMan extends SuperDataMan{
    private static AdPositionDataMan instance;
    public static final String AD_POSITION_KEY = "ad_position_ids";

    public static synchronized AdPositionDataMan getInstance(){
        if(instance == null)
            instance = new AdPositionDataMan();
        return instance;
    }

    public List<Integer> getPositionIds(String appName){
        // With nothing stored, the default "3" yields [3]. Parsing stops at the first bad entry
        // and keeps what came before it, so "3,x,5" gives [3].
        String idsStr = getPref("ad_position_ids_" + appName, "3");
        List<Integer> result = new ArrayList<Integer>();
        try{
            String[] ids = idsStr.split(",");
            for (String idstr : ids){
                int id = Integer.parseInt(idstr.trim());
                result.add(id);
            }
        }catch(Exception ex){}
        return result;
    }

    public void loadPositionIds(String appName, HttpModuleHandleListener listener){
        fetchPositionIds(appName,new AdPositionListener(this, listener,appName));
    }

    public void fetchPositionIds(String appName, HttpModuleHandleListener listener){
        // Without a network the method returns and the listener is never called.
        if(NetworkUtil.isNetworkAvailable(AppGlobals.getApplication())){
            String url = "http://appserver.example/" + appName + ".txt";
            handle(url, new Object(), listener, new PassThroughConverter(this));
        }
    }
}
