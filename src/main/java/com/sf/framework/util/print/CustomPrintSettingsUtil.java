/*
 * Builds the text of configurable print fields for an order. getCustomPrintSettings supplies the
 * list of field keys for the single three-part 100*210 template. convertPrintSettingsToValue
 * renders one key at a time by reading the order's value and formatting it into the label pattern
 * from settingsOrmMap. Pay method and insurance keys get dedicated renderers that add related
 * fields, and several flag keys read extra order fields. Empty values print the label alone, and a
 * failure in any renderer is logged and yields an empty part.
 */
package com.sf.framework.util.print;

import com.sf.common.domain.Order4Print;
import com.sf.common.domain.page.CustomPrintSettingsDto;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.ExpressTypeCache;
import com.sf.framework.util.system.MarkedConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomPrintSettingsUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(CustomPrintSettingsUtil.class);
	
	/**
	 * The key is a template file name and is also the value the print settings are queried by in
	 * getCustomPrintSettings.
	 */
	public static enum CustomPrintTemplate {
		T100_210("100*210(三联)", "custom.printCfg_outer_Simple_V201504_Zabar_Three.xml");
		
		private String name;
		private String key;
		private CustomPrintTemplate(String name, String key) {
			this.name = name;
			this.key = key;
		}
		public String getName() {
			return name;
		}
		public String getKey() {
			return key;
		}
	}
	
	/**
	 * Maps an order field key to its label pattern. Each pattern holds one %s, and any text after
	 * it, such as kg or a currency unit, is dropped by splitName when the value is empty.
	 */
	private static final Map<String, String> settingsOrmMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            put("payMethod","付款方式:%s");
            put("expressTypeStr","业务类型:%s");
            put("orderId","订单号:%s");
            put("parcelQuantity","件数:%s");
            put("actualWeight","实际重量:%skg");
            put("chargeableWeight","计费重量:%skg");
            put("cargo","托寄物:%s");
            put("bagging","标准化包装服务:%s元");
            put("cargoCount","托寄物数量:%s");
            put("printFreightFee","运费:%s元");
            put("totalCost","费用合计:%s元");
            put("codFee","代收货款金额:%s元");
            put("printInsureServiceFee","保价费用:%s元");
            put("isReturnReceipt","签单返还单号:%s");
            put("isTimingDelivery","定时派送:派送日期 %s");
            put("isSelfPickUp","是否自取:%s");
            put("employee","收件员:%s");
            put("otherFee","其他费用:%s元 ");
            put("senderRemark","备注:%s");
        }
    };
    
    private static String splitName(String name) {
    	// Keeps everything up to and including %s, so a pattern ending in %skg loses the kg, and
    	// formatting it with an empty value leaves only the label and colon. A null name throws.
    	return name.substring(0, name.indexOf("%s")+2);
    }
    
    public static String convertPrintSettingsToValue(Order4Print order, String key){
        StringBuffer returnVal = new StringBuffer();
        if(order != null && CommonUtil.isNotEmpty(key)){
        	// Two spaces are appended after each part as a separator; a null order or an empty key
        	// returns an empty string.
        	returnVal.append(dealInfomation(key, order)).append("  ");
        }
        return returnVal.toString();
    }
    
    private static StringBuffer dealInfomation(String key, Order4Print order){
    	StringBuffer returnVal = new StringBuffer();
    	String value = CommonUtil.getValue(key, order); 
		// A key missing from the map gives a null label; formatting then throws, the exception is
		// caught below, and the part comes back empty.
		String name = settingsOrmMap.get(key);
		try {
			// Insurance and pay method are rendered even when their own value is empty, since
			// their renderers add other order fields.
			if("printInsureServiceFee".equals(key)){
				returnVal.append(specialHandleForInsure(name, value, order));
			}else if("payMethod".equals(key)){
				returnVal.append(specialHandleForPayMethod(name, value, order));
			}else if(CommonUtil.isNotEmpty(value)){
				if("isReturnReceipt".equals(key)){
					// A non-empty flag value alone is not enough; the order's own return receipt
					// check decides whether the return tracking number or a blank is shown.
					if(CommonUtil.isReturnReceipt(order)){
						returnVal.append(String.format(name, CommonUtil.toString(order.getReturnTrackingNo())));
					}else{
						returnVal.append(String.format(name, ""));
					}
				}else if("isTimingDelivery".equals(key)){
					String timing = "";
					if(CommonUtil.isTimingDelivery(order)){
						timing = CommonUtil.toString(order.getDeliveryDate())+" "+CommonUtil.toString(order.getDeliveryTime());
						returnVal.append(String.format(name, timing));
					}else{
						returnVal.append(String.format(name, ""));
					}
				}else if("isSelfPickUp".equals(key)){
					// Only the value 1 counts as self pick-up; any other number prints the "no"
					// text.
					boolean isPickup = 1 == order.getIsSelfPickUp(); 
					String isPickupStr = isPickup ? "是" : "否";
					returnVal.append(String.format(name, isPickupStr));
				}else{
					returnVal.append(String.format(name, value));
				}
			}else{
				// Empty values drop any unit after the placeholder, so, for example, the weight
				// label prints without kg.
				returnVal.append(String.format(splitName(name), ""));
			}
		} catch (Exception e) {
			logger.error(e,"dealInfomation error");
		}
		return returnVal;
    }
    
    private static String specialHandleForPayMethod(String name, String value, Order4Print order){
    	StringBuffer returnVal = new StringBuffer();
		if(CommonUtil.isNotEmpty(value)){
			// A non-numeric value makes parseInt throw; dealInfomation catches that, so the whole
			// part is empty.
			Integer payMethod = Integer.parseInt(value);
			String desc = MarkedConstant.getInstance().getPaymentTypeCode(payMethod);
			returnVal.append(String.format(name,CommonUtil.toString(desc))).append("  ");
			// Monthly payment appends the customer code as the card number. Third-party payment
			// appends the third party's card and its department code. Other methods print the
			// description only.
			if(isShipperPayMonth(payMethod)){
				returnVal.append(String.format("月结卡号:%s",CommonUtil.toString(order.getCustCode())));
			}else if(isThirdPay(payMethod)){
				returnVal.append(String.format("月结卡号:%s", CommonUtil.toString(order.getThirdPayCustCode()))).append("  ");
				returnVal.append(String.format("第三方地区:%s", CommonUtil.toString(order.getThirdPayCustCodeDeptCode())));
			}
		}else{
			// With no value, all three labels are printed blank.
			returnVal.append(String.format(name, "")).append("  ");
			returnVal.append(String.format("月结卡号:%s", "")).append("  ");
			returnVal.append(String.format("第三方地区:%s",""));
		}
		return returnVal.toString();
    }
    
    private static String specialHandleForInsure(String name, String value, Order4Print order) {
		StringBuffer returnVal = new StringBuffer();
    	// The declared value comes from the order's insure fee and is printed before the insurance
    	// fee taken from value; each drops its unit when empty.
    	String insureFee = order.getInsureFee();
		String insureFeeLabel = "声明价值:%s元";
		if(CommonUtil.isNotEmpty(insureFee)){
			returnVal.append(String.format(insureFeeLabel, insureFee));
		}else{
			returnVal.append(String.format(splitName(insureFeeLabel), ""));
		}
		returnVal.append("  ");
		if(CommonUtil.isNotEmpty(value)){
			returnVal.append(String.format(name, value));
		}else{
			returnVal.append(String.format(splitName(name), ""));
		}
		return returnVal.toString();
	}

	public static boolean isThirdPay(Integer payMethod) {
        // A null pay method is neither third-party nor monthly.
        if(payMethod == null){
            return false;
        }
        return ExpressTypeCache.getInstance().THIRDPAY == payMethod;
    }
   
    public static boolean isShipperPayMonth(Integer payMethod) {
        if(payMethod == null){
            return false;
        }
        return ExpressTypeCache.getInstance().MONTHLY == payMethod;
    }
    
    public static List<String> getCustomPrintSettings() {
    	List<String> printMap = null;
    	try {
    		@SuppressWarnings("unchecked")
			List<CustomPrintSettingsDto> settings = (List<CustomPrintSettingsDto>)DBUtil.getUserCacheManager()
    				.query(CustomPrintSettingsDto.class, "printTemplate", CustomPrintTemplate.T100_210.getKey());
    		// Only the first settings record for the template is used, and only when its print map
    		// is non-empty.
    		if (judgeCustomSettingsNotEmpty(settings)) {
    			printMap = settings.get(0).getPrintMap();
    		}
		} catch (Exception e) {
			logger.error(e,"initcustomPrint error");
		}
		// Reached when the query found nothing or threw; a fresh mutable default list of seven
		// keys is built on each call.
		if(printMap == null){
			printMap = new ArrayList<String>(
					Arrays.asList("parcelQuantity", "cargoCount", "cargo", "payMethod", "senderRemark", "printFreightFee", "totalCost"));			
		}
    	return printMap;
    }
    
    private static boolean judgeCustomSettingsNotEmpty(List<CustomPrintSettingsDto> list) {
    	// Checks, in order, that the list, its first element and that element's print map are
    	// non-empty. The short-circuit keeps get(0) from running on an empty list.
    	return CommonUtil.isNotEmpty(list) && CommonUtil.isNotEmpty(list.get(0)) && CommonUtil.isNotEmpty(list.get(0).getPrintMap());
    }
    
}
