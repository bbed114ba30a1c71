/*
 * Validates BaseValidate objects by reflection. For each field, every annotation that
 * BaseVal.getBaseVal maps to a validator is run against the field's value, and failures come back
 * as ValidateResult entries. validateAll checks the class and all superclass fields through a
 * shared field cache and collects every failure. validateOne checks only the object's own declared
 * fields and stops at the first failure. validateWayillNo checks a waybill number's check
 * character.
 */
package com.sf.framework.util.system;

import com.sf.framework.validattion.BaseVal;
import com.sf.framework.validattion.domain.BaseValidate;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ValidateUtil {

	/**
	 * Per-class field lists keyed by class name, built on first use and never evicted. Threads that
	 * validate at once share it.
	 */
	private static Map<String, List<Field>> fieldCache = new ConcurrentHashMap<>();

	/**
	 * Any exception, including one thrown by a validator, is rethrown unchecked. With no failures
	 * the list is empty.
	 */
	public static List<ValidateResult> validateAll(BaseValidate v) {
		try {
			List<ValidateResult> list = new ArrayList<ValidateResult>();
			List<Field> fields = getClassAllFields(v.getClass());
			for (Field f : fields) {
				Annotation[] annotations = f.getAnnotations();
				for (Annotation annotation : annotations) {
					BaseVal val = BaseVal.getBaseVal(annotation.annotationType());
					if (val != null) {
						ValidateResult result = val.validate(f.get(v), f, annotation);
						if (!result.isSucc()) {
							list.add(result);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns a one-entry list holding the first failure, or null (not an empty list) when every
	 * check passes. Inherited fields are not checked.
	 */
	public static List<ValidateResult> validateOne(BaseValidate v) {
		List<ValidateResult> list = new ArrayList<ValidateResult>();
		try {
			Field[] fields = v.getClass().getDeclaredFields();
			for (Field f : fields) {
				f.setAccessible(true);
				Annotation[] annotations = f.getAnnotations();
				for (Annotation annotation : annotations) {
					BaseVal val = BaseVal.getBaseVal(annotation.annotationType());
					if (val != null) {
						ValidateResult result = val.validate(f.get(v), f, annotation);
						if (!result.isSucc()) {
							list.add(result);
							return list;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the list once per class name: it collects fields up the hierarchy, makes each one
	 * accessible, then caches the list. A null class gives an empty list.
	 */
	private static List<Field> getClassAllFields(Class<?> clazz) {
		if (clazz == null) {
			return Collections.emptyList();
		}
		List<Field> result = fieldCache.get(clazz.getName());
		if (result == null) {
			result = new ArrayList<>();
			// Fields are keyed by declaring class and name, so a subclass field and a superclass
			// field of the same name are both kept. HashMap gives no fixed field order.
			Map<String, Field> map = new HashMap<>();
			getFieldMap(map, clazz);
			for (Field f : map.values()) {
				f.setAccessible(true);
				result.add(f);
			}
			fieldCache.put(clazz.getName(), result);
		}

		return result;
	}

	/**
	 * Walks from the class up to Object, so static fields and the fields of every superclass are
	 * included.
	 */
	private static void getFieldMap(Map<String, Field> map, Class<?> clazz) {
		for (Field f : clazz.getDeclaredFields()) {
			map.put(clazz.getName() + "." + f.getName(), f);
		}
		if (clazz.getSuperclass() != null) {
			getFieldMap(map, clazz.getSuperclass());
		}
	}
	
	/**
	 * 验证单号合法性 目前验证单号有效性只验证单号段和末尾检验位是否正确
	 *
	 * @return
	 */
	public static boolean validateWayillNo(String bno) {
		// Needs exactly 12 characters. The check character is generated from the 8 characters at
		// indices 3 to 10 and must equal the last character, at index 11.
		if (bno == null || bno.length() != 12) {
			return false;
		}
		char checkCode = WaybillNoValidator.genCheckCode(bno.substring(3, 11));
		return checkCode == bno.charAt(11);
	}

}
