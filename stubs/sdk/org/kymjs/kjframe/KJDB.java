/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) KJDB object database, written from its callers (the
 * library is not served by any registry). Keeps one real SQLite table per @Table entity class in a
 * database file of the Context: the columns are the entity's fields (see TableInfo), and an int
 * field named "id" is the autoincrement primary key, set back on the entity by save(). Where
 * strings are handed in by the callers and used as given.
 */
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.database.utils.TableInfo;

public class KJDB {
	private static final String TAG = "KJDB";
	private static final Map<String, KJDB> DBS = new HashMap<String, KJDB>();
	/** Entity classes whose table was checked, and the database they were checked in. */
	private static final Set<Class<?>> CHECKED = new HashSet<Class<?>>();
	private static String checkedDbName;

	private final SQLiteDatabase db;
	private final String dbName;
	private final boolean debug;

	private KJDB(SQLiteDatabase db, String dbName, boolean debug) {
		this.db = db;
		this.dbName = dbName;
		this.debug = debug;
	}

	/** Opens (creating if needed) the database file dbName of the context; one instance per name. */
	public static synchronized KJDB create(Context context, String dbName, boolean debug) {
		KJDB kjdb = DBS.get(dbName);
		if (kjdb == null) {
			SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(dbName,
					Context.MODE_PRIVATE, null);
			kjdb = new KJDB(db, dbName, debug);
			DBS.put(dbName, kjdb);
		}
		return kjdb;
	}

	public void save(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = toValues(info, entity);
		long rowId = db.insertOrThrow(info.getTableName(), null, values);
		debugSql("insert into " + info.getTableName() + " " + values);
		if (info.getId() != null) {
			try {
				info.getId().setInt(entity, (int) rowId);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Writes every column of the row whose id equals the entity's id. */
	public void update(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		if (info.getId() == null)
			throw new IllegalArgumentException(entity.getClass().getName() + " has no int id field");
		ContentValues values = toValues(info, entity);
		String id;
		try {
			id = String.valueOf(info.getId().getInt(entity));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.update(info.getTableName(), values, "id=?", new String[] { id });
		debugSql("update " + info.getTableName() + " set " + values + " where id=" + id);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		TableInfo info = checkTable(clazz);
		debugSql("select * from " + info.getTableName() + " where " + where);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(info.getTableName(), null, where, null, null, null, null);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : info.getColumns()) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0)
						readColumn(cursor, index, f, entity);
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		TableInfo info = checkTable(clazz);
		db.delete(info.getTableName(), where, null);
		debugSql("delete from " + info.getTableName() + " where " + where);
	}

	/**
	 * Creates the entity's table when its TableInfo says it has not been checked in this database
	 * yet. Opening another database file makes every earlier check stale.
	 */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		synchronized (KJDB.class) {
			if (!dbName.equals(checkedDbName)) {
				for (Class<?> c : CHECKED)
					TableInfo.get(c).setCheckDatabese(false);
				CHECKED.clear();
				checkedDbName = dbName;
			}
			if (!info.isCheckDatabese()) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
						.append(info.getTableName()).append(" (");
				boolean first = true;
				for (Field f : info.getColumns()) {
					if (!first)
						sql.append(", ");
					first = false;
					sql.append(f.getName()).append(' ');
					sql.append(f == info.getId() ? "INTEGER PRIMARY KEY AUTOINCREMENT"
							: TableInfo.columnType(f.getType()));
				}
				sql.append(')');
				debugSql(sql.toString());
				db.execSQL(sql.toString());
				info.setCheckDatabese(true);
				CHECKED.add(clazz);
			}
		}
		return info;
	}

	/** All columns but the id, which SQLite assigns on insert and which keys an update. */
	private static ContentValues toValues(TableInfo info, Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : info.getColumns()) {
				if (f == info.getId())
					continue;
				Object v = f.get(entity);
				String name = f.getName();
				if (v == null)
					values.putNull(name);
				else if (v instanceof Boolean)
					values.put(name, ((Boolean) v) ? 1 : 0);
				else if (v instanceof Integer || v instanceof Short || v instanceof Byte)
					values.put(name, ((Number) v).intValue());
				else if (v instanceof Long)
					values.put(name, (Long) v);
				else if (v instanceof Float || v instanceof Double)
					values.put(name, ((Number) v).doubleValue());
				else
					values.put(name, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static void readColumn(Cursor cursor, int index, Field f, Object entity)
			throws IllegalAccessException {
		Class<?> t = f.getType();
		if (cursor.isNull(index)) {
			if (!t.isPrimitive())
				f.set(entity, null);
		} else if (t == int.class || t == Integer.class)
			f.set(entity, cursor.getInt(index));
		else if (t == long.class || t == Long.class)
			f.set(entity, cursor.getLong(index));
		else if (t == short.class || t == Short.class)
			f.set(entity, cursor.getShort(index));
		else if (t == byte.class || t == Byte.class)
			f.set(entity, (byte) cursor.getInt(index));
		else if (t == boolean.class || t == Boolean.class)
			f.set(entity, cursor.getInt(index) != 0);
		else if (t == float.class || t == Float.class)
			f.set(entity, cursor.getFloat(index));
		else if (t == double.class || t == Double.class)
			f.set(entity, cursor.getDouble(index));
		else
			f.set(entity, cursor.getString(index));
	}

	private void debugSql(String sql) {
		if (debug)
			Log.d(TAG, sql);
	}
}
