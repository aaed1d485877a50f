/*
 * Stores located positions as rows of three text columns (longitude, dimension and locate time) in
 * one SQLite table, using the database handle mdb inherited from BaseTable. Each public operation
 * wraps its work in its own transaction: insert adds one row, query reads every row back into
 * DegreePo objects, and delete empties the table.
 */
package cn.welravia.wisdom.city.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.wisdom.city.utils.location.DegreePo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经纬度表
 *
 */
public class DegreeTable extends BaseTable{
    public DegreeTable(Context context) {
        super(context);
    }
    private final String TABLE_NAME = "DegreeTable";//表名
    private final String LONGITUDE = "longitude";
    private final String DIMENSION = "dimension";
    private final String LOCATETIME = "locateTime";

    /**
     * 获取表名称
     * @return 表名称
     */
    protected  String getTableName(){
        return TABLE_NAME;
    }

    /**
     * 获取表字段名称和类型
     * @return 表字段名称和类型
     */
    protected Map<String,String> getColumnNameAndType(){
        // Every column is declared as SQLite type text, so the coordinates and the time are kept
        // as strings and read back with getString.
        Map<String,String> params = new HashMap<>();
        params.put(LONGITUDE, "text");
        params.put(DIMENSION, "text");
        params.put(LOCATETIME, "text");
        return params;
    }

    /**
     * 插入一条记录
     * @param degreePo 经纬度实体类
     * @return 插入结果，失败为-1
     */
    public long insert(DegreePo degreePo){
        // The transaction is marked successful only when insert returns a row id; on -1,
        // endTransaction rolls the insert back, and -1 is passed back to the caller.
        mdb.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(LONGITUDE, degreePo.getLongitude());
        values.put(DIMENSION,degreePo.getDimension());
        values.put(LOCATETIME,degreePo.getLocateTime());
        long result = mdb.insert(TABLE_NAME, null, values);
        if(result != -1){
            mdb.setTransactionSuccessful();
        }
        mdb.endTransaction();
        System.out.println("经纬度插入成功");
        return result;
    }

    /**
     * 查询所有经纬度记录
     * @return 经纬度记录列表
     */
    public List<DegreePo> query(){
        mdb.beginTransaction();
        List<DegreePo> resultList = new ArrayList<DegreePo>();
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append("* ");
        // The literal table name in this statement has to match TABLE_NAME.
        sql.append("from DegreeTable");
        Cursor cursor = null;
        try {
            cursor = mdb.rawQuery(sql.toString(), null);
            // Column indexes are looked up for each row; an empty table leaves the loop at once
            // and an empty list is returned.
            while (cursor.moveToNext()) {
                int index_long = cursor.getColumnIndex(LONGITUDE);
                int index_lati = cursor.getColumnIndex(DIMENSION);
                int index_time = cursor.getColumnIndex(LOCATETIME);
                DegreePo degreePo = new DegreePo();
                degreePo.setLongitude(cursor.getString(index_long));
                degreePo.setDimension(cursor.getString(index_lati));
                degreePo.setLocateTime(cursor.getString(index_time));
                resultList.add(degreePo);
            }
            System.out.println("经纬度查询全部成功");
            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the list holds the rows read before it and is returned as it stands.
            return resultList;
        } finally {
            // The cursor is closed and the transaction ended on every path, including the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
            mdb.setTransactionSuccessful();
            mdb.endTransaction();
        }
    }

    /**
     * 删除
     */
    public void delete(){
        mdb.beginTransaction();
        // A null where clause deletes every row while keeping the table itself.
        mdb.delete(TABLE_NAME, null, null);
        mdb.setTransactionSuccessful();
        System.out.println("经纬度删除成功");
        mdb.endTransaction();
    }

}
