/*
 * Backs the Link model with rows of a Realm table named class_Link: every getter and setter is
 * overridden to read or write a column of the bound row rather than a Java field. The static
 * initTable creates that table with its columns, three of which link to the Asset table. The
 * static validateTable checks an existing table and fills the column-index statics that every
 * accessor uses, so it must run before any accessor is called. Links enter the Realm by three
 * routes: from a JSONObject, from a streaming JsonReader, or by copying a standalone Link through
 * copyOrUpdate, which hands off to copy or update. Nested Assets go to the matching
 * AssetRealmProxy method, and the copy routes check a shared cache of already-copied source
 * objects first.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.soltevio.myshare.uploadservice.Asset;
import com.soltevio.myshare.uploadservice.Link;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed Link. The realm and row fields used throughout come from the superclass chain; a proxy
 * is bound to one row of class_Link, and all state lives in that row.
 */
public class LinkRealmProxy extends Link implements RealmObjectProxy {
    /**
     * Column positions in class_Link, one per persisted field. They start at 0 and get their real
     * values only in validateTable, so until then every accessor would read column 0 whatever
     * field it names.
     */
    private static long INDEX_ACCESSTOKEN = 0;
    private static long INDEX_ACTIVITYID = 0;
    private static long INDEX_ASSETLIST = 0;
    private static long INDEX_BGM = 0;
    private static long INDEX_DESCRIPTION = 0;
    private static long INDEX_FAILURE = 0;
    private static long INDEX_GROUPID = 0;
    private static long INDEX_LINKID = 0;
    private static long INDEX_LINKTYPE = 0;
    private static long INDEX_NEEDRECEIPT = 0;
    private static long INDEX_NEEDREPLY = 0;
    private static long INDEX_REGISTERTYPE = 0;
    private static long INDEX_STATE = 0;
    private static long INDEX_TEMPLATEID = 0;
    private static long INDEX_THUMBASSET = 0;
    private static long INDEX_TIMESTAMP = 0;
    private static long INDEX_TITLE = 0;
    private static long INDEX_USERID = 0;
    private static long INDEX_VIEWTYPE = 0;
    /**
     * Field name to column index, filled in validateTable and returned as-is by getColumnIndices;
     * it stays null if validation has not run yet.
     */
    private static Map<String, Long> columnIndices = null;
    /**
     * The 19 persisted field names, in the order initTable creates their columns. validateTable
     * walks this list to check that each column exists and to build columnIndices.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // A mutable list is filled and then wrapped read-only, so callers of getFieldNames cannot
        // change the set of names validation relies on.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("accessToken");
        fieldNames.add("activityID");
        fieldNames.add("assetList");
        fieldNames.add("bgm");
        fieldNames.add("description");
        fieldNames.add("failure");
        fieldNames.add("groupID");
        fieldNames.add("linkID");
        fieldNames.add("linkType");
        fieldNames.add("needreceipt");
        fieldNames.add("needreply");
        fieldNames.add("registerType");
        fieldNames.add("state");
        fieldNames.add("templateID");
        fieldNames.add("thumbAsset");
        fieldNames.add("timeStamp");
        fieldNames.add("title");
        fieldNames.add("userID");
        fieldNames.add("viewType");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getAccessToken() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_ACCESSTOKEN);
    }

    @Override
    public void setAccessToken(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_ACCESSTOKEN, value);
    }

    @Override
    public String getActivityID() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_ACTIVITYID);
    }

    @Override
    public void setActivityID(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_ACTIVITYID, value);
    }

    @Override
    public RealmList<Asset> getAssetList() {
        return new RealmList<>(Asset.class, this.row.getLinkList(INDEX_ASSETLIST), this.realm);
    }

    @Override
    public void setAssetList(RealmList<Asset> value) {
        LinkView links = this.row.getLinkList(INDEX_ASSETLIST);
        // A null argument leaves the existing links as they were; only a non-null list clears and
        // refills them. An empty list therefore clears everything, while null clears nothing.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public Asset getBgm() {
        return this.row.isNullLink(INDEX_BGM) ? null : this.realm.get(Asset.class, this.row.getLink(INDEX_BGM));
    }

    @Override
    public void setBgm(Asset value) {
        if (value == null) {
            this.row.nullifyLink(INDEX_BGM);
        } else {
            this.row.setLink(INDEX_BGM, value.row.getIndex());
        }
    }

    @Override
    public String getDescription() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_DESCRIPTION);
    }

    @Override
    public void setDescription(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_DESCRIPTION, value);
    }

    @Override
    public boolean isFailure() {
        this.realm.checkIfValid();
        return this.row.getBoolean(INDEX_FAILURE);
    }

    @Override
    public void setFailure(boolean value) {
        this.realm.checkIfValid();
        this.row.setBoolean(INDEX_FAILURE, value);
    }

    @Override
    public String getGroupID() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_GROUPID);
    }

    @Override
    public void setGroupID(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_GROUPID, value);
    }

    @Override
    public String getLinkID() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_LINKID);
    }

    @Override
    public void setLinkID(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_LINKID, value);
    }

    @Override
    public String getLinkType() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_LINKTYPE);
    }

    @Override
    public void setLinkType(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_LINKTYPE, value);
    }

    @Override
    public boolean isNeedreceipt() {
        this.realm.checkIfValid();
        return this.row.getBoolean(INDEX_NEEDRECEIPT);
    }

    @Override
    public void setNeedreceipt(boolean value) {
        this.realm.checkIfValid();
        this.row.setBoolean(INDEX_NEEDRECEIPT, value);
    }

    @Override
    public boolean isNeedreply() {
        this.realm.checkIfValid();
        return this.row.getBoolean(INDEX_NEEDREPLY);
    }

    @Override
    public void setNeedreply(boolean value) {
        this.realm.checkIfValid();
        this.row.setBoolean(INDEX_NEEDREPLY, value);
    }

    @Override
    public long getRegisterType() {
        this.realm.checkIfValid();
        return this.row.getLong(INDEX_REGISTERTYPE);
    }

    @Override
    public void setRegisterType(long value) {
        this.realm.checkIfValid();
        this.row.setLong(INDEX_REGISTERTYPE, value);
    }

    @Override
    public int getState() {
        this.realm.checkIfValid();
        return (int) this.row.getLong(INDEX_STATE);
    }

    @Override
    public void setState(int value) {
        this.realm.checkIfValid();
        this.row.setLong(INDEX_STATE, value);
    }

    @Override
    public String getTemplateID() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_TEMPLATEID);
    }

    @Override
    public void setTemplateID(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_TEMPLATEID, value);
    }

    @Override
    public Asset getThumbAsset() {
        return this.row.isNullLink(INDEX_THUMBASSET) ? null : this.realm.get(Asset.class, this.row.getLink(INDEX_THUMBASSET));
    }

    @Override
    public void setThumbAsset(Asset value) {
        if (value == null) {
            this.row.nullifyLink(INDEX_THUMBASSET);
        } else {
            this.row.setLink(INDEX_THUMBASSET, value.row.getIndex());
        }
    }

    @Override
    public long getTimeStamp() {
        this.realm.checkIfValid();
        return this.row.getLong(INDEX_TIMESTAMP);
    }

    @Override
    public void setTimeStamp(long value) {
        this.realm.checkIfValid();
        this.row.setLong(INDEX_TIMESTAMP, value);
    }

    @Override
    public String getTitle() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_TITLE, value);
    }

    @Override
    public String getUserID() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_USERID);
    }

    @Override
    public void setUserID(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_USERID, value);
    }

    @Override
    public String getViewType() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_VIEWTYPE);
    }

    @Override
    public void setViewType(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_VIEWTYPE, value);
    }

    /**
     * Creates class_Link on first use and otherwise returns the existing table without checking
     * its shape; that check is left to validateTable. The column order here matches FIELD_NAMES.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // The create branch runs only when the table is absent, so calling initTable again on an
        // existing Realm adds no duplicate columns.
        if (!transaction.hasTable("class_Link")) {
            table = transaction.getTable("class_Link");
            table.addColumn(ColumnType.STRING, "accessToken");
            table.addColumn(ColumnType.STRING, "activityID");
            // addColumnLink needs the target table to exist, so the Asset table is created through
            // AssetRealmProxy before the first link column is added.
            if (!transaction.hasTable("class_Asset")) {
                AssetRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "assetList", transaction.getTable("class_Asset"));
            // Once the first check has created class_Asset, this check and the one before
            // thumbAsset find it present and create nothing.
            if (!transaction.hasTable("class_Asset")) {
                AssetRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "bgm", transaction.getTable("class_Asset"));
            table.addColumn(ColumnType.STRING, "description");
            table.addColumn(ColumnType.BOOLEAN, "failure");
            table.addColumn(ColumnType.STRING, "groupID");
            table.addColumn(ColumnType.STRING, "linkID");
            table.addColumn(ColumnType.STRING, "linkType");
            table.addColumn(ColumnType.BOOLEAN, "needreceipt");
            table.addColumn(ColumnType.BOOLEAN, "needreply");
            table.addColumn(ColumnType.INTEGER, "registerType");
            table.addColumn(ColumnType.INTEGER, "state");
            table.addColumn(ColumnType.STRING, "templateID");
            if (!transaction.hasTable("class_Asset")) {
                AssetRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "thumbAsset", transaction.getTable("class_Asset"));
            table.addColumn(ColumnType.INTEGER, "timeStamp");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "userID");
            table.addColumn(ColumnType.STRING, "viewType");
            // linkID gets a search index and is then made the primary key. validateTable rejects a
            // table that lacks either, and copyOrUpdate and the JSON update path look rows up by
            // this column.
            table.addSearchIndex(table.getColumnIndex("linkID"));
            table.setPrimaryKey("linkID");
        } else {
            // An existing table is returned unchanged; the caller is expected to run validateTable
            // against it.
            table = transaction.getTable("class_Link");
        }
        return table;
    }

    /**
     * Throws RealmMigrationNeededException, naming the Realm file path, at the first mismatch
     * between the stored table and this model. As a side effect it sets columnIndices and every
     * INDEX_ field, which all accessors depend on.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Link")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Link class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Link");
        // The column count must be exactly 19, so a table with an extra column fails here even if
        // all expected fields are present.
        if (table.getColumnCount() != 19) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 19 but was " + table.getColumnCount());
        }
        // Maps column name to stored type for the 19 columns, so the per-field checks below can
        // look up each type by name rather than by position.
        HashMap<String, ColumnType> columnTypes = new HashMap<>();
        for (long i = 0; i < 19; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // A new map is built on each call, so re-validating replaces any indices cached by an
        // earlier call.
        columnIndices = new HashMap<>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an unknown name, which here means a field of the model
            // has no column.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Link");
            }
            columnIndices.put(fieldName, index);
        }
        // The indices are set before the type checks because the link-target checks below read
        // INDEX_ASSETLIST, INDEX_BGM and INDEX_THUMBASSET. If validation then throws, these
        // statics still hold the new positions.
        INDEX_ACCESSTOKEN = table.getColumnIndex("accessToken");
        INDEX_ACTIVITYID = table.getColumnIndex("activityID");
        INDEX_ASSETLIST = table.getColumnIndex("assetList");
        INDEX_BGM = table.getColumnIndex("bgm");
        INDEX_DESCRIPTION = table.getColumnIndex("description");
        INDEX_FAILURE = table.getColumnIndex("failure");
        INDEX_GROUPID = table.getColumnIndex("groupID");
        INDEX_LINKID = table.getColumnIndex("linkID");
        INDEX_LINKTYPE = table.getColumnIndex("linkType");
        INDEX_NEEDRECEIPT = table.getColumnIndex("needreceipt");
        INDEX_NEEDREPLY = table.getColumnIndex("needreply");
        INDEX_REGISTERTYPE = table.getColumnIndex("registerType");
        INDEX_STATE = table.getColumnIndex("state");
        INDEX_TEMPLATEID = table.getColumnIndex("templateID");
        INDEX_THUMBASSET = table.getColumnIndex("thumbAsset");
        INDEX_TIMESTAMP = table.getColumnIndex("timeStamp");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_USERID = table.getColumnIndex("userID");
        INDEX_VIEWTYPE = table.getColumnIndex("viewType");
        // Each field is checked twice: first that a column with that name exists, then that its
        // stored type matches the Java type named in the message (String as STRING, boolean as
        // BOOLEAN, int and long as INTEGER).
        if (!columnTypes.containsKey("accessToken")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'accessToken'");
        }
        if (columnTypes.get("accessToken") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'accessToken'");
        }
        if (!columnTypes.containsKey("activityID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'activityID'");
        }
        if (columnTypes.get("activityID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'activityID'");
        }
        if (!columnTypes.containsKey("assetList")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'assetList'");
        }
        if (columnTypes.get("assetList") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Asset' for field 'assetList'");
        }
        // For link fields the target table must exist and match the schema of class_Asset, so a
        // link column pointing at some other table is reported even when its column type is right.
        if (!transaction.hasTable("class_Asset")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Asset' for field 'assetList'");
        }
        Table assetListTargetTable = transaction.getTable("class_Asset");
        if (!table.getLinkTarget(INDEX_ASSETLIST).hasSameSchema(assetListTargetTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'assetList': '" + table.getLinkTarget(INDEX_ASSETLIST).getName() + "' expected - was '" + assetListTargetTable.getName() + "'");
        }
        if (!columnTypes.containsKey("bgm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bgm'");
        }
        if (columnTypes.get("bgm") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Asset' for field 'bgm'");
        }
        if (!transaction.hasTable("class_Asset")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Asset' for field 'bgm'");
        }
        Table bgmTargetTable = transaction.getTable("class_Asset");
        if (!table.getLinkTarget(INDEX_BGM).hasSameSchema(bgmTargetTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'bgm': '" + table.getLinkTarget(INDEX_BGM).getName() + "' expected - was '" + bgmTargetTable.getName() + "'");
        }
        if (!columnTypes.containsKey("description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'description'");
        }
        if (columnTypes.get("description") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'description'");
        }
        if (!columnTypes.containsKey("failure")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'failure'");
        }
        if (columnTypes.get("failure") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'failure'");
        }
        if (!columnTypes.containsKey("groupID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupID'");
        }
        if (columnTypes.get("groupID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'groupID'");
        }
        if (!columnTypes.containsKey("linkID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'linkID'");
        }
        if (columnTypes.get("linkID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'linkID'");
        }
        // linkID must be both the primary key and indexed. The primary-key lookups in copyOrUpdate
        // and createOrUpdateUsingJsonObject depend on both.
        if (table.getPrimaryKey() != table.getColumnIndex("linkID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'linkID'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("linkID"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'linkID'");
        }
        if (!columnTypes.containsKey("linkType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'linkType'");
        }
        if (columnTypes.get("linkType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'linkType'");
        }
        if (!columnTypes.containsKey("needreceipt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'needreceipt'");
        }
        if (columnTypes.get("needreceipt") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'needreceipt'");
        }
        if (!columnTypes.containsKey("needreply")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'needreply'");
        }
        if (columnTypes.get("needreply") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'needreply'");
        }
        if (!columnTypes.containsKey("registerType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'registerType'");
        }
        if (columnTypes.get("registerType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'registerType'");
        }
        if (!columnTypes.containsKey("state")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'state'");
        }
        if (columnTypes.get("state") != ColumnType.INTEGER) {
            // Both the int field state and the long fields check for INTEGER, since the column
            // type does not record the width.
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'state'");
        }
        if (!columnTypes.containsKey("templateID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'templateID'");
        }
        if (columnTypes.get("templateID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'templateID'");
        }
        if (!columnTypes.containsKey("thumbAsset")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbAsset'");
        }
        if (columnTypes.get("thumbAsset") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Asset' for field 'thumbAsset'");
        }
        if (!transaction.hasTable("class_Asset")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Asset' for field 'thumbAsset'");
        }
        Table thumbAssetTargetTable = transaction.getTable("class_Asset");
        if (!table.getLinkTarget(INDEX_THUMBASSET).hasSameSchema(thumbAssetTargetTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'thumbAsset': '" + table.getLinkTarget(INDEX_THUMBASSET).getName() + "' expected - was '" + thumbAssetTargetTable.getName() + "'");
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
        if (!columnTypes.containsKey("userID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userID'");
        }
        if (columnTypes.get("userID") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userID'");
        }
        if (!columnTypes.containsKey("viewType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'viewType'");
        }
        if (columnTypes.get("viewType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'viewType'");
        }
    }

    /**
     * Fixed name of the backing table, matching the name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_Link";
    }

    /**
     * Returns the shared read-only list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the live map built by the last validateTable call, or null if none has run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Writes a JSONObject into a Link. With update true and a linkID present, the existing row
     * with that primary key is reused; otherwise a new row is created. Only keys that are present
     * and non-null are written, because JSONObject.isNull is true for missing keys as well as JSON
     * null.
     */
    public static Link createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        Link obj = null;
        if (update) {
            Table table = realm.getTable(Link.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Without a linkID there is nothing to look up by, so even in update mode a new object
            // is created.
            if (!json.isNull("linkID")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("linkID"));
                // findFirstString returns -1 when no row has this linkID. In that case obj stays
                // null and a new row is created below.
                if (rowIndex != -1) {
                    obj = new LinkRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // The new object is created without a primary-key value; linkID is filled in later only if
        // the JSON carries one.
        if (obj == null) {
            obj = realm.createObject(Link.class);
        }
        // A key that is missing or null leaves the column untouched. On an updated row the old
        // value survives, and on a new row it keeps the column default.
        if (!json.isNull("accessToken")) {
            obj.setAccessToken(json.getString("accessToken"));
        }
        if (!json.isNull("activityID")) {
            obj.setActivityID(json.getString("activityID"));
        }
        // A present assetList replaces the whole stored list: it is cleared first, and each JSON
        // element is then written or looked up as an Asset with the same update flag and appended
        // in order.
        if (!json.isNull("assetList")) {
            obj.getAssetList().clear();
            JSONArray array = json.getJSONArray("assetList");
            for (int i = 0; i < array.length(); i++) {
                Asset item = AssetRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getAssetList().add(item);
            }
        }
        // A nested bgm object is turned into a managed Asset by AssetRealmProxy, and then only its
        // row is linked. A JSON null leaves any existing link in place rather than clearing it.
        if (!json.isNull("bgm")) {
            Asset bgmObj = AssetRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("bgm"), update);
            obj.setBgm(bgmObj);
        }
        if (!json.isNull("description")) {
            obj.setDescription(json.getString("description"));
        }
        if (!json.isNull("failure")) {
            obj.setFailure(json.getBoolean("failure"));
        }
        if (!json.isNull("groupID")) {
            obj.setGroupID(json.getString("groupID"));
        }
        // When the row was found by linkID, this rewrites the same value. For a new row it sets
        // the key for the first time.
        if (!json.isNull("linkID")) {
            obj.setLinkID(json.getString("linkID"));
        }
        if (!json.isNull("linkType")) {
            obj.setLinkType(json.getString("linkType"));
        }
        if (!json.isNull("needreceipt")) {
            obj.setNeedreceipt(json.getBoolean("needreceipt"));
        }
        if (!json.isNull("needreply")) {
            obj.setNeedreply(json.getBoolean("needreply"));
        }
        if (!json.isNull("registerType")) {
            obj.setRegisterType(json.getLong("registerType"));
        }
        if (!json.isNull("state")) {
            // getInt reads the JSON number as an int before setState stores it, so the stored
            // state never exceeds the int range.
            obj.setState(json.getInt("state"));
        }
        if (!json.isNull("templateID")) {
            obj.setTemplateID(json.getString("templateID"));
        }
        if (!json.isNull("thumbAsset")) {
            Asset thumbAssetObj = AssetRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("thumbAsset"), update);
            obj.setThumbAsset(thumbAssetObj);
        }
        if (!json.isNull("timeStamp")) {
            obj.setTimeStamp(json.getLong("timeStamp"));
        }
        if (!json.isNull("title")) {
            obj.setTitle(json.getString("title"));
        }
        if (!json.isNull("userID")) {
            obj.setUserID(json.getString("userID"));
        }
        if (!json.isNull("viewType")) {
            obj.setViewType(json.getString("viewType"));
        }
        return obj;
    }

    /**
     * Streams one JSON object into a newly created Link. Unlike the JSONObject path, it never
     * looks up an existing row by linkID, so each call adds a row.
     */
    public static Link createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        Link obj = realm.createObject(Link.class);
        reader.beginObject();
        // Keys may come in any order. Each known name dispatches to its setter, and the loop ends
        // when the reader reaches the closing brace.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("accessToken")) {
                // A JSON null must still be consumed with skipValue, or the next nextName call
                // would find a value instead of a name.
                if (reader.peek() != JsonToken.NULL) {
                    obj.setAccessToken(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("activityID")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setActivityID(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("assetList")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Elements are appended to the current list without clearing it first. Each
                    // nested Asset object is read fully from the stream by AssetRealmProxy before
                    // the loop checks for more.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Asset item = AssetRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getAssetList().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("bgm")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The nested object is read from the same reader, so AssetRealmProxy must
                    // consume exactly one value and leave the reader on the next name.
                    Asset bgmObj = AssetRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setBgm(bgmObj);
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("description")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setDescription(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("failure")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setFailure(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("groupID")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setGroupID(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("linkID")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setLinkID(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("linkType")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setLinkType(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("needreceipt")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setNeedreceipt(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("needreply")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setNeedreply(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("registerType")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRegisterType(reader.nextLong());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("state")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setState(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("templateID")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTemplateID(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("thumbAsset")) {
                if (reader.peek() != JsonToken.NULL) {
                    Asset thumbAssetObj = AssetRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setThumbAsset(thumbAssetObj);
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("timeStamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTimeStamp(reader.nextLong());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("title")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTitle(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("userID")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setUserID(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("viewType")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setViewType(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else {
                // Unknown keys are skipped along with their whole value, nested objects included,
                // so extra JSON fields are ignored rather than rejected.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject, leaving the reader after it for any enclosing
        // array or object.
        reader.endObject();
        return obj;
    }

    /**
     * Puts a Link into this Realm. A Link already managed by the same Realm file is returned
     * as-is; otherwise, with update true and an existing row matching its linkID, that row is
     * overwritten; in every other case a new row is copied in.
     */
    public static Link copyOrUpdate(Realm realm, Link object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Objects already managed by this Realm are returned unchanged
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Link realmObject = null;
        boolean canUpdate = update;
        // canUpdate starts from the caller's update flag and is cleared when no row has this
        // linkID, so the method then falls through to copy.
        if (canUpdate) {
            Table table = realm.getTable(Link.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The primary key is required for the lookup, so a null linkID fails here only in
            // update mode. Without update the null is passed on to copy.
            if (object.getLinkID() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getLinkID());
            if (rowIndex != -1) {
                realmObject = new LinkRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is cached against the found row before update runs, so a nested
                // reference back to this same source object resolves to this row instead of
                // copying it again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        // The original update flag is passed on, so nested Assets may still be updated even though
        // this Link itself gets a new row.
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's linkID and copies every field. Null strings become
     * empty strings, and null links are left unset, since the new row has none yet.
     */
    public static Link copy(Realm realm, Link newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // createObject receives the primary-key value directly, so the key is in place before any
        // other column is written.
        Link realmObject = realm.createObject(Link.class, newObject.getLinkID());
        // The cache entry is added before nested Assets are copied, so any link back to this
        // source object finds the row already made.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null strings are written as "", so a Link copied with a null accessToken reads back as
        // "" rather than null.
        realmObject.setAccessToken(newObject.getAccessToken() != null ? newObject.getAccessToken() : "");
        realmObject.setActivityID(newObject.getActivityID() != null ? newObject.getActivityID() : "");
        RealmList<Asset> assetListList = newObject.getAssetList();
        // The new row's list starts empty, so items are only appended. Each source Asset is first
        // looked up in the cache and copied through AssetRealmProxy only if it is not there.
        if (assetListList != null) {
            RealmList<Asset> assetListRealmList = realmObject.getAssetList();
            for (int i = 0; i < assetListList.size(); i++) {
                Asset assetListItem = assetListList.get(i);
                Asset cacheassetList = (Asset) cache.get(assetListItem);
                if (cacheassetList != null) {
                    assetListRealmList.add(cacheassetList);
                } else {
                    assetListRealmList.add(AssetRealmProxy.copyOrUpdate(realm, assetListList.get(i), update, cache));
                }
            }
        }
        Asset bgmObj = newObject.getBgm();
        // The cache is checked before copying, so one source Asset used both as bgm and in
        // assetList links to a single row.
        if (bgmObj != null) {
            Asset cachebgm = (Asset) cache.get(bgmObj);
            if (cachebgm != null) {
                realmObject.setBgm(cachebgm);
            } else {
                realmObject.setBgm(AssetRealmProxy.copyOrUpdate(realm, bgmObj, update, cache));
            }
        }
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setFailure(newObject.isFailure());
        realmObject.setGroupID(newObject.getGroupID() != null ? newObject.getGroupID() : "");
        // Sets the key again after createObject already set it, turning a null source key into "".
        realmObject.setLinkID(newObject.getLinkID() != null ? newObject.getLinkID() : "");
        realmObject.setLinkType(newObject.getLinkType() != null ? newObject.getLinkType() : "");
        realmObject.setNeedreceipt(newObject.isNeedreceipt());
        realmObject.setNeedreply(newObject.isNeedreply());
        realmObject.setRegisterType(newObject.getRegisterType());
        realmObject.setState(newObject.getState());
        realmObject.setTemplateID(newObject.getTemplateID() != null ? newObject.getTemplateID() : "");
        Asset thumbAssetObj = newObject.getThumbAsset();
        if (thumbAssetObj != null) {
            Asset cachethumbAsset = (Asset) cache.get(thumbAssetObj);
            if (cachethumbAsset != null) {
                realmObject.setThumbAsset(cachethumbAsset);
            } else {
                realmObject.setThumbAsset(AssetRealmProxy.copyOrUpdate(realm, thumbAssetObj, update, cache));
            }
        }
        realmObject.setTimeStamp(newObject.getTimeStamp());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUserID(newObject.getUserID() != null ? newObject.getUserID() : "");
        realmObject.setViewType(newObject.getViewType() != null ? newObject.getViewType() : "");
        return realmObject;
    }

    /**
     * Overwrites every column of an existing managed row except linkID, which is unchanged because
     * the row was found by it. Unlike copy, null links here clear the stored link, and nested
     * Assets are always written in update mode.
     */
    static Link update(Realm realm, Link realmObject, Link newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAccessToken(newObject.getAccessToken() != null ? newObject.getAccessToken() : "");
        realmObject.setActivityID(newObject.getActivityID() != null ? newObject.getActivityID() : "");
        RealmList<Asset> assetListList = newObject.getAssetList();
        RealmList<Asset> assetListRealmList = realmObject.getAssetList();
        // The stored list is cleared whether or not the source list is null, so a null source list
        // ends as an empty list.
        assetListRealmList.clear();
        if (assetListList != null) {
            for (int i = 0; i < assetListList.size(); i++) {
                Asset assetListItem = assetListList.get(i);
                Asset cacheassetList = (Asset) cache.get(assetListItem);
                if (cacheassetList != null) {
                    assetListRealmList.add(cacheassetList);
                } else {
                    // The update flag is fixed to true, so a nested Asset whose key already exists
                    // is overwritten rather than duplicated.
                    assetListRealmList.add(AssetRealmProxy.copyOrUpdate(realm, assetListList.get(i), true, cache));
                }
            }
        }
        Asset bgmObj = newObject.getBgm();
        if (bgmObj != null) {
            Asset cachebgm = (Asset) cache.get(bgmObj);
            if (cachebgm != null) {
                realmObject.setBgm(cachebgm);
            } else {
                realmObject.setBgm(AssetRealmProxy.copyOrUpdate(realm, bgmObj, true, cache));
            }
        } else {
            // A null bgm on the source clears the link, so the stored row mirrors the source
            // exactly.
            realmObject.setBgm(null);
        }
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setFailure(newObject.isFailure());
        realmObject.setGroupID(newObject.getGroupID() != null ? newObject.getGroupID() : "");
        realmObject.setLinkType(newObject.getLinkType() != null ? newObject.getLinkType() : "");
        realmObject.setNeedreceipt(newObject.isNeedreceipt());
        realmObject.setNeedreply(newObject.isNeedreply());
        realmObject.setRegisterType(newObject.getRegisterType());
        realmObject.setState(newObject.getState());
        realmObject.setTemplateID(newObject.getTemplateID() != null ? newObject.getTemplateID() : "");
        Asset thumbAssetObj = newObject.getThumbAsset();
        if (thumbAssetObj != null) {
            Asset cachethumbAsset = (Asset) cache.get(thumbAssetObj);
            if (cachethumbAsset != null) {
                realmObject.setThumbAsset(cachethumbAsset);
            } else {
                realmObject.setThumbAsset(AssetRealmProxy.copyOrUpdate(realm, thumbAssetObj, true, cache));
            }
        } else {
            // Same clearing rule as bgm: a source without a thumbnail removes any stored link.
            realmObject.setThumbAsset(null);
        }
        realmObject.setTimeStamp(newObject.getTimeStamp());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUserID(newObject.getUserID() != null ? newObject.getUserID() : "");
        realmObject.setViewType(newObject.getViewType() != null ? newObject.getViewType() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // A row that is no longer valid cannot be read, so a fixed text is returned before any
        // getter would call checkIfValid.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Link = [");
        stringBuilder.append("{accessToken:");
        stringBuilder.append(getAccessToken());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{activityID:");
        stringBuilder.append(getActivityID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{assetList:");
        stringBuilder.append("RealmList<Asset>[").append(getAssetList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bgm:");
        stringBuilder.append(getBgm() != null ? "Asset" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(getDescription());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{failure:");
        stringBuilder.append(isFailure());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupID:");
        stringBuilder.append(getGroupID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkID:");
        stringBuilder.append(getLinkID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkType:");
        stringBuilder.append(getLinkType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{needreceipt:");
        stringBuilder.append(isNeedreceipt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{needreply:");
        stringBuilder.append(isNeedreply());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{registerType:");
        stringBuilder.append(getRegisterType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{state:");
        stringBuilder.append(getState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{templateID:");
        stringBuilder.append(getTemplateID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbAsset:");
        stringBuilder.append(getThumbAsset() != null ? "Asset" : "null");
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
        stringBuilder.append("{userID:");
        stringBuilder.append(getUserID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{viewType:");
        stringBuilder.append(getViewType());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = this.realm.getPath();
        String tableName = this.row.getTable().getName();
        long rowIndex = this.row.getIndex();
        // 527 is 17 * 31, the usual seed times the multiplier. With a null path and null table
        // name, ((0 + 527 * 31) * 31) = 506447; a row index of 5 adds (int)(5 ^ (5 >>> 32)) = 5,
        // giving 506452.
        return (((tableName != null ? tableName.hashCode() : 0) + (((realmName != null ? realmName.hashCode() : 0) + 527) * 31)) * 31) + ((int) ((rowIndex >>> 32) ^ rowIndex));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class equality means a standalone Link with the same values never equals a proxy.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LinkRealmProxy aLink = (LinkRealmProxy) o;
        String path = this.realm.getPath();
        String otherPath = aLink.realm.getPath();
        // Null paths count as equal to each other but not to a non-null path; table names follow
        // the same rule below.
        if (path != null) {
            if (!path.equals(otherPath)) {
                return false;
            }
        } else if (otherPath != null) {
            return false;
        }
        String tableName = this.row.getTable().getName();
        String otherTableName = aLink.row.getTable().getName();
        if (tableName != null) {
            if (!tableName.equals(otherTableName)) {
                return false;
            }
        } else if (otherTableName != null) {
            return false;
        }
        // Row indices are compared last, since two rows are the same only within one table of one
        // Realm.
        if (this.row.getIndex() != aLink.row.getIndex()) {
            return false;
        }
        return true;
    }
}
