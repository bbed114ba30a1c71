/*
 * Holds the logged-in client's session state in one process-wide instance: the user record, the
 * customer summary, print and task settings, per-customer express types, and the JavaFX observable
 * address and business lists. Callers reach it through getInstance. setUser drives the login flag,
 * and logout swaps in a blank instance so the next getInstance call starts empty. Several setters
 * take raw Object values and either convert them with toString or parse them as JSON with Gson. On
 * null input some of these setters keep the old value while others fall back to a default. New
 * addresses are inserted at the front of their list, or just behind a leading default address.
 */
package com.sf.framework.core.content;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.BusinesscfgFx;
import com.sf.common.domain.ClienPrintShieldInfoRsp;
import com.sf.common.domain.ClientOrderDefault;
import com.sf.common.domain.ClientUserLevelRsp;
import com.sf.common.domain.ClientUserPrintInfo;
import com.sf.common.domain.ModelChangeFx;
import com.sf.common.domain.PrintConfiguration;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.domain.TaskConfig;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.GsonUtil;
import com.sf.integration.clientrpc.domain.ClientUser;
import com.sf.integration.clientrpc.domain.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UserContent {
	
	//月结用户
	public static final int VIP_TYPE_MONTH_USER =1;
	
	//计重用户
	public static final int VIP_TYPE_WEIGHT_USER =19;
	
	//国际计重用户
	public static final int VIP_TYPE_OVERSEA_WEIGHT_USER =5;
	
	//客户经理上门客户
	public static final int VIP_TYPE_ISPILOTCUSTOMER_USER =1;

	//查询返回的客户类型，3为下单默认呼叫上门(直开)类型
	public static final int ORDER_DOWN_CUST = 3;

	/**
	 * Created eagerly at class load. logout replaces it, so code holding the old reference keeps
	 * the old state while getInstance returns the new one.
	 */
	private static UserContent _instance = new UserContent();
	
	private ClientUser user;
	
	private List<ClientUserPrintInfo> userPrintInfos; //客户打印配置信息

	private Customer customer; //客户简要信息

	/**
	 * Mirrors whether user is non-null; only setUser changes it.
	 */
	private boolean login;
	
	private List<TaskConfig> taskConfigs;
	
	private ModelChangeFx modelChange;
	
	/**
	 * Initialized here so getShieldInfoPrintConfig and getPrintConfig never find a null container.
	 * setPrintConfig only replaces its shield-info part.
	 */
	private PrintConfiguration printConfig = new PrintConfiguration();
	
	private String EncrypKey = "ENCRYPTION_KEY_PLACEHOLDER";
	
	/**
	 * Keyed by customer code; each value maps an express type number to its text, and
	 * getExpressType reads from it.
	 */
	private Map<String, Map<Integer, String>> expressType4cust =  new HashMap<String, Map<Integer, String>>();
	
	private ClientUserLevelRsp userLevel;
	
	private String userQiInfoExit;

    private boolean online;
	
	/**
	 * Final, so listeners bound to these observable lists stay attached for the life of this
	 * instance; contents change in place through addAddress.
	 */
	private final ObservableList<AddressInfoFx> shipperAddress  = FXCollections.observableArrayList();

	private final ObservableList<AddressInfoFx> consigneeAddress  = FXCollections.observableArrayList();

	private final ObservableList<BusinesscfgFx> businessConfig = FXCollections.observableArrayList();


	private Map<String, String> districtForeignMap;//国际省市对应
	
	public final String EXPORT_QUERY_ORDER = "export_query_order"; //导出查询订单号
	
	public final String EXPORT_QUERY_WEIGHT = "export_query_weight";//导出查询重量
	
	private List<String> childMailStartNo; //客户配置的子单号头
	
	private ClientOrderDefault orderDefaultSettings = null; //客户界面配置

	private String orderMergeRule ;//预下单合单规则
	
	private String defaultUnit ;//默认重量单位
	
	private UserContent() {
	}
	
	Logger logger = LoggerFactory.getLogger(UserContent.class);

	public void setUser(ClientUser user) {
		this.user = user ;
		// Any non-null user sets login to true and null sets it to false, so setUser(null) also
		// ends the logged-in state without replacing the instance.
		login = (user != null);
	}
	
	public static UserContent getInstance() {
		return _instance;
	}
	
	public boolean isLogin() {
		return login;
	}
	
	public void logout() {
		// Swaps the singleton instead of clearing fields, so every field, including the observable
		// lists, starts fresh on the next getInstance call. The current object itself is left
		// untouched.
		_instance = new UserContent();
	}
	
	public boolean isOnline(){
		return online;
	}

    public void setOnline(boolean online){
        this.online = online;
    }
    
	//未登录时返回-1
	public int getUserType(){
		// roleId is narrowed to int, with -1 meaning no user is set.
		return  (int)(user== null?-1:user.getRoleId());
	}
	

	//客户经理上门标识
	public int getIsPilotcustomer(){
		// Uses the same -1 result when no user is set; isPilotcustomer compares this value with
		// VIP_TYPE_ISPILOTCUSTOMER_USER.
		return (int)(user == null? -1: user.getIsPilotcustomer());	
	}
	  
	public String getUsername(){
		return user == null ? "" : user.getUsername();
	}
	
	public ClientUser getUser() {
		return user;
	}

	 /**
	  * Wraps a single address in a list so both overloads share the type dispatch below; a null
	  * address is ignored.
	  */
	 public void addAddress(AddressInfoFx addr) {
		 if(addr ==null)
			 return; 
		 List<AddressInfoFx> list = new ArrayList<AddressInfoFx>();
		 list.add(addr);
		 addAddress(list);
	 }
	//按地址类型逐条更新地址一览
	public void addAddress(List<AddressInfoFx> addr ){
		 if(addr ==null || addr.size()==0)return;
		 
		 // The first element's address type decides the target list for the whole batch: 1 goes to
		 // shipper, 2 goes to consignee, and any other type drops the batch. Mixed lists are not
		 // split.
		 if (addr.get(0).getAddressType().longValue() == 1L) { 
			 addNewAddress(addr,shipperAddress) ;
		 }else if(addr.get(0).getAddressType().longValue() == 2L){
			 addNewAddress(addr,consigneeAddress);
		 }
	}

	public ObservableList<AddressInfoFx> getShipperAddress() {
		return shipperAddress;
	}
	/**
	 * Keeps a leading default address in first place. With target [D, A] where D is default,
	 * adding [X, Y] gives [D, X, Y, A]; without a leading default, [A] becomes [X, Y, A]. Only
	 * index 0 is checked for the default flag.
	 */
	private void addNewAddress(List<AddressInfoFx> addresses,ObservableList<AddressInfoFx> target ){
		if(target.size()>0 && target.get(0).getIsDefault()) 
			target.addAll(1,addresses);//如果存在默认地址
		else 
			target.addAll(0,addresses);
	}
 
	/**
	 * Scans in list order and returns the first shipper address flagged default, or null when the
	 * list is empty or no address is flagged.
	 */
	public AddressInfoFx getShipperDefaultAddress(){
		AddressInfoFx addressInfoFx = null; 
		if(shipperAddress==null||shipperAddress.size()<=0)
			return addressInfoFx;
		for (int i = 0; i < shipperAddress.size(); i++) {
			AddressInfoFx address = shipperAddress.get(i); 
			if(address.getIsDefault()){
				addressInfoFx = address;
				break;
			}
		}
		
		return addressInfoFx;
	}
	
	public ObservableList<AddressInfoFx> getConsigneeAddress() {
		return consigneeAddress;
	} 
	
	  
	/**
	 * Runs the same scan as getShipperDefaultAddress over the consignee list.
	 */
	public AddressInfoFx getConsigneeDefaultAddress(){
		AddressInfoFx addressInfoFx = null;  
		if(consigneeAddress==null||consigneeAddress.size()<=0)
			return addressInfoFx;
		for (int i = 0; i < consigneeAddress.size(); i++) {
			AddressInfoFx address = consigneeAddress.get(i);
			if(address.getIsDefault()){
				addressInfoFx = address;
				break;
			}
		}
		return addressInfoFx;
	}

    public String getUserQiInfoExit() {
        return userQiInfoExit;
    }

    public void setUserQiInfoExit(String userQiInfoExit) {
        this.userQiInfoExit = userQiInfoExit;
    }
    
	public ObservableList<BusinesscfgFx> getBusinessConfig() {
		return businessConfig;
	}
	

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public ModelChangeFx getModelChange() {
		return modelChange;
	}

	public void setModelChange(ModelChangeFx modelChange) {
		this.modelChange = modelChange;
	}

	public List<TaskConfig> getTaskConfigs() {
		return taskConfigs;
	}

	public void setTaskConfigs(List<TaskConfig> taskConfigs) {
		this.taskConfigs = taskConfigs;
	}
	
	/**
	 * Parses taskConfig.toString() as a JSON array of TaskConfig. If CommonUtil judges the input
	 * empty, the current list is left in place; parse failures are logged and swallowed, which
	 * also leaves it unchanged.
	 */
	public void setTaskConfigs(Object taskConfig) {
		try {
			Gson gson = new Gson(); 
			if(CommonUtil.isNotEmpty(taskConfig)){
				List<TaskConfig> list = gson.fromJson(taskConfig.toString(),new TypeToken<List<TaskConfig>>(){}.getType());
				setTaskConfigs(list);
			}
		} catch (Exception e) {
			logger.error(e, "setTaskConfigs err");
		}
	}

	public List<ClientUserPrintInfo> getUserPrintInfos() {
		return userPrintInfos;
	}

	public void setUserPrintInfos(List<ClientUserPrintInfo> userPrintInfos) {
		this.userPrintInfos = userPrintInfos;
	}
	public String getEncrypKey() {
		return EncrypKey;
	}

	/**
	 * A null argument keeps the current key; anything else is stored through toString.
	 */
	public void setEncrypKey(Object encrypKey) {
		if(encrypKey!=null) {
			EncrypKey = encrypKey.toString();
		}
	}

	/**
	 * Null resets the shield info to a fresh empty ClienPrintShieldInfoRsp. Otherwise toString()
	 * is parsed as JSON with no catch, so malformed input throws to the caller and the previous
	 * value stays.
	 */
	public void setPrintConfig(Object printConfig) { 
		if(printConfig!=null){
			Gson gson = new Gson(); 
			this.printConfig.setShieldInfoConfig(gson.fromJson(printConfig.toString(),ClienPrintShieldInfoRsp.class));
		}else{
			this.printConfig.setShieldInfoConfig(new ClienPrintShieldInfoRsp());
		}		
	}

    public ClienPrintShieldInfoRsp getShieldInfoPrintConfig() {
        return this.printConfig.getShieldInfoConfig();
    }

	public PrintConfiguration getPrintConfig() {
		return printConfig;
	}

	/**
	 * Returns the stored map itself when the code is present, so the caller's changes alter shared
	 * state. For an unknown code it returns a new empty map that is not stored.
	 */
	public Map<Integer, String> getExpressType(String custCode) {
		Map<Integer, String> result = new HashMap<Integer, String>();
		if(expressType4cust.containsKey(custCode)) {
			result = expressType4cust.get(custCode);
		}
		return result;
	}

	public Map<String, Map<Integer, String>> getExpressType4cust() {
		return expressType4cust;
	}
	public void  setExpressType4cust(Map<String, Map<Integer, String>> expressType4cust){
		this.expressType4cust = expressType4cust;
	}

	public ClientUserLevelRsp getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(ClientUserLevelRsp userLevel) {
		this.userLevel = userLevel;
	}
	 /**
	  * 判断是否为国际登录用户
	  */
	public  boolean isOverseaUser(){
		// Reads the current singleton through getInstance rather than this object. It is true only
		// when the role id equals VIP_TYPE_OVERSEA_WEIGHT_USER, and false when no user is set
		// because -1 never matches.
		return VIP_TYPE_OVERSEA_WEIGHT_USER == getInstance().getUserType() ? true : false;
	}

	/**
	 * 判断是否为客户经理上门客户登录
	 */
	public boolean isPilotcustomer(){
		// Also reads through getInstance; it is true when the pilot-customer flag equals
		// VIP_TYPE_ISPILOTCUSTOMER_USER.
		return VIP_TYPE_ISPILOTCUSTOMER_USER == getInstance().getIsPilotcustomer() ? true : false;
	}
	public Map<String, String> getDistrictForeignMap() {
		return districtForeignMap;
	}

	public void setDistrictForeignMap(Map<String, String> districtForeignMap) {
		this.districtForeignMap = districtForeignMap;
	}

	public List<String> getChildMailStartNo() {
		return childMailStartNo;
	}

	public void setChildMailStartNo(List<String> childMailStartNo) {
		this.childMailStartNo = childMailStartNo;
	}
	
	/**
	 * Parses toString() as a JSON string array through GsonUtil. Null keeps the current list, and
	 * parse errors are logged and leave it unchanged.
	 */
	public void setChildMailStartNo(Object childMailStartNo) {
		
		try {
			if(childMailStartNo!=null) {
				
				List<String> list = GsonUtil.getInstance().fromJson(childMailStartNo.toString(),
						new TypeToken<List<String>>(){});
				setChildMailStartNo(list);
				}
			} catch (Exception e) {
				logger.error(e, "setChildMailStartNo err");
			}
	}

	public ClientOrderDefault getOrderDefaultSettings() {
		return orderDefaultSettings;
	}

	public void setOrderDefaultSettings(ClientOrderDefault orderDefaultSettings) {
		this.orderDefaultSettings = orderDefaultSettings;
	}

	public String getOrderMergeRule() {
		return orderMergeRule;
	}

	/**
	 * Null keeps the previous rule rather than clearing it.
	 */
	public void setOrderMergeRule(Object orderMergeRule) {
		if(orderMergeRule!=null)
		this.orderMergeRule = orderMergeRule.toString();
	}

	public String getDefaultUnit() {
		return defaultUnit;
	}

	/**
	 * Null falls back to "KG", unlike setOrderMergeRule, which keeps the old value on null.
	 */
	public void setDefaultUnit(Object defaultUnit) {
		if(defaultUnit!=null){
			this.defaultUnit = defaultUnit.toString();
		}else{
			this.defaultUnit = "KG";
		}
	}
	
}
