/*
 * Wraps a caller's listener for a position-id fetch. On success it stores the raw response under
 * the app's preference key and gives the caller a parsed list of integers; failures are forwarded
 * unchanged.
 */
package com.tormevex.etool.adconfig;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

class AdPositionListener implements HttpModuleHandleListener {
    private final HttpModuleHandleListener listener;
    private final String positionKey;
    final AdPositionDataMan owner;

    AdPositionListener(AdPositionDataMan owner,  HttpModuleHandleListener listener, String positionKey) {
        this.owner = owner;
        this.listener = listener;
        this.positionKey = positionKey;
    }
    @Override
    public void onFail(Object tag,String failMsg) {
        if(listener != null){
            listener.onFail(tag, failMsg);
        }
    }

    @Override
    public void onComplete(Object tag, Object resultData) {
        String ids = (String) resultData;
        // The string is stored before parsing, so a response with a bad entry is still saved
        // whole, and getPositionIds will later parse it to the same partial list.
        AdPositionDataMan.savePref("ad_position_ids_" + positionKey, ids);
        List<Integer> result = new ArrayList<Integer>();
        try{
            String[] idsConvert = ids.split(",");
            for (String idstr : idsConvert){
                int id = Integer.parseInt(idstr.trim());
                result.add(id);
            }
        }catch(Exception ex){}
        if(listener != null){
            listener.onComplete(tag, result);
        }
    }
}
