/*
 * Masks sensitive order fields for printing and searching, using per-user rules from UserContent;
 * each rule names a property, a regex with its replacement, and optional service, express-type and
 * pay-method filters. For printing, doShield masks an order when the user's print-shield config is
 * "Y" and the order is neither freight collect nor POD; otherwise it writes back the values kept
 * in the order's original-data map. doSearchShield saves those original values first and then
 * masks, and that order matters so a later restore gets the real values. Fields are read and
 * written by property key through CommonUtil.
 */
package com.sf.framework.util.print;

import com.sf.common.domain.ClienPrintShieldInfo;
import com.sf.common.domain.Order4Print;
import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.ExpressTypeCache;
import com.sf.framework.util.system.SystemToolkit;

import java.util.List;
import java.util.Map;

/**
 * 
 * <p> 脱敏util </p>
 *
 */
public class PrintShieldUtil {

	private static final Logger logger = LoggerFactory.getLogger(PrintShieldUtil.class);

	  /**
	   * Print masking is off unless the user config is exactly "Y"; null or any other value means
	   * no masking.
	   */
	  public static boolean isPrintNeedShield() {
		     String isPrintShield = SystemToolkit.getUserCacheConfig("is_print_shield");
		     return "Y".equals(isPrintShield);
	  }
	  /**
	   * The default is the reverse of printing: only the exact value "0" turns search masking off,
	   * so a missing (null) config masks.
	   */
	  public static Boolean isSearchNeedShield(){
		  String isSearchShield =SystemToolkit.getUserCacheConfig("is_search_shield");
		  if("0".equals(isSearchShield)){
			  return false;
		  }
		  else{
			  return true;
		  }
	  }
	  /**
	   * The mask character; shield also looks for it in the replaced text to find where to pad.
	   */
	  private static String SHIELD_STR="*";
	  /**
	   * Masks or restores each order in turn through the single-order overload; the list must be
	   * non-null.
	   */
	  public static void doShield(List<Order4Print> printOrders){
		   for(Order4Print o:printOrders){
			   doShield(o);
		   }
	  }
	  /**
	   * Masks only when all three conditions hold; otherwise it restores the values saved earlier
	   * by setOrignData, so the order is left either masked or holding its saved originals.
	   */
	  public static void doShield(OrderCfgFx o){
		  if(!isFreightCollect(o.getPayMethod())&&!o.getPOD()&&isPrintNeedShield()) { 
			  shieldOrderInfo(o);			  
		  }else{
		      resetOrignData(o);
		  }
	 }
	 /**
	  * A null pay method counts as not freight collect; otherwise it is compared as an int with
	  * the cached freight-collect code.
	  */
	 public static boolean isFreightCollect(Integer payMethod){
	     	if(payMethod==null)
	     	     return false;
	     	return ExpressTypeCache.getInstance().FREIGHT_COLLECT==payMethod.intValue();    	
	 }  
     /**
      * Does nothing when search masking is off, leaving the order unmasked and its saved originals
      * untouched.
      */
     public static void doSearchShield(OrderCfgFx odfx) {
		if(isSearchNeedShield()){
			 setOrignData(odfx);
			 shieldOrderInfo(odfx);
		}
     }    
	  /**
	   * Copies the current value of every rule's property into the order's original-data map,
	   * keyed by property key; a failure on one key is logged and the remaining keys are still
	   * copied.
	   */
	  private static void setOrignData(OrderCfgFx odfx){
		Map<String,ClienPrintShieldInfo> map = getPrintShieldMap();
		if ((map == null) || (map.isEmpty())) {
			return;
		}
		
		for (ClienPrintShieldInfo info : map.values()) {
			String propertyKey = info.getPropertyKey();
			try {
				odfx.getOrignData().put(propertyKey, CommonUtil.getValue(propertyKey, odfx));
			} catch (Exception e) {
				logger.error(e, "setOrignData err");
			}
		}
	  }
	  /**
	   * Reverse of setOrignData: writes each saved value back in its String.valueOf form, while
	   * keys with no saved (null) value keep whatever the field holds now.
	   */
	  private static void resetOrignData(OrderCfgFx o){
		Map<String,ClienPrintShieldInfo> map = getPrintShieldMap();
		if ((map == null) || (map.isEmpty())) {
			return;
		}
		
		for (ClienPrintShieldInfo info : map.values()) {
			String propertyKey = info.getPropertyKey();
			try {
				Object reallyVal=o.getOrignData().get(propertyKey);
				if (reallyVal != null)
				    CommonUtil.setValue(String.valueOf(reallyVal), propertyKey, o);
			} catch (Exception e) {
				logger.error(e, "setOrignData err");
			}
		}  
	  }
	  /**
	   *根据字符实例, 匹配规则进行脱敏 
	   * @param odfx
	   */
	  public static void shieldOrderInfo(OrderCfgFx odfx){
			// Freight-collect and POD orders are left unmasked here, including when called from
			// doSearchShield.
			if(odfx==null)
				return;
			if(odfx.getPayMethod()!=null&&odfx.getPayMethod().intValue()==ExpressTypeCache.getInstance().FREIGHT_COLLECT){
				return;  
			}
			if(odfx.getPOD()){
				return;
			}
			// A rule is applied only when isNeedShield passes; a null map means no rules and
			// leaves the order as it is.
			Map<String,ClienPrintShieldInfo> map = getPrintShieldMap();
			if (map != null) {
				for (ClienPrintShieldInfo info : map.values()) {
					if (PrintShieldUtil.isNeedShield(info, odfx)) {
						String value = CommonUtil.getValue(info.getPropertyKey(), odfx);
						value = shield(value, info.getRegx(), info.getReplacement());
						CommonUtil.setValue(value, info.getPropertyKey(), odfx);
					}
				}
			}		  
	  }
	  /**
	   * The rules come from the shield print config held by UserContent.
	   */
	  private static Map<String,ClienPrintShieldInfo> getPrintShieldMap() {
		   return UserContent.getInstance().getShieldInfoPrintConfig().getPrintShields();
	  }
		/**
		 * 
		 * <p> 脱敏 </p>
		 *
		 * @param value
		 * @return
		 */
		private static String shield(String value,String regx,String replacement) {
			String res = "";
			try {
				// Empty input yields "" without running the regex.
				if (CommonUtil.isEmpty(value)) {
					return "";
				}
				String after = value.replaceAll(regx, replacement);
				// The number of characters the replacement removed: value 13812345678 with regx
				// (\d{3})\d{4}(\d{4}) and replacement $1*$2 gives 138*5678, so add is 11 - 8 = 3.
				int add = value.length() - after.length();
				if (add == 0) {
					res = after;
				} else {
					if (after.indexOf(SHIELD_STR) > -1) {
						int index = after.indexOf(SHIELD_STR);
						// Pads back to the original length by inserting add extra asterisks before
						// the first one: 138 + *** + *5678 = 138****5678. A negative add (the text
						// grew) makes build return "", so after is kept.
						res = after.substring(0, index) + build(SHIELD_STR, add) + after.substring(index);
					} else {
						// Shorter text with no asterisk is not taken as masked, so the original
						// value is returned.
						res = value;
					}
				}
			} catch (Exception e) {
				//脱敏出错， 不处理，原样返回
				logger.error(e, "shield err");
				res = value;
			}
			return res;
		}
	  /**
	   *判断是否需要脱敏 
	   * @param info
	   * @param o
	   * @return
	   */
	private static boolean isNeedShield(ClienPrintShieldInfo info, OrderCfgFx o) {
		// All three filters must pass; each one passes by default when its criterion is empty in
		// the rule.
		return isNeedShieldByServices(info, o) && isNeedShieldByExpressType(info, o)
				&& isNeedShieldByPayMethod(info, o);
	}
	  /**
	   * 判断是否需要脱敏依据payMethod
	   * @param info
	   * @param o
	   * @return
	   */
	  private static boolean isNeedShieldByPayMethod(ClienPrintShieldInfo info, OrderCfgFx o) {
		    Long payMethod = info.getPayMethod();
			// A rule with no pay method applies to every pay method; otherwise the order's pay
			// method must be set and equal once both are narrowed to int.
			if (CommonUtil.isEmpty(payMethod)) {
				return true;
			}
			if (o.getPayMethod() != null && o.getPayMethod().intValue() == payMethod.intValue()) {
				return true;
			}
			return false;		
	  }
	  
	  /**
	   * 判断是否需要脱敏依据expressType 
	   * @param info
	   * @param o
	   * @return
	   */
	  private static boolean isNeedShieldByExpressType(ClienPrintShieldInfo info, OrderCfgFx o) {
		  Long expressType  = info.getExpressType();
			// Works like the pay-method filter: an empty rule value matches all, otherwise the
			// order's express type must be non-null and equal.
			if (CommonUtil.isEmpty(expressType)) {
				return true;
			}
			if (o.getExpressType() != null && o.getExpressType().intValue() == expressType.intValue()) {
				return true;
			}
			return false;		
		 }
	/**
	 * 
	 * <p> 判断是否脱敏根据ServicesCode </p>
	 *
	 * @param info
	 * @param o
	 * @return
	 */
	private static boolean isNeedShieldByServices(ClienPrintShieldInfo info, OrderCfgFx o) {
		String services = info.getServices();
		if (CommonUtil.isEmpty(services)) {
			return true;
		}
		// Each known service code matches only when the order's matching flag is 1; an
		// unrecognised code, or a flag that is null or not 1, fails the rule.
		if ("COD".equals(services) && o.getIsCod() != null && o.getIsCod().intValue() == 1) {
			return true;
		}
		if ("INSURE".equals(services) && o.getIsInsure() != null && o.getIsInsure().intValue() == 1) {
			return true;
		}
		if ("TDELIVERY".equals(services) && o.getIsTimingDelivery() != null
				&& o.getIsTimingDelivery().intValue() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * <p> 构建掩码 脱敏字符* </p>
	 *
	 * @param str
	 * @param length
	 * @return
	 */
	private static String build(String str, int length) {
		// Repeats str length times; a length of zero or less yields "".
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<length;i++) {
			sb.append(str);
		}
		return sb.toString();
	}
}
