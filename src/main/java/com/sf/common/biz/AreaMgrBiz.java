package com.sf.common.biz;

import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.db.DBUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域信息
 * <p>
 * The area store (data/sfarea.yap) holds DistrictForeign entries. initAreaInfo reads them all
 * into UserContent's district map (code to name). Nothing in the client fetches area data from the
 * server, so the map holds whatever the store already has.
 */
public class AreaMgrBiz {

    /**
     * 载入区域库中的国际省市对应到 UserContent
     * <p>
     * The caller opens the area store before and releases it after.
     *
     * @throws Exception
     */
    public static void initAreaInfo() throws Exception {
        List<DistrictForeign> districts = DBUtil.getAreaCacheManager().query(DistrictForeign.class);
        Map<String, String> districtForeignMap = new HashMap<String, String>();
        // The cache manager gives null for an empty store.
        if (districts != null) {
            for (DistrictForeign district : districts) {
                districtForeignMap.put(district.getCode(), district.getName());
            }
        }
        UserContent.getInstance().setDistrictForeignMap(districtForeignMap);
    }

    /**
     * 区域库中的一条国际省市对应
     */
    public static class DistrictForeign {

        private String code;

        private String name;

        public DistrictForeign(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
