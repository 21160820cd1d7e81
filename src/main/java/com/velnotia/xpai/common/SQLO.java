/*
 * Maps annotated entity classes onto one static SQLite database through reflection. Each entity
 * carries @Table, which supplies its table name, create SQL, mapped public fields and id field.
 * init opens the database on a background thread, reads the existing tables from sqlite_master,
 * creates the missing ones, and then calls the listener. The other methods use the static
 * database, so they need init to have finished. insert and select copy fields to and from columns
 * by name, and update is a delete by id followed by an insert.
 */
package com.velnotia.xpai.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLO {

	private static final String TAG = "SQLO";
	
	 /**
	  * This is null until init opens the database, and close sets it back to null.
	  */
	 static SQLiteDatabase database = null;
	
	 /**
	  * Holds the names of tables found in sqlite_master, with each name as both key and value.
	  * createTable does not add to it.
	  */
	 static Map<String,String> tables = new HashMap<String,String>();
	
	 /**
	  * Holds the last value handed out by getSequence.
	  */
	 static long lastseq ;
	 
	//初始化
	 public static void init(final Context context,final List<Class> ts,final IComplete listener){
		new Thread(){
			public void run() {
				
				if (database == null) {
					try {
						int MODE_MULTI_PROCESS = 0x0004;
						database = context.openOrCreateDatabase("velnotia.db", MODE_MULTI_PROCESS, null);
						initTables(ts);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The listener runs even when opening failed or the database was already open, so
				// callers can check isClosed.
				listener.onComplete();
			};
		}.start();
	 }
	 
	 //关闭
	 public static void close(){
		try {
			if(database != null && database.isOpen()){
				database.close();
			}
			// Setting the field to null lets a later init open the database again.
			database = null;
		} catch (Exception e) {
		}
	 }
	 
	 public interface IComplete{
		 public void onComplete();
	 }
	 
	 private static void initTables(List<Class> ts){
		 if(ts!=null){
			Cursor cursor = null;
			try {
				// sqlite_master also lists indexes and triggers, and their names go into the same
				// map.
				cursor = database.query("sqlite_master", new String[]{"name"}, null, null, null, null, null);
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					String tn = cursor.getString(0);
					tables.put(tn, tn);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
			}
			for(Class classz : ts){
				existOrCreateTable(classz);
			}
		 }
	 }
	 
	 public static void existOrCreateTable(Class classz){
		// Each class passed in must carry @Table, or tt is null and tt.name() throws.
		Table tt = (Table)classz.getAnnotation(Table.class);
		if(tables.get(tt.name())==null){
			createTable(tt.csql());
		}
	 }
	 
	 public static void createTable(String sql){
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 public static void insert(List datas) throws Exception{
		if(datas != null && datas.size() != 0){
			for(Object obj : datas){
				insert(obj);
			}
		}
	}
	 
	 /**
	  * Copies only the fields listed in Table.fields, and each must be public for getField. Null
	  * values are skipped, and so are field types other than the String, Integer, int, Long, long,
	  * Double and double cases. An int field holding 5 is boxed through new Integer("5").
	  */
	 public static void insert(Object value) throws Exception{
		 if (database != null) {
			 ContentValues values = new ContentValues();
			 Table table = value.getClass().getAnnotation(Table.class);
			 String tname = table.name();
			 String[] fields = table.fields();
			 for(int i=0;i<fields.length;i++){
				 Field field = value.getClass().getField(fields[i]);
				 Object obj = field.get(value);
				 Class ftype = field.getType();
				 if(obj!=null){
					 if (ftype == String.class)
						values.put(fields[i], obj.toString());
					 else if (ftype == Integer.class)
						values.put(fields[i], (Integer) obj);
					 else if (ftype == int.class)
						values.put(fields[i], new Integer(obj.toString()));	
					 else if (ftype == Long.class || ftype == long.class)
						values.put(fields[i], (Long) obj);
					 else if (ftype == Double.class || ftype == double.class)
						values.put(fields[i], (Double) obj);
				 }
			 }
			// The "id" column is passed so that SQLite can still insert a row with NULL in it when
			// values is empty.
			database.insert(tname, "id", values);
		 }
	 }
	 
	 public static <T> void dropTable(Class<T> type){
		 database.execSQL("drop table "+type.getAnnotation(Table.class).name());
	 }
	 
	public static int getCount(Class classz,String conds,String[] args){
		Table table = (Table)classz.getAnnotation(Table.class);
		if (table == null) return 0;
		Cursor cursor = null;
		try {
			cursor = database.query(table.name(), new String[]{"count(*)"}, conds, args, null, null, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null) cursor.close();
		}
		return 0;
	}
	
	public static int getCount(Class classz){
		Table table = (Table)classz.getAnnotation(Table.class);
		if (table == null) return 0;
		Cursor cursor = null;
		try {
			cursor = database.query(table.name(), new String[]{"count(*)"}, null, null, null, null, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null) cursor.close();
		}
		return 0;
	}
	
	public static <T> ArrayList select(Class<T> classz) throws Exception{
		Table table = classz.getAnnotation(Table.class);
		return select(classz,"select * from "+table.name());
	}
	
	/**
	 * Each row becomes a new instance. Columns missing from the result (index -1) leave that field
	 * at the value set by the constructor.
	 */
	public static <T> ArrayList select(Class<T> classz,String sql) throws Exception{
		Table table = classz.getAnnotation(Table.class);
		ArrayList<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				// The entity class needs a public no-argument constructor for newInstance.
				T val = classz.newInstance();
				for(int i=0;i<table.fields().length;i++){
					String fname = table.fields()[i];
					int findex = cursor.getColumnIndex(fname);
					if(findex>-1){
						Field field = classz.getField(fname);
						Class ftype = field.getType();
						if (ftype == String.class)
							field.set(val,cursor.getString(findex));
						else if (ftype == Integer.class || ftype == int.class)
							field.set(val,cursor.getInt(findex));
						else if (ftype == Long.class || ftype == long.class)
							 field.set(val,cursor.getLong(findex));
						else if (ftype == Double.class || ftype == double.class)
							field.set(val,cursor.getDouble(findex));
					}
				}
				result.add(val);
				cursor.moveToNext();
			}
		} finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}
	
	public static <T> T selectById(Class<T> classz,String sql) throws Exception{
		T val = null;
		Table table = classz.getAnnotation(Table.class);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			// An empty result returns null, and only the first row is read.
			if(cursor.isAfterLast()) return val;
			val = classz.newInstance();
				for(int i=0;i<table.fields().length;i++){
					String fname = table.fields()[i];
					int findex = cursor.getColumnIndex(fname);
					if(findex>-1){
						Field field = classz.getField(fname);
						Class ftype = field.getType();
						if (ftype == String.class)
							field.set(val,cursor.getString(findex));
						else if (ftype == Integer.class || ftype == int.class)
							field.set(val,cursor.getInt(findex));
						else if (ftype == Long.class || ftype == long.class)
							 field.set(val,cursor.getLong(findex));
						else if (ftype == Double.class || ftype == double.class)
							field.set(val,cursor.getDouble(findex));
					}
				}
		} finally{
			if(cursor != null) cursor.close();
		}
		return val;
	}
	
	/**
	 * Deletes the row whose id column equals the object's id value and then inserts the object. If
	 * no row matched, this is a plain insert.
	 */
	public static void update(Object obj) throws Exception{
		Table table = obj.getClass().getAnnotation(Table.class);
		Field field = obj.getClass().getField(table.id());
		Object value = field.get(obj);
		String where = " where "+table.id()+" =";
		// String ids are quoted with inner quotes doubled, so O'Brien becomes 'O''Brien'. Other
		// values are written as their toString.
		if(value instanceof String){
			where+="'"+value.toString().replace("'", "''")+"'";
		}else{
			where+=value.toString();
		}
		String sql = "delete from "+table.name()+where;
		execute(sql);
		insert(obj);
	}
	
	public static void execute(String sql){
		database.execSQL(sql);
	}
	 
	public static String getSequence(){
		// Uses the current time in milliseconds, or one more than the last value when the clock
		// has not advanced. Two calls at 1000 give "1000" and "1001".
		long id = System.currentTimeMillis();
		if(lastseq>=id){
			lastseq+=1;
		}else{
			lastseq = id;
		}
		return String.valueOf(lastseq);
	}
	
	/**
	 * Builds the same id condition as update, but prints errors instead of throwing them.
	 */
	public static void delete(Object obj) {
		try {
			Table table = obj.getClass().getAnnotation(Table.class);
			Field field = obj.getClass().getField(table.id());
			Object value = field.get(obj);
			String where = " where "+table.id()+" =";
			if(value instanceof String){
				where+="'"+value.toString().replace("'", "''")+"'";
			}else{
				where+=value.toString();
			}
			String sql = "delete from "+table.name()+where;
			execute(sql);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static boolean isClosed(){
		// This is true only while the field is null, either before init succeeds or after close.
		return database==null;
	}
	 
}
