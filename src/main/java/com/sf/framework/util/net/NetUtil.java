/*
 * Network helpers: an IP-shape check, host-to-IP resolution and a reachability test through
 * InetAddress, and a paged query path. The query path turns a bean into a PageRequest of string
 * parameters, sends it as JSON through ClientTransport, and re-types the generic PageResponse data
 * into a given class. Calls go requestBy, then queryPage, then responseBy, as the example on
 * queryPage shows.
 */
package com.sf.framework.util.net;

import com.google.gson.Gson;
import com.sf.common.domain.page.PageRequest;
import com.sf.common.domain.page.PageResponse;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.date.DateUtil;
import com.sf.framework.util.lang.BeanUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NetUtil {

    private static final int TEST_IP_TIMEOUT = 10000;

    private static final Logger logger = LoggerFactory.getLogger(NetUtil.class);

    /**
     * 判断ip是否有效
     *
     * @param ip
     * @return
     */
    public static boolean isIp(String ip) {
        return ip.matches("^(\\d+)(\\.\\d+){3,5}$");
    }

    /**
     * 解析ip 当为域名时解析为ip
     *
     * @param domain
     * @return
     */
    public static String getHostIpByDomain(String domain) {
        if (domain == null) {
            return null;
        }

        // An input already shaped like an IP skips DNS resolution.
        if (isIp(domain)) {
            return domain;
        }
        // UnknownHostException is an IOException, so a name that cannot be resolved falls through
        // and the original string is returned.
        try {
            InetAddress inetAddress = InetAddress.getByName(domain);
            return inetAddress.getHostAddress();
        } catch (IOException e) {

        }
        //获取失败返回原域名
        return domain;
    }

    /**
     * 检测ip地址是否有效
     *
     * @param ip
     * @return
     */
    public static boolean testIp(String ip) {
        try {
            InetAddress ipObj = InetAddress.getByName(ip);
            // isReachable waits up to TEST_IP_TIMEOUT milliseconds; resolution or permission
            // failures are logged and give false.
            return ipObj.isReachable(TEST_IP_TIMEOUT);
        } catch (Exception e) {
            logger.error(e, "testIp err");
        }
        return false;
    }


    /**
     * 分页查询，用法示例：
     * 	            PageRequest request = requestBy(student);
     * 				PageResponse<?> pageResponse = queryPage("login", request);
     * 				List<Student> students = responseBy(pageResponse, Student.class).getData();
     *
     * @param action
     * @param request
     * @return
     */
    public static PageResponse<?> queryPage(String action, PageRequest request) throws Exception {
        Gson gson = new Gson();
        String data = gson.toJson(request);
        Object returnValue = ClientTransport.sendData(action, data);
        // A null reply from the transport becomes an empty page with zero index and totals,
        // instead of a parse of null.
        if (null == returnValue) {
            PageResponse<Object> result = new PageResponse<>();
            result.setData(null);
            result.setPageIndex(0);
            result.setTotalPage(0);
            result.setTotalSize(0);
            return result;
        }
        // Parsing into the raw PageResponse class leaves Gson to build each data element as a
        // generic map, which is why responseBy converts the elements to a concrete type.
        return gson.fromJson(returnValue.toString(), PageResponse.class);
    }

    
    public static PageRequest requestBy(Object param) {
    	return requestBy(param, "yyyy-MM-dd HH:mm:ss");
    }
    
    public static PageRequest requestBy(Object param, String dateFormat) {
        PageRequest result = new PageRequest();
        Map<String, Object> objectToMap = BeanUtil.objectToMap(param);
        objectToMap.forEach((key, value) -> {
            // Every value is sent as a string: null stays null, a Date is formatted with
            // dateFormat, and anything else uses toString.
            String realValue = null == value ? null : value.toString();
            if (value instanceof Date) {
                realValue = DateUtil.getDateStr((Date) value, dateFormat);
            }
            result.getParams().put(key, realValue);
        });
        return result;
    }

    public static <T> PageResponse<T> responseBy(PageResponse<?> src, Class<T> c) {
        PageResponse<T> result = new PageResponse<>();
        result.setPageIndex(src.getPageIndex());
        result.setTotalPage(src.getTotalPage());
        result.setTotalSize(src.getTotalSize());
        result.setPageBegin(src.getPageBegin());
        result.setPageSize(src.getPageSize());
        result.setPageEnd(src.getPageEnd());
        List<?> data = src.getData();
        if (null != data) {
            Gson g = new Gson();
            List<T> resultData = result.getData();
            // Each element is round-tripped through JSON into class c. Elements that deserialize
            // to null are dropped, so the page can hold fewer records than src.
            for (int i = 0; i < data.size(); i++) {
                Object x = data.get(i);
                String xJson = g.toJson(x);
                T record = g.fromJson(xJson, c);
                if (null != record) {
                    resultData.add(record);
                }
            }
        }
        return result;
    }

}
