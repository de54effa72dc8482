package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Huawei game buoy manager as a game's host calls it (README, "Game buoy"). */
@RunWith(RobolectricTestRunner.class)
public class BuoyTest {

    @Test
    public void buoyOpensAtItsSavedPlaceAndCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // where the player last let the buoy go: half across, a tenth down
        game.getSharedPreferences("hms_game_buoy", Context.MODE_PRIVATE).edit().putFloat("x", 0.5f).putFloat("y", 0.1f).commit();
        c manager = c.a();
        manager.b(game, "100001", game.getPackageName(), "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.b.getParent());
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width / 2, manager.g.x);
        assertEquals((int) (0.1f * height), manager.g.y);

        // no game service on this device: the buoy state request answers "binding failed"
        manager.b(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, manager.l);

        manager.a(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.b);
    }
}
