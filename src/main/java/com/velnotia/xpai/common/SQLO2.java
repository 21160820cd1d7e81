package com.velnotia.xpai.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnotia.xpai.models.Mlable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地数据库: each class is a table of its simple name, with a column for each public field of a
 * plain type (not static, not transient). A row is identified by the String field keyid, which
 * updateOrInsert fills on the first save.
 */
public class SQLO2 {

	static final String DB_NAME = "velnotia.db";
	static final String KEY = "keyid";

	static SQLiteDatabase database;
	static Set<String> tables = new HashSet<String>();
	static long lastseq;

	//初始化
	public static synchronized void init(Context context, List<Class> ts) {
		// One connection is opened and reused. The table cache is reset only with a new
		// connection, because it describes the file that is open.
		if (database == null) {
			database = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			tables.clear();
		}
		if (ts != null) {
			for (Class c : ts) {
				existOrCreateTable(c);
			}
		}
	}

	/**
	 * 清除数据: deletes the database file and opens a new empty one
	 */
	public static synchronized void reCreateDatabase(Context context, List<Class> ts) {
		if (database != null) {
			database.close();
			database = null;
		}
		// Closing and nulling first makes init below open a new file instead of keeping the closed
		// connection.
		context.getApplicationContext().deleteDatabase(DB_NAME);
		init(context, ts);
	}

	/**
	 * getFields returns only public fields, inherited ones included. A field of a type sqlType
	 * does not map is skipped both when writing and when reading.
	 */
	static List<Field> columns(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : c.getFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Null means the type gets no column. Booleans use INTEGER and are written as 1 or 0.
	 */
	static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		} else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		} else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	public static synchronized void existOrCreateTable(Class<?> c) {
		String name = c.getSimpleName();
		// This runs once per class per connection. "create table if not exists" leaves an existing
		// table unchanged, so a field added to a class later gets no column.
		if (tables.contains(name)) {
			return;
		}
		// The table is named by the simple class name, so classes with the same simple name in
		// different packages share one table.
		StringBuilder sql = new StringBuilder("create table if not exists ").append(name).append(" (");
		List<Field> cols = columns(c);
		for (int i = 0; i < cols.size(); i++) {
			Field f = cols.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
		}
		sql.append(")");
		// init must have opened the database first.
		database.execSQL(sql.toString());
		tables.add(name);
	}

	public static synchronized void execSql(String sql) {
		database.execSQL(sql);
	}

	static ContentValues values(Object obj) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : columns(obj.getClass())) {
			Object v = f.get(obj);
			if (v == null) {
				values.putNull(f.getName());
			} else if (v instanceof Boolean) {
				values.put(f.getName(), (Boolean) v ? 1 : 0);
			} else if (v instanceof Number) {
				// Float and Double are written as double and other numbers as long, so an int 7 is
				// stored as 7L.
				if (v instanceof Double || v instanceof Float) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else {
					values.put(f.getName(), ((Number) v).longValue());
				}
			} else {
				// Only String fields reach here, because columns() admits no other object type.
				values.put(f.getName(), v.toString());
			}
		}
		return values;
	}

	static synchronized long insert(Object obj) throws IllegalAccessException {
		existOrCreateTable(obj.getClass());
		return database.insert(obj.getClass().getSimpleName(), null, values(obj));
	}

	/**
	 * Rows are inserted one by one with no transaction. An exception stops the loop and keeps the
	 * rows already written.
	 */
	public static void insertList(List<?> list) throws IllegalAccessException {
		for (Object obj : list) {
			insert(obj);
		}
	}

	/**
	 * @return false when the row could not be written
	 */
	public static boolean save(Object obj) {
		try {
			// SQLiteDatabase.insert returns -1 when the row was not written.
			return insert(obj) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Updates the row of obj's keyid, or inserts obj under a new keyid when it has none or its row
	 * is gone.
	 * @return obj, null when it could not be saved
	 */
	public static synchronized Object updateOrInsert(Object obj) {
		try {
			Field key = obj.getClass().getField(KEY);
			String table = obj.getClass().getSimpleName();
			existOrCreateTable(obj.getClass());
			String id = (String) key.get(obj);
			// The update counts only when it hits a row. A keyid whose row is gone falls through
			// and is inserted under the same keyid.
			if (id != null && database.update(table, values(obj), KEY + "=?", new String[] { id }) > 0) {
				return obj;
			}
			// Only a missing keyid gets a new one. It is set before insert so that values() writes
			// it into the row.
			if (id == null) {
				key.set(obj, getSequence());
			}
			return insert(obj) != -1 ? obj : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the row of obj's keyid.
	 * @return true when a row was deleted
	 */
	public static synchronized boolean delete(Object obj) {
		try {
			// A class without a public String keyid throws here. The exception is caught below and
			// the method returns false.
			String id = (String) obj.getClass().getField(KEY).get(obj);
			existOrCreateTable(obj.getClass());
			return id != null
					&& database.delete(obj.getClass().getSimpleName(), KEY + "=?", new String[] { id }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static synchronized void deleteAll(Class<?> c) {
		existOrCreateTable(c);
		database.delete(c.getSimpleName(), null, null);
	}

	/**
	 * @param sql a whole select, or only what follows "select * from <table>" (e.g. "order by x")
	 */
	public static synchronized <T> List<T> select(Class<T> c, String sql) {
		existOrCreateTable(c);
		// The check ignores case and leading spaces. For example, "order by vorder" on MChanel
		// becomes "select * from MChanel order by vorder". No arguments are bound, so any values
		// must be written into the string.
		if (!sql.trim().toLowerCase().startsWith("select")) {
			sql = "select * from " + c.getSimpleName() + " " + sql;
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = database.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				result.add(read(c, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * @return the first row, null when there is none
	 */
	public static <T> T selectOne(Class<T> c, String sql) {
		List<T> list = select(c, sql);
		// Every row is read into the list even though only the first is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 所有标签
	 */
	public static List<Mlable> setlectAll() {
		return select(Mlable.class, "select * from Mlable");
	}

	static <T> T read(Class<T> c, Cursor cursor) {
		try {
			// The class needs a no-argument constructor that reflection can call.
			T obj = c.newInstance();
			for (Field f : columns(c)) {
				int i = cursor.getColumnIndex(f.getName());
				// A column missing from the query or holding NULL leaves the field at its
				// constructor value, such as 0 for an int.
				if (i < 0 || cursor.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(obj, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(obj, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(obj, cursor.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					// Any non-zero value is true, matching the 1/0 that values() writes.
					f.set(obj, cursor.getInt(i) != 0);
				} else if (t == double.class || t == Double.class) {
					f.set(obj, cursor.getDouble(i));
				} else if (t == float.class || t == Float.class) {
					f.set(obj, cursor.getFloat(i));
				}
			}
			return obj;
		} catch (Exception e) {
			throw new IllegalStateException("can not read " + c.getName(), e);
		}
	}

	/**
	 * Unique and increasing within the process: two calls in the same millisecond give t and t+1.
	 */
	static synchronized String getSequence() {
		// Three calls in the same millisecond t give t, t+1 and t+2, and a call at t+1 then gives
		// t+3. The sequence never goes back, even if the clock does.
		long id = System.currentTimeMillis();
		if (lastseq >= id) {
			lastseq += 1;
		} else {
			lastseq = id;
		}
		return String.valueOf(lastseq);
	}
}
