/*
 * Maps the Asset model onto the Realm table class_Asset, so that each managed Asset reads and
 * writes one row of that table and never its own fields. initTable creates the table with 34
 * columns, including two links into class_UploadFile and a primary key column with a search index.
 * validateTable checks an opened file against that schema and sets the static column indices that
 * every accessor relies on, so it must run before any accessor is used. Objects get into the Realm
 * from a JSONObject, from a JsonReader stream, or by copying an unmanaged Asset, where
 * copyOrUpdate picks between updating the row that holds the same primaryKey and creating a new
 * row. toString, hashCode and equals describe and identify an object by its place in storage.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.soltevio.myshare.uploadservice.Asset;
import com.soltevio.myshare.uploadservice.UploadFile;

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
 * Subclasses Asset so that a managed object can be passed wherever an Asset is expected; each
 * overridden accessor goes through the inherited realm and row references instead of plain fields.
 */
public class AssetRealmProxy extends Asset
    implements RealmObjectProxy {

    /**
     * Column positions in class_Asset, one per persisted field. Being static longs, they stay 0
     * until validateTable looks each one up by name, and they are shared by every proxy instance
     * at once.
     */
    private static long INDEX_ASSETID;
    private static long INDEX_ASSETTYPE;
    private static long INDEX_BITRATE;
    private static long INDEX_CLOUDURI;
    private static long INDEX_DESCRIPTION;
    private static long INDEX_DURATION;
    private static long INDEX_FAILURE;
    private static long INDEX_FOLDERID;
    private static long INDEX_FULLNAME;
    private static long INDEX_HEIGHT;
    private static long INDEX_MEDIAUPLOADFILE;
    private static long INDEX_MOBID;
    private static long INDEX_MSECCUTLENGTH;
    private static long INDEX_MSECTRIMIN;
    private static long INDEX_NAME;
    private static long INDEX_PREUPLAODFINISHEDWORKCAPACITY;
    private static long INDEX_PREUPLOADTOTALWORKCAPACITY;
    private static long INDEX_PRIMARYKEY;
    private static long INDEX_PROXYFILEFULLNAME;
    private static long INDEX_REGISTERTYPE;
    private static long INDEX_SIZE;
    private static long INDEX_SOURCETYPE;
    private static long INDEX_STATE;
    private static long INDEX_THUMBFULLNAME;
    private static long INDEX_THUMBNAME;
    private static long INDEX_THUMBSIZE;
    private static long INDEX_THUMBUPLOADFILE;
    private static long INDEX_THUMBURI;
    private static long INDEX_TIMESTAMP;
    private static long INDEX_TITLE;
    private static long INDEX_UPLOADFINISHEDWORKCAPACITY;
    private static long INDEX_UPLOADTOTALWORKCAPACITY;
    private static long INDEX_USERID;
    private static long INDEX_WIDTH;

    /**
     * Map from field name to column index, filled by validateTable. It is null until the first
     * validation and is replaced by a new map on each later one.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The 34 persisted field names, in the same order in which initTable adds the columns.
     * validateTable walks this list to confirm that each field has a column.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Built once in the static initializer and then wrapped as unmodifiable, so every caller
        // of getFieldNames shares one list that none of them can change.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("assetID");
        fieldNames.add("assetType");
        fieldNames.add("bitRate");
        fieldNames.add("cloudUri");
        fieldNames.add("description");
        fieldNames.add("duration");
        fieldNames.add("failure");
        fieldNames.add("folderID");
        fieldNames.add("fullName");
        fieldNames.add("height");
        fieldNames.add("mediaUploadFile");
        fieldNames.add("mobID");
        fieldNames.add("msecCutLength");
        fieldNames.add("msecTrimIn");
        fieldNames.add("name");
        fieldNames.add("preUplaodFinishedWorkCapacity");
        fieldNames.add("preUploadTotalWorkCapacity");
        fieldNames.add("primaryKey");
        fieldNames.add("proxyFileFullName");
        fieldNames.add("registerType");
        fieldNames.add("size");
        fieldNames.add("sourceType");
        fieldNames.add("state");
        fieldNames.add("thumbFullName");
        fieldNames.add("thumbName");
        fieldNames.add("thumbSize");
        fieldNames.add("thumbUploadFile");
        fieldNames.add("thumbUri");
        fieldNames.add("timeStamp");
        fieldNames.add("title");
        fieldNames.add("uploadFinishedWorkCapacity");
        fieldNames.add("uploadTotalWorkCapacity");
        fieldNames.add("userID");
        fieldNames.add("width");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getAssetID() {
        // Each scalar accessor runs the owning Realm's validity check before it reads or writes
        // the column at the cached index of this object's row.
        realm.checkIfValid();
        return row.getString(INDEX_ASSETID);
    }

    @Override
    public void setAssetID(String value) {
        realm.checkIfValid();
        // A String field maps to a STRING column. This setter passes a null value straight to the
        // row, whereas copy and update turn a null into an empty string before they call it.
        row.setString(INDEX_ASSETID, value);
    }

    @Override
    public int getAssetType() {
        realm.checkIfValid();
        // assetType is held in a 64-bit INTEGER column. The setter widens the int and this cast
        // narrows it back, so any value written through setAssetType is read back unchanged.
        return (int) row.getLong(INDEX_ASSETTYPE);
    }

    @Override
    public void setAssetType(int value) {
        realm.checkIfValid();
        // Every int fits in the INTEGER column, so this widening loses nothing.
        row.setLong(INDEX_ASSETTYPE, value);
    }

    @Override
    public long getBitRate() {
        realm.checkIfValid();
        // A long field maps directly onto an INTEGER column, with no conversion in either
        // direction.
        return row.getLong(INDEX_BITRATE);
    }

    @Override
    public void setBitRate(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_BITRATE, value);
    }

    @Override
    public String getCloudUri() {
        realm.checkIfValid();
        return row.getString(INDEX_CLOUDURI);
    }

    @Override
    public void setCloudUri(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CLOUDURI, value);
    }

    @Override
    public String getDescription() {
        realm.checkIfValid();
        return row.getString(INDEX_DESCRIPTION);
    }

    @Override
    public void setDescription(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DESCRIPTION, value);
    }

    @Override
    public long getDuration() {
        realm.checkIfValid();
        return row.getLong(INDEX_DURATION);
    }

    @Override
    public void setDuration(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_DURATION, value);
    }

    @Override
    public boolean isFailure() {
        realm.checkIfValid();
        // failure is the only BOOLEAN column in this table.
        return row.getBoolean(INDEX_FAILURE);
    }

    @Override
    public void setFailure(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FAILURE, value);
    }

    @Override
    public String getFolderID() {
        realm.checkIfValid();
        return row.getString(INDEX_FOLDERID);
    }

    @Override
    public void setFolderID(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FOLDERID, value);
    }

    @Override
    public String getFullName() {
        realm.checkIfValid();
        return row.getString(INDEX_FULLNAME);
    }

    @Override
    public void setFullName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FULLNAME, value);
    }

    @Override
    public long getHeight() {
        realm.checkIfValid();
        return row.getLong(INDEX_HEIGHT);
    }

    @Override
    public void setHeight(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_HEIGHT, value);
    }

    @Override
    public UploadFile getMediaUploadFile() {
        // A link column either holds a row index in class_UploadFile or is empty. An empty link is
        // returned as null instead of being wrapped.
        if (row.isNullLink(INDEX_MEDIAUPLOADFILE)) {
            return null;
        }
        // The stored row index is handed to the Realm, which returns the linked UploadFile row as
        // an object managed by that same Realm.
        return realm.get(UploadFile.class, row.getLink(INDEX_MEDIAUPLOADFILE));
    }

    @Override
    public void setMediaUploadFile(UploadFile value) {
        // Passing null only clears the link; the UploadFile row it pointed to is not removed.
        if (value == null) {
            row.nullifyLink(INDEX_MEDIAUPLOADFILE);
            return;
        }
        // Only the target's row index is stored, so value must already be backed by a row of
        // class_UploadFile in this Realm. copy and update ensure this by running
        // UploadFileRealmProxy.copyOrUpdate on the linked object before they call this setter.
        row.setLink(INDEX_MEDIAUPLOADFILE, value.row.getIndex());
    }

    @Override
    public String getMobID() {
        realm.checkIfValid();
        return row.getString(INDEX_MOBID);
    }

    @Override
    public void setMobID(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MOBID, value);
    }

    @Override
    public long getMsecCutLength() {
        realm.checkIfValid();
        return row.getLong(INDEX_MSECCUTLENGTH);
    }

    @Override
    public void setMsecCutLength(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_MSECCUTLENGTH, value);
    }

    @Override
    public long getMsecTrimIn() {
        realm.checkIfValid();
        return row.getLong(INDEX_MSECTRIMIN);
    }

    @Override
    public void setMsecTrimIn(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_MSECTRIMIN, value);
    }

    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public long getPreUplaodFinishedWorkCapacity() {
        realm.checkIfValid();
        return row.getLong(INDEX_PREUPLAODFINISHEDWORKCAPACITY);
    }

    @Override
    public void setPreUplaodFinishedWorkCapacity(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PREUPLAODFINISHEDWORKCAPACITY, value);
    }

    @Override
    public long getPreUploadTotalWorkCapacity() {
        realm.checkIfValid();
        return row.getLong(INDEX_PREUPLOADTOTALWORKCAPACITY);
    }

    @Override
    public void setPreUploadTotalWorkCapacity(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PREUPLOADTOTALWORKCAPACITY, value);
    }

    @Override
    public String getPrimaryKey() {
        // primaryKey is the table's primary key column and carries a search index. copy passes it
        // to createObject, and both copyOrUpdate and createOrUpdateUsingJsonObject find existing
        // rows by it.
        realm.checkIfValid();
        return row.getString(INDEX_PRIMARYKEY);
    }

    @Override
    public void setPrimaryKey(String value) {
        realm.checkIfValid();
        // Writing here changes the key of an existing row, so later lookups by findFirstString
        // find this row under the new value.
        row.setString(INDEX_PRIMARYKEY, value);
    }

    @Override
    public String getProxyFileFullName() {
        realm.checkIfValid();
        return row.getString(INDEX_PROXYFILEFULLNAME);
    }

    @Override
    public void setProxyFileFullName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PROXYFILEFULLNAME, value);
    }

    @Override
    public int getRegisterType() {
        realm.checkIfValid();
        // registerType, sourceType and state use the same int-over-INTEGER narrowing as assetType.
        return (int) row.getLong(INDEX_REGISTERTYPE);
    }

    @Override
    public void setRegisterType(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REGISTERTYPE, value);
    }

    @Override
    public long getSize() {
        realm.checkIfValid();
        return row.getLong(INDEX_SIZE);
    }

    @Override
    public void setSize(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_SIZE, value);
    }

    @Override
    public int getSourceType() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SOURCETYPE);
    }

    @Override
    public void setSourceType(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SOURCETYPE, value);
    }

    @Override
    public int getState() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_STATE);
    }

    @Override
    public void setState(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_STATE, value);
    }

    @Override
    public String getThumbFullName() {
        realm.checkIfValid();
        return row.getString(INDEX_THUMBFULLNAME);
    }

    @Override
    public void setThumbFullName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_THUMBFULLNAME, value);
    }

    @Override
    public String getThumbName() {
        realm.checkIfValid();
        return row.getString(INDEX_THUMBNAME);
    }

    @Override
    public void setThumbName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_THUMBNAME, value);
    }

    @Override
    public long getThumbSize() {
        realm.checkIfValid();
        return row.getLong(INDEX_THUMBSIZE);
    }

    @Override
    public void setThumbSize(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_THUMBSIZE, value);
    }

    @Override
    public UploadFile getThumbUploadFile() {
        // Follows the same rules as the mediaUploadFile link, applied to the thumbnail link
        // column.
        if (row.isNullLink(INDEX_THUMBUPLOADFILE)) {
            return null;
        }
        return realm.get(UploadFile.class, row.getLink(INDEX_THUMBUPLOADFILE));
    }

    @Override
    public void setThumbUploadFile(UploadFile value) {
        if (value == null) {
            row.nullifyLink(INDEX_THUMBUPLOADFILE);
            return;
        }
        // As with the media link, value must already be a managed UploadFile, because only its row
        // index is written.
        row.setLink(INDEX_THUMBUPLOADFILE, value.row.getIndex());
    }

    @Override
    public String getThumbUri() {
        realm.checkIfValid();
        return row.getString(INDEX_THUMBURI);
    }

    @Override
    public void setThumbUri(String value) {
        realm.checkIfValid();
        row.setString(INDEX_THUMBURI, value);
    }

    @Override
    public long getTimeStamp() {
        realm.checkIfValid();
        // Stored as a plain long; the column gives the value no unit or time zone.
        return row.getLong(INDEX_TIMESTAMP);
    }

    @Override
    public void setTimeStamp(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIMESTAMP, value);
    }

    @Override
    public String getTitle() {
        realm.checkIfValid();
        return row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TITLE, value);
    }

    @Override
    public long getUploadFinishedWorkCapacity() {
        realm.checkIfValid();
        return row.getLong(INDEX_UPLOADFINISHEDWORKCAPACITY);
    }

    @Override
    public void setUploadFinishedWorkCapacity(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_UPLOADFINISHEDWORKCAPACITY, value);
    }

    @Override
    public long getUploadTotalWorkCapacity() {
        realm.checkIfValid();
        return row.getLong(INDEX_UPLOADTOTALWORKCAPACITY);
    }

    @Override
    public void setUploadTotalWorkCapacity(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_UPLOADTOTALWORKCAPACITY, value);
    }

    @Override
    public String getUserID() {
        realm.checkIfValid();
        return row.getString(INDEX_USERID);
    }

    @Override
    public void setUserID(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERID, value);
    }

    @Override
    public long getWidth() {
        realm.checkIfValid();
        return row.getLong(INDEX_WIDTH);
    }

    @Override
    public void setWidth(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_WIDTH, value);
    }

    /**
     * Creates class_Asset with all 34 columns and returns it when the transaction does not yet
     * have that table. An existing table is returned untouched and its columns are not checked
     * here, because that is what validateTable does.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_Asset")) {
            // hasTable has just reported no such table, so getTable yields a new empty table,
            // which the calls below fill with columns.
            Table table = transaction.getTable("class_Asset");
            // Columns are added in FIELD_NAMES order, so in a newly created file assetID is column
            // 0 and width is column 33. The accessors still use the indices that validateTable
            // looks up by name, not these positions.
            table.addColumn(ColumnType.STRING, "assetID");
            table.addColumn(ColumnType.INTEGER, "assetType");
            table.addColumn(ColumnType.INTEGER, "bitRate");
            table.addColumn(ColumnType.STRING, "cloudUri");
            table.addColumn(ColumnType.STRING, "description");
            table.addColumn(ColumnType.INTEGER, "duration");
            table.addColumn(ColumnType.BOOLEAN, "failure");
            table.addColumn(ColumnType.STRING, "folderID");
            table.addColumn(ColumnType.STRING, "fullName");
            table.addColumn(ColumnType.INTEGER, "height");
            // A link column can only be added once its target table exists, so class_UploadFile is
            // created first if this file does not have it yet.
            if (!transaction.hasTable("class_UploadFile")) {
                UploadFileRealmProxy.initTable(transaction);
            }
            // mediaUploadFile stores row indices of class_UploadFile, as the link getters and
            // setters above expect.
            table.addColumnLink(ColumnType.LINK, "mediaUploadFile", transaction.getTable("class_UploadFile"));
            table.addColumn(ColumnType.STRING, "mobID");
            table.addColumn(ColumnType.INTEGER, "msecCutLength");
            table.addColumn(ColumnType.INTEGER, "msecTrimIn");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.INTEGER, "preUplaodFinishedWorkCapacity");
            table.addColumn(ColumnType.INTEGER, "preUploadTotalWorkCapacity");
            table.addColumn(ColumnType.STRING, "primaryKey");
            table.addColumn(ColumnType.STRING, "proxyFileFullName");
            table.addColumn(ColumnType.INTEGER, "registerType");
            table.addColumn(ColumnType.INTEGER, "size");
            table.addColumn(ColumnType.INTEGER, "sourceType");
            table.addColumn(ColumnType.INTEGER, "state");
            table.addColumn(ColumnType.STRING, "thumbFullName");
            table.addColumn(ColumnType.STRING, "thumbName");
            table.addColumn(ColumnType.INTEGER, "thumbSize");
            // The thumbUploadFile link has the same requirement on class_UploadFile as
            // mediaUploadFile.
            if (!transaction.hasTable("class_UploadFile")) {
                UploadFileRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "thumbUploadFile", transaction.getTable("class_UploadFile"));
            table.addColumn(ColumnType.STRING, "thumbUri");
            table.addColumn(ColumnType.INTEGER, "timeStamp");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.INTEGER, "uploadFinishedWorkCapacity");
            table.addColumn(ColumnType.INTEGER, "uploadTotalWorkCapacity");
            table.addColumn(ColumnType.STRING, "userID");
            table.addColumn(ColumnType.INTEGER, "width");
            // The search index is added before primaryKey is declared the primary key.
            // validateTable later requires both of these.
            table.addSearchIndex(table.getColumnIndex("primaryKey"));
            table.setPrimaryKey("primaryKey");
            return table;
        }
        return transaction.getTable("class_Asset");
    }

    /**
     * Checks that class_Asset in an opened file matches this class's schema and caches the column
     * indices that all accessors use. Any mismatch throws RealmMigrationNeededException with the
     * file path, so the file is rejected before a proxy can touch a wrong column. The checks run
     * in a fixed order and the first failure is the one reported.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Asset")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Asset class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Asset");
        // The count is checked first because the type map below reads exactly columns 0 to 33. A
        // table with 35 columns fails here with the message expected 34 but was 35.
        if (table.getColumnCount() != 34) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 34 but was " + table.getColumnCount());
        }
        // Name-to-type map of every column, which the per-field type checks below consult.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 34; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // getColumnIndex returns -1 for a name the table does not have. A file with 34 columns in
        // which one is named title2 instead of title therefore fails here with Field 'title' not
        // found.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Asset");
            }
            columnIndices.put(fieldName, index);
        }

        // The static indices are set here, before the type checks below. If a later check throws,
        // they already point at this table's columns.
        INDEX_ASSETID = table.getColumnIndex("assetID");
        INDEX_ASSETTYPE = table.getColumnIndex("assetType");
        INDEX_BITRATE = table.getColumnIndex("bitRate");
        INDEX_CLOUDURI = table.getColumnIndex("cloudUri");
        INDEX_DESCRIPTION = table.getColumnIndex("description");
        INDEX_DURATION = table.getColumnIndex("duration");
        INDEX_FAILURE = table.getColumnIndex("failure");
        INDEX_FOLDERID = table.getColumnIndex("folderID");
        INDEX_FULLNAME = table.getColumnIndex("fullName");
        INDEX_HEIGHT = table.getColumnIndex("height");
        INDEX_MEDIAUPLOADFILE = table.getColumnIndex("mediaUploadFile");
        INDEX_MOBID = table.getColumnIndex("mobID");
        INDEX_MSECCUTLENGTH = table.getColumnIndex("msecCutLength");
        INDEX_MSECTRIMIN = table.getColumnIndex("msecTrimIn");
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_PREUPLAODFINISHEDWORKCAPACITY = table.getColumnIndex("preUplaodFinishedWorkCapacity");
        INDEX_PREUPLOADTOTALWORKCAPACITY = table.getColumnIndex("preUploadTotalWorkCapacity");
        INDEX_PRIMARYKEY = table.getColumnIndex("primaryKey");
        INDEX_PROXYFILEFULLNAME = table.getColumnIndex("proxyFileFullName");
        INDEX_REGISTERTYPE = table.getColumnIndex("registerType");
        INDEX_SIZE = table.getColumnIndex("size");
        INDEX_SOURCETYPE = table.getColumnIndex("sourceType");
        INDEX_STATE = table.getColumnIndex("state");
        INDEX_THUMBFULLNAME = table.getColumnIndex("thumbFullName");
        INDEX_THUMBNAME = table.getColumnIndex("thumbName");
        INDEX_THUMBSIZE = table.getColumnIndex("thumbSize");
        INDEX_THUMBUPLOADFILE = table.getColumnIndex("thumbUploadFile");
        INDEX_THUMBURI = table.getColumnIndex("thumbUri");
        INDEX_TIMESTAMP = table.getColumnIndex("timeStamp");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_UPLOADFINISHEDWORKCAPACITY = table.getColumnIndex("uploadFinishedWorkCapacity");
        INDEX_UPLOADTOTALWORKCAPACITY = table.getColumnIndex("uploadTotalWorkCapacity");
        INDEX_USERID = table.getColumnIndex("userID");
        INDEX_WIDTH = table.getColumnIndex("width");

        // Each field is checked first for presence and then for column type. The message names the
        // Java type the model uses, so it says int for assetType and long for bitRate, although
        // both are INTEGER columns.
        if (!columnTypes.containsKey("assetID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'assetID'");
        }
        if (columnTypes.get("assetID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'assetID'");
        }
        if (!columnTypes.containsKey("assetType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'assetType'");
        }
        if (columnTypes.get("assetType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'assetType'");
        }
        if (!columnTypes.containsKey("bitRate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bitRate'");
        }
        if (columnTypes.get("bitRate") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'bitRate'");
        }
        if (!columnTypes.containsKey("cloudUri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cloudUri'");
        }
        if (columnTypes.get("cloudUri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cloudUri'");
        }
        if (!columnTypes.containsKey("description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'description'");
        }
        if (columnTypes.get("description") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'description'");
        }
        if (!columnTypes.containsKey("duration")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'duration'");
        }
        if (columnTypes.get("duration") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'duration'");
        }
        if (!columnTypes.containsKey("failure")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'failure'");
        }
        if (columnTypes.get("failure") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'failure'");
        }
        if (!columnTypes.containsKey("folderID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'folderID'");
        }
        if (columnTypes.get("folderID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'folderID'");
        }
        if (!columnTypes.containsKey("fullName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fullName'");
        }
        if (columnTypes.get("fullName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fullName'");
        }
        if (!columnTypes.containsKey("height")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'height'");
        }
        if (columnTypes.get("height") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'height'");
        }
        if (!columnTypes.containsKey("mediaUploadFile")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mediaUploadFile'");
        }
        if (columnTypes.get("mediaUploadFile") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'UploadFile' for field 'mediaUploadFile'");
        }
        // A link field additionally needs its target table to exist, and the link must point to a
        // table whose schema matches class_UploadFile.
        if (!transaction.hasTable("class_UploadFile")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_UploadFile' for field 'mediaUploadFile'");
        }
        Table mediaUploadFileTable = transaction.getTable("class_UploadFile");
        // getLinkTarget returns the table this column links into, and hasSameSchema compares it
        // with class_UploadFile. A link into a table with a different layout is rejected, and the
        // message names both tables.
        if (!table.getLinkTarget(INDEX_MEDIAUPLOADFILE).hasSameSchema(mediaUploadFileTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'mediaUploadFile': '" + table.getLinkTarget(INDEX_MEDIAUPLOADFILE).getName() + "' expected - was '" + mediaUploadFileTable.getName() + "'");
        }
        if (!columnTypes.containsKey("mobID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mobID'");
        }
        if (columnTypes.get("mobID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mobID'");
        }
        if (!columnTypes.containsKey("msecCutLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'msecCutLength'");
        }
        if (columnTypes.get("msecCutLength") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'msecCutLength'");
        }
        if (!columnTypes.containsKey("msecTrimIn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'msecTrimIn'");
        }
        if (columnTypes.get("msecTrimIn") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'msecTrimIn'");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("preUplaodFinishedWorkCapacity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'preUplaodFinishedWorkCapacity'");
        }
        if (columnTypes.get("preUplaodFinishedWorkCapacity") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'preUplaodFinishedWorkCapacity'");
        }
        if (!columnTypes.containsKey("preUploadTotalWorkCapacity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'preUploadTotalWorkCapacity'");
        }
        if (columnTypes.get("preUploadTotalWorkCapacity") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'preUploadTotalWorkCapacity'");
        }
        if (!columnTypes.containsKey("primaryKey")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'primaryKey'");
        }
        if (columnTypes.get("primaryKey") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'primaryKey'");
        }
        // getPrimaryKey gives the column index of the table's primary key. It must equal the
        // primaryKey column, and that column must carry a search index, which matches what
        // initTable sets up.
        if (table.getPrimaryKey() != table.getColumnIndex("primaryKey")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'primaryKey'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("primaryKey"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'primaryKey'");
        }
        if (!columnTypes.containsKey("proxyFileFullName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'proxyFileFullName'");
        }
        if (columnTypes.get("proxyFileFullName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'proxyFileFullName'");
        }
        if (!columnTypes.containsKey("registerType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'registerType'");
        }
        if (columnTypes.get("registerType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'registerType'");
        }
        if (!columnTypes.containsKey("size")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'size'");
        }
        if (columnTypes.get("size") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'size'");
        }
        if (!columnTypes.containsKey("sourceType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sourceType'");
        }
        if (columnTypes.get("sourceType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sourceType'");
        }
        if (!columnTypes.containsKey("state")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'state'");
        }
        if (columnTypes.get("state") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'state'");
        }
        if (!columnTypes.containsKey("thumbFullName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbFullName'");
        }
        if (columnTypes.get("thumbFullName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbFullName'");
        }
        if (!columnTypes.containsKey("thumbName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbName'");
        }
        if (columnTypes.get("thumbName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbName'");
        }
        if (!columnTypes.containsKey("thumbSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbSize'");
        }
        if (columnTypes.get("thumbSize") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'thumbSize'");
        }
        if (!columnTypes.containsKey("thumbUploadFile")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbUploadFile'");
        }
        if (columnTypes.get("thumbUploadFile") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'UploadFile' for field 'thumbUploadFile'");
        }
        // The thumbnail link gets the same target-table and schema checks as the media link.
        if (!transaction.hasTable("class_UploadFile")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_UploadFile' for field 'thumbUploadFile'");
        }
        Table thumbUploadFileTable = transaction.getTable("class_UploadFile");
        if (!table.getLinkTarget(INDEX_THUMBUPLOADFILE).hasSameSchema(thumbUploadFileTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'thumbUploadFile': '" + table.getLinkTarget(INDEX_THUMBUPLOADFILE).getName() + "' expected - was '" + thumbUploadFileTable.getName() + "'");
        }
        if (!columnTypes.containsKey("thumbUri")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbUri'");
        }
        if (columnTypes.get("thumbUri") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbUri'");
        }
        if (!columnTypes.containsKey("timeStamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeStamp'");
        }
        if (columnTypes.get("timeStamp") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeStamp'");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
        }
        if (columnTypes.get("title") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
        }
        if (!columnTypes.containsKey("uploadFinishedWorkCapacity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uploadFinishedWorkCapacity'");
        }
        if (columnTypes.get("uploadFinishedWorkCapacity") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'uploadFinishedWorkCapacity'");
        }
        if (!columnTypes.containsKey("uploadTotalWorkCapacity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uploadTotalWorkCapacity'");
        }
        if (columnTypes.get("uploadTotalWorkCapacity") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'uploadTotalWorkCapacity'");
        }
        if (!columnTypes.containsKey("userID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userID'");
        }
        if (columnTypes.get("userID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userID'");
        }
        if (!columnTypes.containsKey("width")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'width'");
        }
        // width is the last field checked, so returning normally means every one of the 34 fields
        // matched in both name and type.
        if (columnTypes.get("width") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'width'");
        }
    }

    /**
     * Same table name that initTable and validateTable use: the class_ prefix followed by the
     * model name.
     */
    public static String getTableName() {
        return "class_Asset";
    }

    /**
     * Returns the shared unmodifiable list, so no caller can change the field set that
     * validateTable walks.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run once; after that it reflects the table most recently
     * validated.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Builds a managed Asset from a JSONObject. With update true, it first reuses the row whose
     * primaryKey equals the one in the JSON; otherwise it creates a new row. It then writes every
     * field present in the JSON, and nested mediaUploadFile and thumbUploadFile objects go through
     * UploadFileRealmProxy with the same update flag.
     */
    public static Asset createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Asset obj = null;
        if (update) {
            Table table = realm.getTable(Asset.class);
            long pkColumnIndex = table.getPrimaryKey();
            // isNull is true both for an absent key and for a JSON null, so JSON without a
            // primaryKey skips the lookup and leads to a new row.
            if (!json.isNull("primaryKey")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("primaryKey"));
                // A result of -1 means no row holds this key; obj then stays null, and a new row
                // is created below.
                if (rowIndex != -1) {
                    // The row that was found is wrapped directly in a proxy, so the setters below
                    // overwrite that existing object in place.
                    obj = new AssetRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // The new row is created without a key. If the JSON has a primaryKey, it is written
            // later, in field order.
            obj = realm.createObject(Asset.class);
        }
        // Only keys present with non-null values are written. For example, with update true and
        // JSON holding only primaryKey a1 and title x, an existing a1 row gets a new title and
        // keeps every other column as it was.
        if (!json.isNull("assetID")) {
            obj.setAssetID(json.getString("assetID"));
        }
        if (!json.isNull("assetType")) {
            // getInt coerces a numeric value to int and throws JSONException when the value cannot
            // be coerced.
            obj.setAssetType(json.getInt("assetType"));
        }
        if (!json.isNull("bitRate")) {
            obj.setBitRate(json.getLong("bitRate"));
        }
        if (!json.isNull("cloudUri")) {
            obj.setCloudUri(json.getString("cloudUri"));
        }
        if (!json.isNull("description")) {
            obj.setDescription(json.getString("description"));
        }
        if (!json.isNull("duration")) {
            obj.setDuration(json.getLong("duration"));
        }
        if (!json.isNull("failure")) {
            obj.setFailure(json.getBoolean("failure"));
        }
        if (!json.isNull("folderID")) {
            obj.setFolderID(json.getString("folderID"));
        }
        if (!json.isNull("fullName")) {
            obj.setFullName(json.getString("fullName"));
        }
        if (!json.isNull("height")) {
            obj.setHeight(json.getLong("height"));
        }
        if (!json.isNull("mediaUploadFile")) {
            // The nested object is created or updated first and then linked. An absent or null key
            // leaves the current link as it is, even in update mode.
            UploadFile mediaUploadFileObj = UploadFileRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mediaUploadFile"), update);
            obj.setMediaUploadFile(mediaUploadFileObj);
        }
        if (!json.isNull("mobID")) {
            obj.setMobID(json.getString("mobID"));
        }
        if (!json.isNull("msecCutLength")) {
            obj.setMsecCutLength(json.getLong("msecCutLength"));
        }
        if (!json.isNull("msecTrimIn")) {
            obj.setMsecTrimIn(json.getLong("msecTrimIn"));
        }
        if (!json.isNull("name")) {
            obj.setName(json.getString("name"));
        }
        if (!json.isNull("preUplaodFinishedWorkCapacity")) {
            obj.setPreUplaodFinishedWorkCapacity(json.getLong("preUplaodFinishedWorkCapacity"));
        }
        if (!json.isNull("preUploadTotalWorkCapacity")) {
            obj.setPreUploadTotalWorkCapacity(json.getLong("preUploadTotalWorkCapacity"));
        }
        // On a row found by this same key, this rewrites the value the row already has.
        if (!json.isNull("primaryKey")) {
            obj.setPrimaryKey(json.getString("primaryKey"));
        }
        if (!json.isNull("proxyFileFullName")) {
            obj.setProxyFileFullName(json.getString("proxyFileFullName"));
        }
        if (!json.isNull("registerType")) {
            obj.setRegisterType(json.getInt("registerType"));
        }
        if (!json.isNull("size")) {
            obj.setSize(json.getLong("size"));
        }
        if (!json.isNull("sourceType")) {
            obj.setSourceType(json.getInt("sourceType"));
        }
        if (!json.isNull("state")) {
            obj.setState(json.getInt("state"));
        }
        if (!json.isNull("thumbFullName")) {
            obj.setThumbFullName(json.getString("thumbFullName"));
        }
        if (!json.isNull("thumbName")) {
            obj.setThumbName(json.getString("thumbName"));
        }
        if (!json.isNull("thumbSize")) {
            obj.setThumbSize(json.getLong("thumbSize"));
        }
        if (!json.isNull("thumbUploadFile")) {
            // Built with the same update flag as the parent, so in update mode a nested thumbnail
            // object can also match an existing row.
            UploadFile thumbUploadFileObj = UploadFileRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("thumbUploadFile"), update);
            obj.setThumbUploadFile(thumbUploadFileObj);
        }
        if (!json.isNull("thumbUri")) {
            obj.setThumbUri(json.getString("thumbUri"));
        }
        if (!json.isNull("timeStamp")) {
            obj.setTimeStamp(json.getLong("timeStamp"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        if (!json.isNull("uploadFinishedWorkCapacity")) {
            obj.setUploadFinishedWorkCapacity(json.getLong("uploadFinishedWorkCapacity"));
        }
        if (!json.isNull("uploadTotalWorkCapacity")) {
            obj.setUploadTotalWorkCapacity(json.getLong("uploadTotalWorkCapacity"));
        }
        if (!json.isNull("userID")) {
            obj.setUserID(json.getString("userID"));
        }
        if (!json.isNull("width")) {
            obj.setWidth(json.getLong("width"));
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created Asset. Unlike the JSONObject
     * variant, it never looks up an existing row, so each call adds a row whatever primaryKey the
     * JSON holds.
     */
    public static Asset createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Asset obj = realm.createObject(Asset.class);
        // The reader must be positioned at the start of an object; beginObject here and the
        // matching endObject consume its braces.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Known fields with non-null values are set; everything else is skipped.
            if (name.equals("assetID") && reader.peek() != JsonToken.NULL) {
                obj.setAssetID(reader.nextString());
            } else if (name.equals("assetType") && reader.peek() != JsonToken.NULL) {
                // nextInt also accepts a numeric string, and it throws NumberFormatException when
                // the value cannot be represented exactly as an int.
                obj.setAssetType(reader.nextInt());
            } else if (name.equals("bitRate") && reader.peek() != JsonToken.NULL) {
                obj.setBitRate(reader.nextLong());
            } else if (name.equals("cloudUri") && reader.peek() != JsonToken.NULL) {
                obj.setCloudUri(reader.nextString());
            } else if (name.equals("description") && reader.peek() != JsonToken.NULL) {
                obj.setDescription(reader.nextString());
            } else if (name.equals("duration") && reader.peek() != JsonToken.NULL) {
                obj.setDuration(reader.nextLong());
            } else if (name.equals("failure") && reader.peek() != JsonToken.NULL) {
                obj.setFailure(reader.nextBoolean());
            } else if (name.equals("folderID") && reader.peek() != JsonToken.NULL) {
                obj.setFolderID(reader.nextString());
            } else if (name.equals("fullName") && reader.peek() != JsonToken.NULL) {
                obj.setFullName(reader.nextString());
            } else if (name.equals("height") && reader.peek() != JsonToken.NULL) {
                obj.setHeight(reader.nextLong());
            } else if (name.equals("mediaUploadFile") && reader.peek() != JsonToken.NULL) {
                // The nested UploadFile is read from the same reader, which leaves the reader just
                // past that nested object, so the loop goes on with the next Asset field.
                UploadFile mediaUploadFileObj = UploadFileRealmProxy.createUsingJsonStream(realm, reader);
                obj.setMediaUploadFile(mediaUploadFileObj);
            } else if (name.equals("mobID") && reader.peek() != JsonToken.NULL) {
                obj.setMobID(reader.nextString());
            } else if (name.equals("msecCutLength") && reader.peek() != JsonToken.NULL) {
                obj.setMsecCutLength(reader.nextLong());
            } else if (name.equals("msecTrimIn") && reader.peek() != JsonToken.NULL) {
                obj.setMsecTrimIn(reader.nextLong());
            } else if (name.equals("name") && reader.peek() != JsonToken.NULL) {
                obj.setName(reader.nextString());
            } else if (name.equals("preUplaodFinishedWorkCapacity") && reader.peek() != JsonToken.NULL) {
                obj.setPreUplaodFinishedWorkCapacity(reader.nextLong());
            } else if (name.equals("preUploadTotalWorkCapacity") && reader.peek() != JsonToken.NULL) {
                obj.setPreUploadTotalWorkCapacity(reader.nextLong());
            } else if (name.equals("primaryKey") && reader.peek() != JsonToken.NULL) {
                obj.setPrimaryKey(reader.nextString());
            } else if (name.equals("proxyFileFullName") && reader.peek() != JsonToken.NULL) {
                obj.setProxyFileFullName(reader.nextString());
            } else if (name.equals("registerType") && reader.peek() != JsonToken.NULL) {
                obj.setRegisterType(reader.nextInt());
            } else if (name.equals("size") && reader.peek() != JsonToken.NULL) {
                obj.setSize(reader.nextLong());
            } else if (name.equals("sourceType") && reader.peek() != JsonToken.NULL) {
                obj.setSourceType(reader.nextInt());
            } else if (name.equals("state") && reader.peek() != JsonToken.NULL) {
                obj.setState(reader.nextInt());
            } else if (name.equals("thumbFullName") && reader.peek() != JsonToken.NULL) {
                obj.setThumbFullName(reader.nextString());
            } else if (name.equals("thumbName") && reader.peek() != JsonToken.NULL) {
                obj.setThumbName(reader.nextString());
            } else if (name.equals("thumbSize") && reader.peek() != JsonToken.NULL) {
                obj.setThumbSize(reader.nextLong());
            } else if (name.equals("thumbUploadFile") && reader.peek() != JsonToken.NULL) {
                UploadFile thumbUploadFileObj = UploadFileRealmProxy.createUsingJsonStream(realm, reader);
                obj.setThumbUploadFile(thumbUploadFileObj);
            } else if (name.equals("thumbUri") && reader.peek() != JsonToken.NULL) {
                obj.setThumbUri(reader.nextString());
            } else if (name.equals("timeStamp") && reader.peek() != JsonToken.NULL) {
                obj.setTimeStamp(reader.nextLong());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                obj.setTitle(reader.nextString());
            } else if (name.equals("uploadFinishedWorkCapacity") && reader.peek() != JsonToken.NULL) {
                obj.setUploadFinishedWorkCapacity(reader.nextLong());
            } else if (name.equals("uploadTotalWorkCapacity") && reader.peek() != JsonToken.NULL) {
                obj.setUploadTotalWorkCapacity(reader.nextLong());
            } else if (name.equals("userID") && reader.peek() != JsonToken.NULL) {
                obj.setUserID(reader.nextString());
            } else if (name.equals("width") && reader.peek() != JsonToken.NULL) {
                obj.setWidth(reader.nextLong());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Turns an Asset into one managed by realm. An object already managed by a Realm on the same
     * path is returned unchanged. Otherwise, with update true the row holding its primaryKey is
     * updated, and in every other case a new row is copied in. cache maps each source object to
     * its managed counterpart for the whole operation.
     */
    public static Asset copyOrUpdate(Realm realm, Asset object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Asset realmObject =null;
        // Objects are matched by file path, so an object managed by another Realm instance on the
        // same file counts as already managed and is returned as is.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Asset.class);
                long pkColumnIndex = table.getPrimaryKey();
                // With update true, a null primaryKey throws IllegalArgumentException before any
                // lookup is made; with update false this check is never reached.
                if (object.getPrimaryKey() == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                long rowIndex = table.findFirstString(pkColumnIndex, object.getPrimaryKey());
                if (rowIndex != -1) {
                    realmObject = new AssetRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The source is mapped to the existing row in cache, just as copy does for a
                    // newly created row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row holds this key, so the object is copied in as a new row even though
                    // an update was requested.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                // copy receives the caller's update flag, so nested UploadFile objects are still
                // copied with update true when the caller asked for it.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's primaryKey and copies every field into it. Null
     * strings are stored as empty strings, so a null title becomes the empty string, and primitive
     * fields are copied as they are.
     */
    public static Asset copy(Realm realm, Asset newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Asset realmObject = realm.createObject(Asset.class, newObject.getPrimaryKey());
        // Cached before the links are followed, so while its UploadFile links are being copied the
        // source already maps to this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setAssetID(newObject.getAssetID() != null ? newObject.getAssetID() : "");
        realmObject.setAssetType(newObject.getAssetType());
        realmObject.setBitRate(newObject.getBitRate());
        realmObject.setCloudUri(newObject.getCloudUri() != null ? newObject.getCloudUri() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setDuration(newObject.getDuration());
        realmObject.setFailure(newObject.isFailure());
        realmObject.setFolderID(newObject.getFolderID() != null ? newObject.getFolderID() : "");
        realmObject.setFullName(newObject.getFullName() != null ? newObject.getFullName() : "");
        realmObject.setHeight(newObject.getHeight());
        // A linked UploadFile that was already handled in this run is reused from cache instead of
        // being copied a second time. Otherwise copyOrUpdate copies or updates it. A null link is
        // not written at all.
        UploadFile mediaUploadFileObj = newObject.getMediaUploadFile();
        if (mediaUploadFileObj != null) {
            UploadFile cachemediaUploadFile = (UploadFile) cache.get(mediaUploadFileObj);
            if(cachemediaUploadFile != null) {
                realmObject.setMediaUploadFile(cachemediaUploadFile);
            } else {
                realmObject.setMediaUploadFile(UploadFileRealmProxy.copyOrUpdate(realm, mediaUploadFileObj, update, cache));
            }
        }
        realmObject.setMobID(newObject.getMobID() != null ? newObject.getMobID() : "");
        realmObject.setMsecCutLength(newObject.getMsecCutLength());
        realmObject.setMsecTrimIn(newObject.getMsecTrimIn());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setPreUplaodFinishedWorkCapacity(newObject.getPreUplaodFinishedWorkCapacity());
        realmObject.setPreUploadTotalWorkCapacity(newObject.getPreUploadTotalWorkCapacity());
        // primaryKey was already passed to createObject; this writes it again, and writes an empty
        // string when the source key is null.
        realmObject.setPrimaryKey(newObject.getPrimaryKey() != null ? newObject.getPrimaryKey() : "");
        realmObject.setProxyFileFullName(newObject.getProxyFileFullName() != null ? newObject.getProxyFileFullName() : "");
        realmObject.setRegisterType(newObject.getRegisterType());
        realmObject.setSize(newObject.getSize());
        realmObject.setSourceType(newObject.getSourceType());
        realmObject.setState(newObject.getState());
        realmObject.setThumbFullName(newObject.getThumbFullName() != null ? newObject.getThumbFullName() : "");
        realmObject.setThumbName(newObject.getThumbName() != null ? newObject.getThumbName() : "");
        realmObject.setThumbSize(newObject.getThumbSize());
        // The thumbnail link follows the same cache-or-copy rule as the media link.
        UploadFile thumbUploadFileObj = newObject.getThumbUploadFile();
        if (thumbUploadFileObj != null) {
            UploadFile cachethumbUploadFile = (UploadFile) cache.get(thumbUploadFileObj);
            if(cachethumbUploadFile != null) {
                realmObject.setThumbUploadFile(cachethumbUploadFile);
            } else {
                realmObject.setThumbUploadFile(UploadFileRealmProxy.copyOrUpdate(realm, thumbUploadFileObj, update, cache));
            }
        }
        realmObject.setThumbUri(newObject.getThumbUri() != null ? newObject.getThumbUri() : "");
        realmObject.setTimeStamp(newObject.getTimeStamp());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUploadFinishedWorkCapacity(newObject.getUploadFinishedWorkCapacity());
        realmObject.setUploadTotalWorkCapacity(newObject.getUploadTotalWorkCapacity());
        realmObject.setUserID(newObject.getUserID() != null ? newObject.getUserID() : "");
        realmObject.setWidth(newObject.getWidth());
        return realmObject;
    }

    /**
     * Overwrites every field of an existing managed row with the values from newObject, except
     * primaryKey, which already equals the key the row was found by. As in copy, null strings
     * become empty strings.
     */
    static Asset update(Realm realm, Asset realmObject, Asset newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAssetID(newObject.getAssetID() != null ? newObject.getAssetID() : "");
        realmObject.setAssetType(newObject.getAssetType());
        realmObject.setBitRate(newObject.getBitRate());
        realmObject.setCloudUri(newObject.getCloudUri() != null ? newObject.getCloudUri() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setDuration(newObject.getDuration());
        realmObject.setFailure(newObject.isFailure());
        realmObject.setFolderID(newObject.getFolderID() != null ? newObject.getFolderID() : "");
        realmObject.setFullName(newObject.getFullName() != null ? newObject.getFullName() : "");
        realmObject.setHeight(newObject.getHeight());
        UploadFile mediaUploadFileObj = newObject.getMediaUploadFile();
        // Unlike copy, a null link here clears the existing link, so after update both link
        // columns mirror newObject.
        if (mediaUploadFileObj != null) {
            UploadFile cachemediaUploadFile = (UploadFile) cache.get(mediaUploadFileObj);
            if(cachemediaUploadFile != null) {
                realmObject.setMediaUploadFile(cachemediaUploadFile);
            } else {
                // update is only reached when the caller asked for an update, so nested links are
                // also handled with update true.
                realmObject.setMediaUploadFile(UploadFileRealmProxy.copyOrUpdate(realm, mediaUploadFileObj, true, cache));
            }
        } else {
            realmObject.setMediaUploadFile(null);
        }
        realmObject.setMobID(newObject.getMobID() != null ? newObject.getMobID() : "");
        realmObject.setMsecCutLength(newObject.getMsecCutLength());
        realmObject.setMsecTrimIn(newObject.getMsecTrimIn());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setPreUplaodFinishedWorkCapacity(newObject.getPreUplaodFinishedWorkCapacity());
        realmObject.setPreUploadTotalWorkCapacity(newObject.getPreUploadTotalWorkCapacity());
        realmObject.setProxyFileFullName(newObject.getProxyFileFullName() != null ? newObject.getProxyFileFullName() : "");
        realmObject.setRegisterType(newObject.getRegisterType());
        realmObject.setSize(newObject.getSize());
        realmObject.setSourceType(newObject.getSourceType());
        realmObject.setState(newObject.getState());
        realmObject.setThumbFullName(newObject.getThumbFullName() != null ? newObject.getThumbFullName() : "");
        realmObject.setThumbName(newObject.getThumbName() != null ? newObject.getThumbName() : "");
        realmObject.setThumbSize(newObject.getThumbSize());
        UploadFile thumbUploadFileObj = newObject.getThumbUploadFile();
        if (thumbUploadFileObj != null) {
            UploadFile cachethumbUploadFile = (UploadFile) cache.get(thumbUploadFileObj);
            if(cachethumbUploadFile != null) {
                realmObject.setThumbUploadFile(cachethumbUploadFile);
            } else {
                realmObject.setThumbUploadFile(UploadFileRealmProxy.copyOrUpdate(realm, thumbUploadFileObj, true, cache));
            }
        } else {
            realmObject.setThumbUploadFile(null);
        }
        realmObject.setThumbUri(newObject.getThumbUri() != null ? newObject.getThumbUri() : "");
        realmObject.setTimeStamp(newObject.getTimeStamp());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUploadFinishedWorkCapacity(newObject.getUploadFinishedWorkCapacity());
        realmObject.setUploadTotalWorkCapacity(newObject.getUploadTotalWorkCapacity());
        realmObject.setUserID(newObject.getUserID() != null ? newObject.getUserID() : "");
        realmObject.setWidth(newObject.getWidth());
        return realmObject;
    }

    @Override
    public String toString() {
        // When isValid reports false, a fixed text is returned and no column is read.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output has the form Asset = [{assetID:a1},{assetType:2},...,{width:640}], and a null
        // string prints as null.
        StringBuilder stringBuilder = new StringBuilder("Asset = [");
        stringBuilder.append("{assetID:");
        stringBuilder.append(getAssetID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{assetType:");
        stringBuilder.append(getAssetType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bitRate:");
        stringBuilder.append(getBitRate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cloudUri:");
        stringBuilder.append(getCloudUri());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(getDescription());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{duration:");
        stringBuilder.append(getDuration());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{failure:");
        stringBuilder.append(isFailure());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{folderID:");
        stringBuilder.append(getFolderID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fullName:");
        stringBuilder.append(getFullName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{height:");
        stringBuilder.append(getHeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mediaUploadFile:");
        // A link prints only whether it is set, as UploadFile or null, and none of the linked
        // object's fields.
        stringBuilder.append(getMediaUploadFile() != null ? "UploadFile" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mobID:");
        stringBuilder.append(getMobID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{msecCutLength:");
        stringBuilder.append(getMsecCutLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{msecTrimIn:");
        stringBuilder.append(getMsecTrimIn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{preUplaodFinishedWorkCapacity:");
        stringBuilder.append(getPreUplaodFinishedWorkCapacity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{preUploadTotalWorkCapacity:");
        stringBuilder.append(getPreUploadTotalWorkCapacity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{primaryKey:");
        stringBuilder.append(getPrimaryKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{proxyFileFullName:");
        stringBuilder.append(getProxyFileFullName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{registerType:");
        stringBuilder.append(getRegisterType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{size:");
        stringBuilder.append(getSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceType:");
        stringBuilder.append(getSourceType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{state:");
        stringBuilder.append(getState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbFullName:");
        stringBuilder.append(getThumbFullName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbName:");
        stringBuilder.append(getThumbName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbSize:");
        stringBuilder.append(getThumbSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbUploadFile:");
        stringBuilder.append(getThumbUploadFile() != null ? "UploadFile" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbUri:");
        stringBuilder.append(getThumbUri());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeStamp:");
        stringBuilder.append(getTimeStamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(getTitle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadFinishedWorkCapacity:");
        stringBuilder.append(getUploadFinishedWorkCapacity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadTotalWorkCapacity:");
        stringBuilder.append(getUploadTotalWorkCapacity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userID:");
        stringBuilder.append(getUserID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{width:");
        stringBuilder.append(getWidth());
        stringBuilder.append("}");
        // No comma precedes the closing bracket, because only the entries before width append one.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes where the object is stored, not its field values: the file path, the table name and
     * the row index, combined with the 17 and 31 scheme. For row index 5, the last step adds 5,
     * since 5 ^ (5 >>> 32) is 5; the shift folds in the upper 32 bits of larger indices.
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
     * Two proxies are equal when they point at the same row index of the same table in the same
     * file, so two wrappers obtained separately for one row compare equal, in line with hashCode.
     * The exact class check means a plain Asset never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetRealmProxy aAsset = (AssetRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aAsset.realm.getPath();
        // Paths are compared null-safely, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aAsset.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, because it only identifies a row within one table of one
        // file.
        if (row.getIndex() != aAsset.row.getIndex()) return false;

        return true;
    }

}
