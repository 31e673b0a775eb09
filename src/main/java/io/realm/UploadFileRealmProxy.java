/*
 * Realm proxy for the UploadFile model: each getter and setter reads or writes one column of the
 * inherited row through a static column index, not a Java field. initTable creates the ten-column
 * table with fileID as an indexed primary key, and validateTable checks an existing table and
 * fills the static indices. validateTable must therefore run before any accessor, or every index
 * still holds 0. Objects enter the realm from a JSONObject, from a streaming JsonReader, or
 * through copyOrUpdate, which chooses between copy for a new row and update for an existing row
 * with the same fileID.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass whose overridden accessors redirect every property to the backing row. Implementing
 * RealmObjectProxy lets copyOrUpdate and copy cast instances for the cache map.
 */
public class UploadFileRealmProxy extends com.soltevio.myshare.uploadservice.UploadFile
        implements RealmObjectProxy {

    /**
     * Field names in the same order initTable adds the columns. The list is wrapped unmodifiable
     * so callers of getFieldNames cannot change what validateTable iterates over.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("bestPartSize");
        fieldNames.add("fileBeginIndex");
        fieldNames.add("fileID");
        fieldNames.add("fileKey");
        fieldNames.add("fileName");
        fieldNames.add("fileUrl");
        fieldNames.add("partMd5");
        fieldNames.add("partNum");
        fieldNames.add("pathName");
        fieldNames.add("uploadId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions assigned only in validateTable. Until it runs they keep the static default
     * 0, so every accessor would address the first column.
     */
    private static long INDEX_BESTPARTSIZE;
    private static long INDEX_FILEBEGININDEX;
    private static long INDEX_FILEID;
    private static long INDEX_FILEKEY;
    private static long INDEX_FILENAME;
    private static long INDEX_FILEURL;
    private static long INDEX_PARTMD5;
    private static long INDEX_PARTNUM;
    private static long INDEX_PATHNAME;
    private static long INDEX_UPLOADID;

    /**
     * Null until validateTable runs, then a fresh map from each of the ten field names to its
     * column index.
     */
    private static Map<String, Long> columnIndices;

    /**
     * checkIfValid runs before the row is touched, so an invalid realm fails there rather than
     * inside the row read. The INTEGER column is read as a long and narrowed, so a stored
     * 2147483648 would come back as -2147483648.
     */
    @Override
    public int getBestPartSize() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_BESTPARTSIZE);
    }

    /**
     * The int widens to long for the INTEGER column, so every int value round-trips unchanged
     * through the getter.
     */
    @Override
    public void setBestPartSize(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_BESTPARTSIZE, value);
    }

    /**
     * Stored and returned as a full long, with no narrowing, unlike the two int properties.
     */
    @Override
    public long getFileBeginIndex() {
        realm.checkIfValid();
        return row.getLong(INDEX_FILEBEGININDEX);
    }

    @Override
    public void setFileBeginIndex(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_FILEBEGININDEX, value);
    }

    /**
     * String columns pass straight through; whatever the row holds, including an empty string
     * written by copy or update, is returned as is.
     */
    @Override
    public String getFileID() {
        realm.checkIfValid();
        return row.getString(INDEX_FILEID);
    }

    @Override
    public void setFileID(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FILEID, value);
    }

    @Override
    public String getFileKey() {
        realm.checkIfValid();
        return row.getString(INDEX_FILEKEY);
    }

    @Override
    public void setFileKey(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FILEKEY, value);
    }

    @Override
    public String getFileName() {
        realm.checkIfValid();
        return row.getString(INDEX_FILENAME);
    }

    @Override
    public void setFileName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FILENAME, value);
    }

    @Override
    public String getFileUrl() {
        realm.checkIfValid();
        return row.getString(INDEX_FILEURL);
    }

    @Override
    public void setFileUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FILEURL, value);
    }

    @Override
    public String getPartMd5() {
        realm.checkIfValid();
        return row.getString(INDEX_PARTMD5);
    }

    @Override
    public void setPartMd5(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PARTMD5, value);
    }

    /**
     * Same narrowing as bestPartSize: the long from the INTEGER column is cast to int.
     */
    @Override
    public int getPartNum() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PARTNUM);
    }

    @Override
    public void setPartNum(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PARTNUM, value);
    }

    @Override
    public String getPathName() {
        realm.checkIfValid();
        return row.getString(INDEX_PATHNAME);
    }

    @Override
    public void setPathName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PATHNAME, value);
    }

    @Override
    public String getUploadId() {
        realm.checkIfValid();
        return row.getString(INDEX_UPLOADID);
    }

    @Override
    public void setUploadId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_UPLOADID, value);
    }

    /**
     * Builds the table only when the transaction lacks it, adding columns in FIELD_NAMES order. An
     * existing table is returned without inspecting its columns; checking them is left to
     * validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UploadFile")) {
            Table table = transaction.getTable("class_UploadFile");
            table.addColumn(ColumnType.INTEGER, "bestPartSize");
            table.addColumn(ColumnType.INTEGER, "fileBeginIndex");
            table.addColumn(ColumnType.STRING, "fileID");
            table.addColumn(ColumnType.STRING, "fileKey");
            table.addColumn(ColumnType.STRING, "fileName");
            table.addColumn(ColumnType.STRING, "fileUrl");
            table.addColumn(ColumnType.STRING, "partMd5");
            table.addColumn(ColumnType.INTEGER, "partNum");
            table.addColumn(ColumnType.STRING, "pathName");
            table.addColumn(ColumnType.STRING, "uploadId");
            // validateTable later demands both a search index on fileID and fileID as primary key,
            // so a table created here passes both checks.
            table.addSearchIndex(table.getColumnIndex("fileID"));
            table.setPrimaryKey("fileID");
            return table;
        }
        return transaction.getTable("class_UploadFile");
    }

    /**
     * Throws RealmMigrationNeededException, carrying the realm path, at the first mismatch. Order:
     * table present, exactly ten columns, column names mapped to types, every field name resolved
     * to an index, static indices set, then each field's presence and type checked.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UploadFile")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UploadFile class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UploadFile");
        // The count must equal ten exactly, so an extra column fails as well. Eleven columns gives
        // "expected 10 but was 11".
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads columns 0 to 9 by fixed bound. This matches the table only because the previous
        // check already forced the count to ten.
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // getColumnIndex returns -1 for an unknown name, which is turned into a migration error
        // naming that field.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type UploadFile");
            }
            columnIndices.put(fieldName, index);
        }
        // These indices are assigned before the type checks below. If a later check throws, the
        // static fields already point at this table's columns.
        INDEX_BESTPARTSIZE = table.getColumnIndex("bestPartSize");
        INDEX_FILEBEGININDEX = table.getColumnIndex("fileBeginIndex");
        INDEX_FILEID = table.getColumnIndex("fileID");
        INDEX_FILEKEY = table.getColumnIndex("fileKey");
        INDEX_FILENAME = table.getColumnIndex("fileName");
        INDEX_FILEURL = table.getColumnIndex("fileUrl");
        INDEX_PARTMD5 = table.getColumnIndex("partMd5");
        INDEX_PARTNUM = table.getColumnIndex("partNum");
        INDEX_PATHNAME = table.getColumnIndex("pathName");
        INDEX_UPLOADID = table.getColumnIndex("uploadId");

        // Each field is checked for presence, then for its column type. The message names the Java
        // type the model expects, such as 'int' or 'String'.
        if (!columnTypes.containsKey("bestPartSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bestPartSize'");
        }
        if (columnTypes.get("bestPartSize") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'bestPartSize'");
        }
        if (!columnTypes.containsKey("fileBeginIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileBeginIndex'");
        }
        if (columnTypes.get("fileBeginIndex") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'fileBeginIndex'");
        }
        if (!columnTypes.containsKey("fileID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileID'");
        }
        if (columnTypes.get("fileID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fileID'");
        }
        // fileID must be both the table's primary key column and carry a search index; either one
        // alone fails validation.
        if (table.getPrimaryKey() != table.getColumnIndex("fileID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'fileID'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("fileID"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'fileID'");
        }
        if (!columnTypes.containsKey("fileKey")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileKey'");
        }
        if (columnTypes.get("fileKey") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fileKey'");
        }
        if (!columnTypes.containsKey("fileName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileName'");
        }
        if (columnTypes.get("fileName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fileName'");
        }
        if (!columnTypes.containsKey("fileUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileUrl'");
        }
        if (columnTypes.get("fileUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fileUrl'");
        }
        if (!columnTypes.containsKey("partMd5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'partMd5'");
        }
        if (columnTypes.get("partMd5") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'partMd5'");
        }
        if (!columnTypes.containsKey("partNum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'partNum'");
        }
        if (columnTypes.get("partNum") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'partNum'");
        }
        if (!columnTypes.containsKey("pathName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pathName'");
        }
        if (columnTypes.get("pathName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'pathName'");
        }
        if (!columnTypes.containsKey("uploadId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uploadId'");
        }
        if (columnTypes.get("uploadId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uploadId'");
        }
    }

    /**
     * Same "class_" table name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_UploadFile";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null if validateTable has not yet run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null fileID, the existing row with that string key is wrapped in
     * a new proxy. Otherwise, or when no row matches, a new object is created. Then only the keys
     * that are present and non-null are written. JSONObject.isNull is also true for absent keys,
     * so updating with {"fileID":"a","partNum":3} changes only partNum on row "a".
     */
    public static com.soltevio.myshare.uploadservice.UploadFile createOrUpdateUsingJsonObject(Realm realm, 
            JSONObject json, boolean update)
        throws JSONException {
        com.soltevio.myshare.uploadservice.UploadFile obj = null;
        if (update) {
            Table table = realm.getTable(com.soltevio.myshare.uploadservice.UploadFile.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("fileID")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("fileID"));
                if (rowIndex != -1L) {
                    obj = new UploadFileRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Created without a primary key value, unlike copy, which passes fileID to
            // createObject. The key arrives through setFileID below when the JSON carries it.
            obj = realm.createObject(com.soltevio.myshare.uploadservice.UploadFile.class);
        }
        // getInt and getLong throw JSONException when a value cannot be converted to a number;
        // fields written before that point stay set.
        if (!json.isNull("bestPartSize")) {
            obj.setBestPartSize(json.getInt("bestPartSize"));
        }
        if (!json.isNull("fileBeginIndex")) {
            obj.setFileBeginIndex(json.getLong("fileBeginIndex"));
        }
        if (!json.isNull("fileID")) {
            obj.setFileID(json.getString("fileID"));
        }
        if (!json.isNull("fileKey")) {
            obj.setFileKey(json.getString("fileKey"));
        }
        if (!json.isNull("fileName")) {
            obj.setFileName(json.getString("fileName"));
        }
        if (!json.isNull("fileUrl")) {
            obj.setFileUrl(json.getString("fileUrl"));
        }
        if (!json.isNull("partMd5")) {
            obj.setPartMd5(json.getString("partMd5"));
        }
        if (!json.isNull("partNum")) {
            obj.setPartNum(json.getInt("partNum"));
        }
        if (!json.isNull("pathName")) {
            obj.setPathName(json.getString("pathName"));
        }
        if (!json.isNull("uploadId")) {
            obj.setUploadId(json.getString("uploadId"));
        }
        return obj;
    }

    /**
     * Always creates a new object; there is no update path or primary key lookup here. Each field
     * is written as its name is read, so a name repeated in the stream ends with its last value.
     */
    public static com.soltevio.myshare.uploadservice.UploadFile createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.soltevio.myshare.uploadservice.UploadFile obj = realm.createObject(com.soltevio.myshare.uploadservice.UploadFile.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null value, or a name not listed, falls through to skipValue. That consumes the
            // value token so the next nextName stays aligned.
            if (name.equals("bestPartSize") && reader.peek() != JsonToken.NULL) {
                obj.setBestPartSize(reader.nextInt());
            } else if (name.equals("fileBeginIndex") && reader.peek() != JsonToken.NULL) {
                obj.setFileBeginIndex(reader.nextLong());
            } else if (name.equals("fileID") && reader.peek() != JsonToken.NULL) {
                obj.setFileID(reader.nextString());
            } else if (name.equals("fileKey") && reader.peek() != JsonToken.NULL) {
                obj.setFileKey(reader.nextString());
            } else if (name.equals("fileName") && reader.peek() != JsonToken.NULL) {
                obj.setFileName(reader.nextString());
            } else if (name.equals("fileUrl") && reader.peek() != JsonToken.NULL) {
                obj.setFileUrl(reader.nextString());
            } else if (name.equals("partMd5") && reader.peek() != JsonToken.NULL) {
                obj.setPartMd5(reader.nextString());
            } else if (name.equals("partNum") && reader.peek() != JsonToken.NULL) {
                obj.setPartNum(reader.nextInt());
            } else if (name.equals("pathName") && reader.peek() != JsonToken.NULL) {
                obj.setPathName(reader.nextString());
            } else if (name.equals("uploadId") && reader.peek() != JsonToken.NULL) {
                obj.setUploadId(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for the caller.
        reader.endObject();
        return obj;
    }

    /**
     * An object already owned by a realm with the same path is returned unchanged. With update, a
     * null fileID throws IllegalArgumentException; a match leads to update, and no match resets
     * canUpdate so copy runs instead. Without update, copy runs with no null check on fileID here.
     */
    public static com.soltevio.myshare.uploadservice.UploadFile copyOrUpdate(Realm realm, com.soltevio.myshare.uploadservice.UploadFile object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.soltevio.myshare.uploadservice.UploadFile realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.soltevio.myshare.uploadservice.UploadFile.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (object.getFileID() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getFileID());
            if (rowIndex != -1L) {
                realmObject = new UploadFileRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records source-to-managed pairs so the caller's cache holds the proxy for this
                // source object.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * The row is created with fileID as its primary key value, and the cache entry is made before
     * any field is set. Null strings are stored as "": a source with fileKey null and partNum 4
     * yields fileKey "" and partNum 4. fileID is set again with the same value, or "" if null.
     */
    public static com.soltevio.myshare.uploadservice.UploadFile copy(Realm realm, com.soltevio.myshare.uploadservice.UploadFile newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.soltevio.myshare.uploadservice.UploadFile realmObject = realm.createObject(com.soltevio.myshare.uploadservice.UploadFile.class, newObject.getFileID());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setBestPartSize(newObject.getBestPartSize());
        realmObject.setFileBeginIndex(newObject.getFileBeginIndex());
        realmObject.setFileID(newObject.getFileID() != null ? newObject.getFileID() : "");
        realmObject.setFileKey(newObject.getFileKey() != null ? newObject.getFileKey() : "");
        realmObject.setFileName(newObject.getFileName() != null ? newObject.getFileName() : "");
        realmObject.setFileUrl(newObject.getFileUrl() != null ? newObject.getFileUrl() : "");
        realmObject.setPartMd5(newObject.getPartMd5() != null ? newObject.getPartMd5() : "");
        realmObject.setPartNum(newObject.getPartNum());
        realmObject.setPathName(newObject.getPathName() != null ? newObject.getPathName() : "");
        realmObject.setUploadId(newObject.getUploadId() != null ? newObject.getUploadId() : "");
        return realmObject;
    }

    /**
     * Writes every property except fileID, which is the key the row was found by and already
     * matches the source. Nulls become "", so an existing fileName "x" with a null source value
     * ends as "". The JSON path instead leaves null fields untouched.
     */
    static com.soltevio.myshare.uploadservice.UploadFile update(Realm realm, com.soltevio.myshare.uploadservice.UploadFile realmObject, com.soltevio.myshare.uploadservice.UploadFile newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setBestPartSize(newObject.getBestPartSize());
        realmObject.setFileBeginIndex(newObject.getFileBeginIndex());
        realmObject.setFileKey(newObject.getFileKey() != null ? newObject.getFileKey() : "");
        realmObject.setFileName(newObject.getFileName() != null ? newObject.getFileName() : "");
        realmObject.setFileUrl(newObject.getFileUrl() != null ? newObject.getFileUrl() : "");
        realmObject.setPartMd5(newObject.getPartMd5() != null ? newObject.getPartMd5() : "");
        realmObject.setPartNum(newObject.getPartNum());
        realmObject.setPathName(newObject.getPathName() != null ? newObject.getPathName() : "");
        realmObject.setUploadId(newObject.getUploadId() != null ? newObject.getUploadId() : "");
        return realmObject;
    }

    /**
     * An invalid object yields fixed text without reading the row. Otherwise the output looks like
     * "UploadFile = [{bestPartSize:5},{fileBeginIndex:0},...]", and a null string prints as null.
     */
    @Override
     public String toString() {
        if (!isValid()) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("UploadFile = [");
        stringBuilder.append("{bestPartSize:");
        stringBuilder.append(getBestPartSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileBeginIndex:");
        stringBuilder.append(getFileBeginIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileID:");
        stringBuilder.append(getFileID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileKey:");
        stringBuilder.append(getFileKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileName:");
        stringBuilder.append(getFileName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileUrl:");
        stringBuilder.append(getFileUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{partMd5:");
        stringBuilder.append(getPartMd5());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{partNum:");
        stringBuilder.append(getPartNum());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pathName:");
        stringBuilder.append(getPathName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadId:");
        stringBuilder.append(getUploadId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Built from realm path, table name and row index, not from field values, so two proxies over
     * the same row hash alike. The index is folded as (int)(rowIndex ^ (rowIndex >>> 32)): for row
     * 5 that is 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality means same proxy class, same realm path, same table name and same row index; field
     * values are never compared. A plain UploadFile with identical values is never equal, because
     * getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadFileRealmProxy aUploadFile = (UploadFileRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUploadFile.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;;

        String tableName = row.getTable().getName();
        String otherTableName = aUploadFile.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aUploadFile.row.getIndex()) return false;

        return true;
    }

}
