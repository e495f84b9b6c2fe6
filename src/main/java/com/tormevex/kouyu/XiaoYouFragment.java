/*
 * Base Fragment with helpers shared by its subclasses. It offers a network check that toasts when
 * offline, and validators for Map and JSONObject results that toast the server message when the
 * code is not 200. It can also show and hide loading overlays, which it finds by id in the host
 * activity. Every helper goes through getActivity(), so each needs the fragment to be attached.
 */
package com.tormevex.kouyu;

import android.support.v4.app.Fragment;
import android.view.View;

import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class XiaoYouFragment extends Fragment {
    /**
     * 检查网络连接是否可用
     * 若不可用显示友好提示
     * @return true-网络可用
     */
    public boolean checkNetwork() {
        boolean canuse = true;
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), "网络不给力哦");
            canuse = false;
        }
        return canuse;
    }

    /**
     * Unlike the Integer cast in the activity and adapter versions, this converts code through its
     * string form. Integer 200, Long 200 and "200" all pass; a non-numeric string throws
     * NumberFormatException.
     */
    public boolean checkResponse(Map<String, Object> result){
        Object codeObj = result.get("code");
        if(codeObj!=null) {
            int code = Integer.parseInt(String.valueOf(codeObj));
            String msg = (String) result.get("msg");
            if (code != 200) {
                ToastUtil.show(getActivity(), msg);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when code is absent, JSON null or 200. A different code toasts msg and returns
     * false. A missing msg, a non-integer code or a null result throws inside the try, and then
     * only the generic failure toast is shown, still returning false.
     */
    public boolean checkJsonResponse(JSONObject result){
        boolean ok = false;
        try{
            if (!result.isNull("code") && result.getInt("code") != 200) {
                String msg = result.getString("msg");
                ToastUtil.show(getActivity(), msg);
            }else
                ok = true;
        }catch(Exception ne){
            showOperationFailed();
        }
        return ok;
    }

    public void showOperationFailed(){
        ToastUtil.show(getActivity(), "操作失败");
    }

    /**
     * Shows both the background layer and the progress bar; either one may be missing from the
     * layout, and a missing one is skipped.
     */
    public void showLoading(){
        View bgDiv = this.getActivity().findViewById(R.id.bgDiv);
        if( bgDiv != null )
            bgDiv.setVisibility(View.VISIBLE);
        View pbDiv =this.getActivity().findViewById(R.id.bg_progressBar);
        if( pbDiv != null )
            pbDiv.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the background visible and makes the bar INVISIBLE, so the bar still takes up its
     * space. hideLoading instead removes both views with GONE.
     */
    public void hideProgressBar(){
        View bgDiv = this.getActivity().findViewById(R.id.bgDiv);
        if( bgDiv != null )
            bgDiv.setVisibility(View.VISIBLE);
        View pbDiv = this.getActivity().findViewById(R.id.bg_progressBar);
        if(  pbDiv != null )
            pbDiv.setVisibility(View.INVISIBLE);
    }

    public void hideLoading(){
        View pbDiv = this.getActivity().findViewById(R.id.bg_progressBar);
        if(  pbDiv != null )
            pbDiv.setVisibility(View.GONE);
        View bgDiv = this.getActivity().findViewById(R.id.bgDiv);
        if( bgDiv != null )
            bgDiv.setVisibility(View.GONE);
    }

}
