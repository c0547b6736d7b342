/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) TableInfo, written from its callers (the library is
 * not served by any registry). Describes the SQLite table of one @Table entity class: its name,
 * its columns (the entity's fields) and its "id" key, and remembers whether the table has already
 * been checked (created if missing) in the open database. Callers reset that flag with
 * setCheckDatabese(false) when they drop the database, so the next KJDB checks the table again.
 */
package org.kymjs.kjframe.database.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.kymjs.kjframe.database.annotate.Table;

public class TableInfo {
	private static final ConcurrentHashMap<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final String tableName;
	private final List<Field> columns;
	private final Field id;
	private volatile boolean checkDatabese;

	private TableInfo(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		tableName = (table != null && table.name().length() > 0) ? table.name()
				: clazz.getName().replace('.', '_');
		List<Field> fields = new ArrayList<Field>();
		Field key = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| columnType(f.getType()) == null)
					continue;
				f.setAccessible(true);
				fields.add(f);
				if (key == null && "id".equals(f.getName()) && f.getType() == int.class)
					key = f;
			}
		}
		columns = Collections.unmodifiableList(fields);
		id = key;
	}

	public static TableInfo get(Class<?> clazz) {
		TableInfo info = TABLES.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			TableInfo old = TABLES.putIfAbsent(clazz, info);
			if (old != null)
				info = old;
		}
		return info;
	}

	/** SQLite type of a field type, or null when the type is not stored. */
	public static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class
				|| type == Byte.class || type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == float.class || type == Float.class || type == double.class || type == Double.class)
			return "REAL";
		if (type == String.class)
			return "TEXT";
		return null;
	}

	public String getTableName() {
		return tableName;
	}

	/** Stored fields, the id included. */
	public List<Field> getColumns() {
		return columns;
	}

	/** The int field named "id" (the autoincrement key), or null. */
	public Field getId() {
		return id;
	}

	public boolean isCheckDatabese() {
		return checkDatabese;
	}

	public void setCheckDatabese(boolean checkDatabese) {
		this.checkDatabese = checkDatabese;
	}
}
