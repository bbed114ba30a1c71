/*
 * Checks the annotation-driven validation of BaseValidate forms and ValidateUtil's waybill check
 * digit. A form's validate() reads the rule annotations on its private fields and returns one
 * ValidateResult per failed rule, naming the field and the message key. The default mode collects
 * every failure and gives an empty list for a valid form. The ONE mode stops at the first failure
 * and gives null when nothing fails. Results are compared as sorted "field:key" sets, so their
 * order does not matter.
 */
package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.validattion.annotation.MaxLength;
import com.sf.framework.validattion.annotation.MaxValue;
import com.sf.framework.validattion.annotation.MinLength;
import com.sf.framework.validattion.annotation.MinValue;
import com.sf.framework.validattion.annotation.NotEmpty;
import com.sf.framework.validattion.annotation.Type;
import com.sf.framework.validattion.domain.BaseValidate;
import com.sf.framework.validattion.domain.ValidateResult;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class ValidateUtilTest {

    /**
     * A form as a plug-in declares it: private fields, each with its rules.
     */
    static class Form implements BaseValidate {
        /**
         * The name must not be blank and must be 2 to 4 characters long.
         */
        @NotEmpty(msg = "name.empty")
        @MinLength(comValue = 2, msg = "name.short")
        @MaxLength(comValue = 4, msg = "name.long")
        private String name;

        @MinValue(comValue = 0.5, msg = "weight.low")
        @MaxValue(comValue = 10.5, msg = "weight.high")
        private Double weight;

        /**
         * p_int accepts "1" and "007" but rejects "0" and "-1".
         */
        @Type(type = "p_int", msg = "count.int")
        private String count;

        /**
         * TEL accepts eleven digits, null or blank, and rejects ten digits or any letter.
         */
        @Type(type = "TEL", msg = "tel.bad")
        private String tel;

        Form(String name, Double weight, String count, String tel) {
            this.name = name;
            this.weight = weight;
            this.count = count;
            this.tel = tel;
        }
    }

    /**
     * The same form, answered at its first failure.
     */
    static class OneForm extends Form {
        @NotEmpty(msg = "remark.empty")
        private String remark;

        OneForm(String remark, String name) {
            // The parent's rules see null for weight, count and tel.
            super(name, null, null, null);
            this.remark = remark;
        }

        @Override
        public Validate getValType() {
            // Switches validate() to stop at the first failure.
            return BaseValidate.ONE;
        }
    }

    /**
     * An amount typed as text.
     */
    static class AmountForm implements BaseValidate {
        /**
         * A minimum on a String field compares the text as a number.
         */
        @MinValue(comValue = 1, msg = "amount.low")
        private String amount;

        AmountForm(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Every result is also asserted to be a failure, so a success entry in the list fails the
     * test.
     */
    private static Set<String> keys(List<ValidateResult> results) {
        Set<String> keys = new TreeSet<String>();
        for (ValidateResult r : results) {
            assertFalse(r.isSucc());
            keys.add(r.getFildName() + ":" + r.getMsgKey());
        }
        return keys;
    }

    @Test
    public void validatesAFormWithAllItsRules() {
        // every bound is inclusive
        assertTrue(new Form("ab", 0.5, "1", "13800138000").validate().isEmpty());
        assertTrue(new Form("abcd", 10.5, "007", null).validate().isEmpty());
        assertEquals(new TreeSet<String>(List.of("name:name.short", "weight:weight.low", "count:count.int", "tel:tel.bad")),
                keys(new Form("a", 0.49, "0", "1380013800").validate()));
        assertEquals(new TreeSet<String>(List.of("name:name.long", "weight:weight.high", "count:count.int", "tel:tel.bad")),
                keys(new Form("abcde", 10.51, "-1", "1380013800a").validate()));
        // blank text is empty: only NotEmpty fails on it
        assertEquals(new TreeSet<String>(List.of("name:name.empty")), keys(new Form("  ", null, "", " ").validate()));
        // text that is not a number is below any minimum
        assertEquals(new TreeSet<String>(List.of("amount:amount.low")), keys(new AmountForm("abc").validate()));
    }

    @Test
    public void validateOneStopsAtTheFirstFailure() {
        // The remark is empty and the inherited name "abcdef" is too long, yet only the remark is
        // reported.
        List<ValidateResult> results = new OneForm(null, "abcdef").validate();
        assertEquals(1, results.size());
        assertEquals("remark:remark.empty", keys(results).iterator().next());
        // only the class's own fields count, and a valid form gives null
        assertNull(new OneForm("ok", "abcdef").validate());
    }

    @Test
    public void checksTheWaybillCheckDigit() {
        // 3*(1+3+5+7) + (2+4+6+8) = 68, so the check digit of "12345678" is 8
        assertTrue(ValidateUtil.validateWayillNo("755123456788"));
        // A wrong check digit.
        assertFalse(ValidateUtil.validateWayillNo("755123456787"));
        // Swapping 3 and 4 gives 3*(1+4+5+7) + (2+3+6+8) = 70, whose last digit 0 does not match
        // 8.
        assertFalse(ValidateUtil.validateWayillNo("755124356788"));
        // Eleven characters is the wrong length.
        assertFalse(ValidateUtil.validateWayillNo("75512345678"));
        assertFalse(ValidateUtil.validateWayillNo("7551234a6788"));
        // Null gives false rather than an exception.
        assertFalse(ValidateUtil.validateWayillNo(null));
    }
}
