package com.calrorio.utils;

import com.calrorio.model.SearchBean;
import com.calrorio.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stored user and search history fall back to empty objects, never null.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void loggedOutUserHasEmptyToken() {
        assertEquals("", PreferenceHelper.getUserInfo().getToken());

        UserInfo user = new UserInfo();
        user.setUserId(7);
        user.setToken("t-7");
        PreferenceHelper.setUserInfo(user);
        assertEquals("t-7", PreferenceHelper.getUserInfo().getToken());
        assertEquals(7, PreferenceHelper.getUserInfo().getUserId());

        // Logout removes the stored user.
        PreferenceHelper.remove(PreferenceHelper.USERINFO);
        assertEquals("", PreferenceHelper.getUserInfo().getToken());
    }

    @Test
    public void searchHistoryStartsEmptyAndKeepsOrder() {
        SearchBean bean = PreferenceHelper.getSearchBean();
        assertTrue(bean.getList().isEmpty());
        bean.getList().add(0, "会计");
        bean.getList().add(0, "税法");
        PreferenceHelper.setSearchBean(bean);
        assertEquals("[税法, 会计]", PreferenceHelper.getSearchBean().getList().toString());

        PreferenceHelper.remove(PreferenceHelper.SEARCH_HISTORY);
        assertTrue(PreferenceHelper.getSearchBean().getList().isEmpty());
    }
}
