/*
 * Looks up the business configuration record for the current user's customer code in the user
 * cache manager, and offers a null-safe check on its POD operations. The string constants are
 * config item keys.
 */
package com.sf.framework.util.lang;

import com.sf.common.domain.page.BusinessConfigDto;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.db.DBUtil;

import java.util.List;

/**
* 业务配置帮助类
*/
public class BusinessConfigUtil {
	
    private static final Logger logger = LoggerFactory.getLogger(BusinessConfigUtil.class);
    
	/**
	 * Config item keys; each one holds a string equal to its own constant name.
	 */
	public static final String SIGNATURE = "SIGNATURE";

	/**
	* 业务配置之盖章返
	*/
	public static final String SEAL = "SEAL";

	public static final String RECEIPTSCOPY = "RECEIPTSCOPY";

    public static final String REGISTID = "REGISTID";

    public static final String DCONTACT = "DCONTACT";

    /**
    * 业务配置之收件人电话
    */
    public static final String DTEL = "DTEL";

    /**
    * 业务配置之收件人手机
    */
    public static final String DMOBILE = "DMOBILE";

    /**
    * 业务配置之收件人详细地址
    */
    public static final String DADDRESS = "DADDRESS";

    /**
    * 业务配置之重量
    */
    public static final String WEIGHT = "WEIGHT";

    public static final String JCONTACT = "JCONTACT";

    /**
    * 业务配置之发件人电话
    */
    public static final String JTEL = "JTEL";

    /**
    * 业务配置之发件人详细地址
    */
    public static final String JADDRESS = "JADDRESS";
	
	/**
	 * 从用户缓存中获取当前客户的业务配置值BusinessConfigDto
	 * @return
	 */
	public static BusinessConfigDto getBusinessConfig(){
		// Stays null when the query finds no record or throws, so callers must handle a null
		// return.
		BusinessConfigDto entity = null;
		try {
			@SuppressWarnings("unchecked")
			List<BusinessConfigDto> configs = (List<BusinessConfigDto>)DBUtil.getUserCacheManager()
					.query(BusinessConfigDto.class, "custCode", UserContent.getInstance().getUser().getCustCode());
			if (CommonUtil.isNotEmpty(configs)) {
				// Only the first matching record is used; any further records for the same
				// customer code are ignored.
				entity = configs.get(0);
			}
		} catch (Exception e) {
			// Any exception, including one raised while reading the current user, is logged and
			// swallowed here.
			logger.error(e, "getBusinessConfig error");
		}
		return entity;
	}
	
	/**
	 * 验证BusinessConfigDto中PodOperations是否为空
	 * @param config
	 * @return
	 */
	public static boolean judgePodOperationsNotEmpty(BusinessConfigDto config) {
		// A null config counts as empty, so this returns false rather than throwing.
		return config != null && CommonUtil.isNotEmpty(config.getPodOperations());
	}
}
