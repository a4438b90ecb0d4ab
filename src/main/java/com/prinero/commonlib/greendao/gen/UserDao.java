/*
 * Maps User to the USER table for greenDAO. Properties gives each field its column ordinal and
 * name, createTable and dropTable manage the schema, bindValues writes an entity into an insert or
 * update statement, and the two readEntity methods build or refill a User from a cursor row.
 * Column order is the shared contract: ordinal n in Properties is column n in the CREATE
 * statement, bind index n + 1 in both bindValues overloads, cursor position offset + n in both
 * readers and argument n of User's constructor. Adding, removing or moving a field means changing
 * all of these together. The key hooks return null or false because the table has no key column.
 */
package com.prinero.commonlib.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinero.commonlib.db.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
 * The table has no primary key column, so the key type is Void.
*/
public class UserDao extends AbstractDao<User, Void> {

    /**
     * createTable and dropTable write the name as the literal "USER" instead of using this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are the ordinal, the Java type, the field name, the primary-key flag
         * and the column name; every primary-key flag here is false, matching the Void key type.
         */
        public final static Property AccountName = new Property(0, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property Age = new Property(1, String.class, "age", false, "AGE");
        public final static Property Birthday = new Property(2, String.class, "birthday", false, "BIRTHDAY");
        public final static Property DepartmentId = new Property(3, String.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property HeadImg = new Property(4, String.class, "headImg", false, "HEAD_IMG");
        public final static Property FaceRecognitionType = new Property(5, String.class, "faceRecognitionType", false, "FACE_RECOGNITION_TYPE");
        public final static Property MerchantId = new Property(6, String.class, "merchantId", false, "MERCHANT_ID");
        public final static Property MerchantName = new Property(7, String.class, "merchantName", false, "MERCHANT_NAME");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property NickName = new Property(10, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserName = new Property(11, String.class, "userName", false, "USER_NAME");
        public final static Property Role = new Property(12, String.class, "role", false, "ROLE");
        public final static Property Sex = new Property(13, String.class, "sex", false, "SEX");
        public final static Property ShopId = new Property(14, String.class, "shopId", false, "SHOP_ID");
        public final static Property ShopName = new Property(15, String.class, "shopName", false, "SHOP_NAME");
        public final static Property Token = new Property(16, String.class, "token", false, "TOKEN");
        public final static Property TokenAge = new Property(17, String.class, "tokenAge", false, "TOKEN_AGE");
        public final static Property UserId = new Property(18, String.class, "userId", false, "USER_ID");
        public final static Property RoleCode = new Property(19, String.class, "roleCode", false, "ROLE_CODE");
        public final static Property AppLoginParamsId = new Property(20, String.class, "appLoginParamsId", false, "APP_LOGIN_PARAMS_ID");
        /**
         * int and boolean properties map to INTEGER NOT NULL columns, because the primitives
         * behind them can never be null.
         */
        public final static Property IsBindWx = new Property(21, int.class, "isBindWx", false, "IS_BIND_WX");
        public final static Property IsNewUser = new Property(22, int.class, "isNewUser", false, "IS_NEW_USER");
        /**
         * The boolean needBind has no SQLite type of its own and is stored as INTEGER 0 or 1.
         */
        public final static Property NeedBind = new Property(23, boolean.class, "needBind", false, "NEED_BIND");
        public final static Property WxNickName = new Property(24, String.class, "wxNickName", false, "WX_NICK_NAME");
        public final static Property TeamId = new Property(25, String.class, "teamId", false, "TEAM_ID");
        public final static Property IsTeamModel = new Property(26, int.class, "isTeamModel", false, "IS_TEAM_MODEL");
        /**
         * Ordinal 27 carries versionType; its User field starts at 1 only for instances built with
         * the no-arg constructor.
         */
        public final static Property VersionType = new Property(27, int.class, "versionType", false, "VERSION_TYPE");
        public final static Property InvitationCode = new Property(28, String.class, "invitationCode", false, "INVITATION_CODE");
        public final static Property TeamName = new Property(29, String.class, "teamName", false, "TEAM_NAME");
    }


    /**
     * Built by greenDAO's generated DaoMaster/DaoSession code; the two-argument form also attaches
     * the DAO to a session.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "USER" (...), so
        // repeating it on an existing table changes nothing; with false, creating over an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns allow NULL, and the six primitive-backed columns are INTEGER NOT NULL.
        // There is no PRIMARY KEY clause, so SQLite keeps only its implicit rowid, and identical
        // rows can coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ACCOUNT_NAME\" TEXT," + // 0: accountName
                "\"AGE\" TEXT," + // 1: age
                "\"BIRTHDAY\" TEXT," + // 2: birthday
                "\"DEPARTMENT_ID\" TEXT," + // 3: departmentId
                "\"HEAD_IMG\" TEXT," + // 4: headImg
                "\"FACE_RECOGNITION_TYPE\" TEXT," + // 5: faceRecognitionType
                "\"MERCHANT_ID\" TEXT," + // 6: merchantId
                "\"MERCHANT_NAME\" TEXT," + // 7: merchantName
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"NAME\" TEXT," + // 9: name
                "\"NICK_NAME\" TEXT," + // 10: nickName
                "\"USER_NAME\" TEXT," + // 11: userName
                "\"ROLE\" TEXT," + // 12: role
                "\"SEX\" TEXT," + // 13: sex
                "\"SHOP_ID\" TEXT," + // 14: shopId
                "\"SHOP_NAME\" TEXT," + // 15: shopName
                "\"TOKEN\" TEXT," + // 16: token
                "\"TOKEN_AGE\" TEXT," + // 17: tokenAge
                "\"USER_ID\" TEXT," + // 18: userId
                "\"ROLE_CODE\" TEXT," + // 19: roleCode
                "\"APP_LOGIN_PARAMS_ID\" TEXT," + // 20: appLoginParamsId
                "\"IS_BIND_WX\" INTEGER NOT NULL ," + // 21: isBindWx
                "\"IS_NEW_USER\" INTEGER NOT NULL ," + // 22: isNewUser
                "\"NEED_BIND\" INTEGER NOT NULL ," + // 23: needBind
                "\"WX_NICK_NAME\" TEXT," + // 24: wxNickName
                "\"TEAM_ID\" TEXT," + // 25: teamId
                "\"IS_TEAM_MODEL\" INTEGER NOT NULL ," + // 26: isTeamModel
                "\"VERSION_TYPE\" INTEGER NOT NULL ," + // 27: versionType
                "\"INVITATION_CODE\" TEXT," + // 28: invitationCode
                "\"TEAM_NAME\" TEXT);"); // 29: teamName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS "USER", which does not fail when
        // the table is missing; dropping removes every stored user row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills statement parameters 1 to 30, one more than each Property ordinal, because SQL
     * parameter indexes start at 1. Example: accountName, ordinal 0, goes to parameter 1, and
     * teamName, ordinal 29, goes to parameter 30.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears values left from the previous entity bound to the same statement; without this, a
        // null field would skip its bind below and silently write the previous row's value.
        stmt.clearBindings();

        String accountName = entity.getAccountName();
        // A null string is not bound at all; after clearBindings the parameter stays NULL, which
        // the TEXT column accepts.
        if (accountName != null) {
            stmt.bindString(1, accountName);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(2, age);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(3, birthday);
        }

        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(4, departmentId);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }

        String faceRecognitionType = entity.getFaceRecognitionType();
        if (faceRecognitionType != null) {
            stmt.bindString(6, faceRecognitionType);
        }

        String merchantId = entity.getMerchantId();
        if (merchantId != null) {
            stmt.bindString(7, merchantId);
        }

        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(8, merchantName);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(11, nickName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }

        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(13, role);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(14, sex);
        }

        String shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindString(15, shopId);
        }

        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(16, shopName);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(17, token);
        }

        String tokenAge = entity.getTokenAge();
        if (tokenAge != null) {
            stmt.bindString(18, tokenAge);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(19, userId);
        }

        String roleCode = entity.getRoleCode();
        if (roleCode != null) {
            stmt.bindString(20, roleCode);
        }

        String appLoginParamsId = entity.getAppLoginParamsId();
        if (appLoginParamsId != null) {
            stmt.bindString(21, appLoginParamsId);
        }
        // Primitive fields are always bound, because they can never be null and their columns are
        // NOT NULL.
        stmt.bindLong(22, entity.getIsBindWx());
        stmt.bindLong(23, entity.getIsNewUser());
        // needBind becomes 1 or 0; readEntity turns any non-zero stored value back into true.
        stmt.bindLong(24, entity.getNeedBind() ? 1L: 0L);

        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(25, wxNickName);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(26, teamId);
        }
        // isTeamModel and versionType go to parameters 27 and 28, which are their ordinals 26 and
        // 27 plus one.
        stmt.bindLong(27, entity.getIsTeamModel());
        // Writes versionType exactly as held; a User made with the no-arg constructor and never
        // updated stores 1.
        stmt.bindLong(28, entity.getVersionType());

        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(29, invitationCode);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(30, teamName);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for the raw Android SQLiteStatement; the two bodies
     * must stay identical, or rows written through one path would differ from rows written through
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same reset as in the other overload, for the same reason: unbound nulls must not inherit
        // earlier values.
        stmt.clearBindings();

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(1, accountName);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(2, age);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(3, birthday);
        }

        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(4, departmentId);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }

        String faceRecognitionType = entity.getFaceRecognitionType();
        if (faceRecognitionType != null) {
            stmt.bindString(6, faceRecognitionType);
        }

        String merchantId = entity.getMerchantId();
        if (merchantId != null) {
            stmt.bindString(7, merchantId);
        }

        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(8, merchantName);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(11, nickName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }

        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(13, role);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(14, sex);
        }

        String shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindString(15, shopId);
        }

        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(16, shopName);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(17, token);
        }

        String tokenAge = entity.getTokenAge();
        if (tokenAge != null) {
            stmt.bindString(18, tokenAge);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(19, userId);
        }

        String roleCode = entity.getRoleCode();
        if (roleCode != null) {
            stmt.bindString(20, roleCode);
        }

        String appLoginParamsId = entity.getAppLoginParamsId();
        if (appLoginParamsId != null) {
            stmt.bindString(21, appLoginParamsId);
        }
        stmt.bindLong(22, entity.getIsBindWx());
        stmt.bindLong(23, entity.getIsNewUser());
        // Same 1-or-0 encoding as the other overload, so both write paths store the same flag
        // values.
        stmt.bindLong(24, entity.getNeedBind() ? 1L: 0L);

        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(25, wxNickName);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(26, teamId);
        }
        stmt.bindLong(27, entity.getIsTeamModel());
        stmt.bindLong(28, entity.getVersionType());

        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(29, invitationCode);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(30, teamName);
        }
    }

    /**
     * The table has no key column, so there is nothing at offset to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a new User through the positional constructor. offset is where this entity's columns
     * start in the cursor, and column k of USER is read at offset + k; for a query on USER alone,
     * offset is 0.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull and become null fields. Primitive columns are read
        // directly, because NOT NULL guarantees a value. needBind reads a short and compares it
        // with 0, so a stored 1 gives true and 0 gives false.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // accountName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // age
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // birthday
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // departmentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // faceRecognitionType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // merchantId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // merchantName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // role
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sex
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // shopId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // shopName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // token
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // tokenAge
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // roleCode
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appLoginParamsId
            cursor.getInt(offset + 21), // isBindWx
            cursor.getInt(offset + 22), // isNewUser
            cursor.getShort(offset + 23) != 0, // needBind
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // wxNickName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // teamId
            cursor.getInt(offset + 26), // isTeamModel
            cursor.getInt(offset + 27), // versionType
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // invitationCode
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // teamName
        );
        // The returned User holds exactly the stored values, including a versionType that may
        // differ from the field initialiser's 1.
        return entity;
    }
     
    /**
     * Refills an existing User in place, using the same offsets and conversions as the constructor
     * path; the two readers must stay in step with each other and with the column order.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setAccountName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAge(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBirthday(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartmentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFaceRecognitionType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMerchantId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMerchantName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNickName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRole(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSex(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShopId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setShopName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setToken(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTokenAge(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRoleCode(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAppLoginParamsId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsBindWx(cursor.getInt(offset + 21));
        entity.setIsNewUser(cursor.getInt(offset + 22));
        // Same short-to-boolean test as in the constructor path: any non-zero value means true.
        entity.setNeedBind(cursor.getShort(offset + 23) != 0);
        entity.setWxNickName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTeamId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsTeamModel(cursor.getInt(offset + 26));
        // Overwrites whatever versionType the entity held before, including the initialiser's 1.
        entity.setVersionType(cursor.getInt(offset + 27));
        entity.setInvitationCode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTeamName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /**
     * Ignores rowId, the SQLite row id of the newly inserted row, because User has no field to
     * receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(User entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null for every entity, because User has no key field to return.
     */
    @Override
    public Void getKey(User entity) {
        return null;
    }

    @Override
    public boolean hasKey(User entity) {
        // No entity carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
