/*
 * Pairs a released flag with a list of link ids that starts empty. addLink is the guarded way to
 * grow that list; setLinks replaces the list outright.
 */
package com.soltevio.xiaoqiaoschool.database;

import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;

import java.util.ArrayList;
import java.util.List;

public class ShotTakeProduct {
    /**
     * 作品清单是否已经发布.
     */
    private boolean mReleased;
    
    /**
     * 作品清单内容信息, 指作品资源在平台上的id.
     */
    private List<String> mLinks;

    /**
     * Construct function.
     * @param released
     */
    public ShotTakeProduct(boolean released) {
        this.mReleased = released;
        
        this.mLinks = new ArrayList<String>();
    }
    

    public boolean isReleased()
    {
        return mReleased;
    }

    public void setReleased(boolean released)
    {
        this.mReleased = released;
    }

    /**
     * Add one link into the product.
     * @param link
     */
    public void addLink(String link) {
        
        // Null and empty links are logged and dropped, so addLink never stores them.
        if (TextUtils.isEmpty(link)) {
            CDVLog.e("ShotTakeProduct", " add one null link");
            return;
        }
            
        this.mLinks.add(link);
    }
    
    public List<String> getLinks()
    {
        // Returns the live list, not a copy, so a caller's changes show up here.
        return mLinks;
    }

    public void setLinks(List<String> links)
    {
        // Stores the given list itself, so later addLink calls add to the caller's list.
        this.mLinks = links;
    }
    
    

}
