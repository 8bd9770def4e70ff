/*
 * Unit checks of FileHelper's static helpers: size text and gigabyte conversion, the chart
 * drawable for a used percentage, the sdcard path, and JSON parsing that gives null instead of
 * failing.
 */
package com.obralix.filemanager.utils;

import android.content.Context;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.TestUtil;
import com.obralix.filemanager.models.api.MoreObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    @Test
    public void sizesAreShownInTheirUnit() {
        // Below 1024 a size is a whole number of bytes. From KB up it has two decimals: 1536 /
        // 1024 = 1.50 KB, and 3 GB plus 256 MB = 3.25 GB.
        assertEquals("0 B", FileHelper.formatSize(0));
        assertEquals("1023 B", FileHelper.formatSize(1023));
        assertEquals("1.50 KB", FileHelper.formatSize(1536));
        assertEquals("2.00 MB", FileHelper.formatSize(2 * 1024 * 1024));
        assertEquals("3.25 GB", FileHelper.formatSize(3L * 1024 * 1024 * 1024 + 256L * 1024 * 1024));
        // bytesToGb divides by 1024^3, so 1.5 GiB in bytes gives exactly 1.5.
        assertEquals(1.5, FileHelper.bytesToGb(1.5 * 1024 * 1024 * 1024), 0);
    }

    @Test
    public void chartLevelFollowsTheUsedPercent() {
        // NaN, as from 0/0 on a volume of zero size, is expected to give the lowest level. 25 is
        // still the first level and 26 is the next.
        assertEquals(R.drawable.ic_chart_25, FileHelper.getChartResource(Double.NaN));
        assertEquals(R.drawable.ic_chart_25, FileHelper.getChartResource(25));
        assertEquals(R.drawable.ic_chart_50, FileHelper.getChartResource(26));
        assertEquals(R.drawable.ic_chart_75, FileHelper.getChartResource(75));
        assertEquals(R.drawable.ic_chart_100, FileHelper.getChartResource(100));
    }

    @Test
    public void sdcardIsASecondStorageVolume() {
        Context context = RuntimeEnvironment.getApplication();
        // The default test application has no second storage volume.
        assertNull(FileHelper.getSdcardPath(context));

        File card = new File("/storage/1234-ABCD");
        assertEquals(card.getPath(), FileHelper.getSdcardPath(TestUtil.withSdcard(card)));
    }

    @Test
    public void jsonThatIsNotTheObjectGivesNull() {
        assertEquals("details?id=x", FileHelper.parseJson("{\"moreapp\":\"details?id=x\"}", MoreObject.class).moreapp);
        // Text that is not JSON, such as an HTML error page, and null input are both expected to
        // give null rather than an exception.
        assertNull(FileHelper.parseJson("<html>not found</html>", MoreObject.class));
        assertNull(FileHelper.parseJson(null, MoreObject.class));
    }
}
