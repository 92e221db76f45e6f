package com.dalrerio.jiayou.jiayou;

import android.os.Parcel;

import com.dalrerio.jiayou.jiayou.model.Route;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The map (J11) gets each day's schedule through an Intent: every field must survive the Parcel. */
@RunWith(RobolectricTestRunner.class)
public class RouteScheduleParcelTest {
    @Test
    public void scheduleKeepsPlaceThroughParcel() {
        Route.Schedule s = new Gson().fromJson(
                "{\"day\":2,\"cityName\":\"杭州\",\"desc\":\"西湖\",\"latitude\":\"30.25\",\"longitude\":\"120.15\"}",
                Route.Schedule.class);
        Parcel p = Parcel.obtain();
        s.writeToParcel(p, 0);
        p.setDataPosition(0);
        Route.Schedule back = (Route.Schedule) Route.Schedule.CREATOR.createFromParcel(p);
        assertEquals(new Gson().toJson(s), new Gson().toJson(back));
    }
}
