/*
 * Keeps one shared list of ClipBean items, created on first use. getData hands out that same list
 * object each time, and setData swaps in the caller's list.
 */
package com.landerex.opera.utils;

import com.landerex.opera.bean.ClipBean;

import java.util.ArrayList;
import java.util.List;

public class ClipUtils {

    private static ClipUtils instance;
    private List<ClipBean> data;
    private ClipUtils(){

    }

    public static ClipUtils getInstance(){
        if (instance==null){
            instance=new ClipUtils();
        }
        return instance;
    }

    public List<ClipBean> getData() {
        if (data==null){
            data=new ArrayList<>();
        }
        return data;
    }

    public void setData(List<ClipBean> data) {
        this.data = data;
    }
}
