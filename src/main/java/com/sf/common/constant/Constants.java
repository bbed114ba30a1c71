package com.sf.common.constant;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Constants shared by the common helpers.
 */
public class Constants {

    /**
     * Sub-titles that appear under both the shipper and the consignee group of an import sheet.
     * Such a title gets the head of its group in front, e.g. "联系人" under the shipper group
     * becomes "寄件方联系人".
     */
    public static final Collection<String> spcialTitles = Collections.unmodifiableList(
            Arrays.asList("公司名称", "联系人", "联系电话", "手机号码", "详细地址"));

    /**
     * Group headers of an order or address import sheet. title is the text of the merged group
     * cell in the first header row; head is the prefix given to the group's special sub-titles.
     */
    public enum OrderExcelTitle {
        Shipper("寄件方", "寄件人信息"),
        Consigne("收件方", "收件人信息");

        private String head;
        private String title;

        private OrderExcelTitle(String head, String title) {
            this.head = head;
            this.title = title;
        }

        public String getHead() {
            return head;
        }

        public String getTitle() {
            return title;
        }
    }
}
