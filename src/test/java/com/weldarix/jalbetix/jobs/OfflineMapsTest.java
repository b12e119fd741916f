/*
 * Searches for a city on the offline map screen, starts its download, and checks the download
 * manager page shows it downloading, then paused, then gone after deletion.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.offmaps.DownloadCitys;
import com.jalbetix.tracker.offmaps.OffLineAcxtivity;

import org.junit.Test;

public class OfflineMapsTest extends Phone {

    @Test
    public void searchDownloadPauseAndDeleteACity() throws Exception {
        logIn("13800000020", "secret20");
        run("tap 我的", "tap 离线地图", "type search_text 广州", "tap 下载", "tap 下载管理");
        assertEquals(OffLineAcxtivity.class, current().getClass());
        assertTrue(downloaded().startsWith("广州市") && downloaded().contains("正在下载"));
        run("tap 暂停/继续");
        // The row text is the failure message if the check fails.
        assertTrue(downloaded(), downloaded().contains("已暂停"));
        run("tap 删除", "tap 确定");
        assertEquals(0, list().getChildCount());
    }

    /**
     * Returns the first viewpager child that is a DownloadCitys; the loop has no bound, so that
     * page must be among the children.
     */
    private DownloadCitys list() {
        ViewGroup pages = (ViewGroup) current().findViewById(R.id.viewpager);
        for (int i = 0; ; i++)
            if (pages.getChildAt(i) instanceof DownloadCitys) return (DownloadCitys) pages.getChildAt(i);
    }

    /**
     * Text of the first row's city_name, which holds both the city name and its status such as
     * 正在下载.
     */
    private String downloaded() {
        return ((TextView) list().getChildAt(0).findViewById(R.id.city_name)).getText().toString();
    }
}
