/*
 * Runs pre-print checks: finding waybills already receipted, building the message that lists them,
 * and confirming that a printer is available.
 */
package com.sf.framework.util.print;

import com.google.gson.reflect.TypeToken;
import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.GsonUtil;
import com.sf.framework.util.system.SystemToolkit;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrintUtil {
	   /**
	    * <p> 检查运单是否已签收 </p>
	    *
	    * @throws Exception
	    */
	   public static List<String> isReceipted(List<OrderCfgFx> printList) throws Exception {
			List<String> isReceiptedMailNos = new ArrayList<>();
			if (CommonUtil.isEmpty(printList)) {
				return isReceiptedMailNos;
			}
			// Orders that already carry a bar code locally are taken as receipted. The remote
			// check runs only when no order has one, and then it sends every mail number in the
			// list.
			isReceiptedMailNos = getReceiptedMailNos(printList);
			if (isReceiptedMailNos.isEmpty()) {
				// 远程校验运单号
				GsonUtil gutil = GsonUtil.getInstance();
				// The request body is a JSON array of mail numbers and the reply is parsed as a
				// JSON array of strings; an empty reply leaves the list empty.
				Object result = ClientTransport.sendData("/weightandorder/checkIsReceipted",
						gutil.toJson(getCheckList(printList)));
				// 解析远程返回的运单号
				if (CommonUtil.isNotEmpty(result)) {
					isReceiptedMailNos = gutil.fromJson(result.toString(), getTypeToken());
				}
			}
			return isReceiptedMailNos;
		}

		/**
		 * <p> 获取本地有条码的运单号 </p>
		 *
		 * @param printList
		 * @return
		 */
		private static List<String> getReceiptedMailNos(List<OrderCfgFx> printList) {
			return printList.stream().filter(o -> CommonUtil.isNotEmpty(o.getBarCode())).map(o -> {
				return o.getMailNo();
			}).collect(Collectors.toList());
		}

		/**
		 * The anonymous subclass keeps the List<String> type argument at runtime, so Gson builds a
		 * list of strings.
		 */
		private static TypeToken<List<String>> getTypeToken() {
			return new TypeToken<List<String>>() {
			};
		}

		/**
		 * <p> 获取需要远程处理的校验列表 </p>
		 *
		 * @param printList
		 * @return
		 */
		private static List<String> getCheckList(List<OrderCfgFx> printList) {
			return printList.stream().map(o -> {
				return o.getMailNo();
			}).collect(Collectors.toList());
		}

		 /**
		  * Wraps the single order in a one-element list and delegates.
		  */
		 public static List<String> isReceipted(OrderCfgFx order) throws Exception {
			 List<OrderCfgFx> list = new ArrayList<>();
			 list.add(order);
			 return isReceipted(list);
		 }
		 
		   /***
		     * 构建提示信息
		     */
		    public static String getReceiptedMsg(List<String> receiptedMailNos){
		        // Each mail number is followed by CRLF, so A1 and B2 become "A1\r\nB2\r\n", which
		        // is passed as the argument of plugin message B0078.
		        StringBuffer sb = new StringBuffer();
		    	for(String mailNo:receiptedMailNos){
		    		sb.append(mailNo).append("\r\n");
		    	}
		    	return SystemToolkit.getPluginMessage("B0078",sb.toString());
		    }
		    
			public static boolean checkSpecifyPrinter() throws PrinterException {
				
				String printerServerName = SystemToolkit.getUserCacheConfig("printer_server_name");
				
				PrintService[] lookupPrintServices = PrinterJob.lookupPrintServices();
				
				boolean result = false;
				
				// With a configured printer name, true comes only from an installed print service
				// whose name equals it exactly (case-sensitive); without one, the presence of a
				// system default print service decides.
				if( CommonUtil.isNotEmpty( printerServerName ) ) {
					
					if(lookupPrintServices != null && lookupPrintServices.length > 0) {
						for( PrintService printService :lookupPrintServices ) {
							if( printService.getName().equals(printerServerName) ) {
								result = true;
								break;
							}
						}
						
					}
					
				}else {
					//默认打印
					PrintService service =  PrintServiceLookup.lookupDefaultPrintService();
					result = null != service;
				}
				return result;
			}

}
