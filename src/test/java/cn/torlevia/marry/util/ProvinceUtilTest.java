/*
 * Checks the sizes and the first and last entries of ProvinceUtil's province and city tables, both
 * in the plain form and in the filter form that adds the empty option.
 */
package cn.torlevia.marry.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityAddress;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The province and city tables that the address dialog, the filter and the profiles read. */
public class ProvinceUtilTest extends AppTestCase {

    @Test
    public void filterListsAndMapsCarryTheEmptyOptionBesideTheTables() {
        Context context = RuntimeEnvironment.getApplication();
        String empty = context.getString(R.string.str_filter_empty_option_desc);

        // Passing true puts the empty option at index 0, so 34 provinces become 35 and Beijing
        // moves to index 1.
        List<EntityAddress> provinces = ProvinceUtil.getProvinceLists(context, true);
        assertEquals(35, provinces.size());
        assertEquals(empty, provinces.get(0).getpName());
        assertEquals("北京", provinces.get(1).getpName());
        assertEquals(34, ProvinceUtil.getProvinceLists(context, false).size());

        // The filter province map holds the empty option at 0. Renumbering or adding entries in
        // either city table breaks the 395 and 394 checks below.
        assertEquals(34, ProvinceUtil.getProvinceMap().size());
        assertEquals(empty, ProvinceUtil.getProvinceMapForFilter(context).get(0));
        assertEquals(395, ProvinceUtil.getCityMapForFilter(context).size());
        assertEquals("澎湖县", ProvinceUtil.getCityMap().get(394));
    }
}
