/*
 * Builds tab fragments from class names for a ViewPager and gives each one a Bundle of arguments
 * chosen by which constructor was used. These can be a per-tab type string, a user id with the tab
 * position, or a coupon list split into unused, used and expired tabs. The tab titles set both the
 * page count and the title of each page.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calrorio.model.CouponListBean;

import java.io.Serializable;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private String[] tabTitles;
    private String[] mFragments;
    /**
     * Starts as an empty array so getItem can test its length without a null check.
     */
    private String[] types = new String[0];
    /**
     * An empty id means no user arguments are added.
     */
    private String user_id = "";
    private CouponListBean couponListBean;
    public PagerAdapter(Context mContext,FragmentManager fm, String[] tabTitles, String[] mFragments) {
        super(fm);
        this.tabTitles = tabTitles;
        this.mContext = mContext;
        this.mFragments = mFragments;
    }

    public PagerAdapter(Context mContext,FragmentManager fm, String[] tabTitles, String[] mFragments,
                        String user_id){
        super(fm);
        this.tabTitles = tabTitles;
        this.mContext = mContext;
        this.mFragments = mFragments;
        this.user_id = user_id;
    }

    public PagerAdapter(Context mContext,FragmentManager fm, String[] tabTitles, String[] mFragments,CouponListBean couponListBean){
        super(fm);
        this.tabTitles = tabTitles;
        this.mContext = mContext;
        this.mFragments = mFragments;
        this.couponListBean = couponListBean;
    }

    public PagerAdapter(Context mContext,FragmentManager fm, String[] tabTitles, String[] mFragments,String[] types) {
        super(fm);
        this.tabTitles = tabTitles;
        this.mContext = mContext;
        this.mFragments = mFragments;
        this.types = types;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // With a single class name every tab is a new instance of that same class, for example
        // three titles and one name give three fragments that differ only by their arguments;
        // otherwise mFragments needs one entry for each title.
        if (mFragments.length == 1) {
            fragment = Fragment.instantiate(mContext, mFragments[0]);

        } else {
            fragment = Fragment.instantiate(mContext, mFragments[position]);

        }
        Bundle bundle = new Bundle();
        // When set, types needs an entry for each tab index, or this throws
        // ArrayIndexOutOfBoundsException.
        if(types.length>0){
            bundle.putString("type",types[position]);
        }
        // When a user id was given, each fragment gets it together with its own position.
        if(user_id!=""&&user_id.length()>0){
            bundle.putString("user_id",user_id);
            bundle.putInt("position",position);
        }

        // Positions 0, 1 and 2 get the unused, used and expired lists with the matching type
        // string that MyCouponAdapter checks; any higher position gets no coupon arguments.
        if(couponListBean!=null){
            if(position == 0){
                // The list is cast to Serializable, so the object that getUnused returns, like
                // those from getUsed and getExpire, must implement it or the cast throws
                // ClassCastException.
                bundle.putSerializable("coupon",(Serializable)couponListBean.getUnused());
                bundle.putString("type","Unused");
            }else if(position == 1){
                bundle.putSerializable("coupon",(Serializable)couponListBean.getUsed());
                bundle.putString("type","Used");
            }else if(position == 2){
                bundle.putSerializable("coupon",(Serializable)couponListBean.getExpire());
                bundle.putString("type","Expire");
            }
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so mFragments and types only need entries up to
        // that count.
        return tabTitles.length;
    }

}
