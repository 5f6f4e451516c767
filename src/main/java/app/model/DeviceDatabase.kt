/*
 * Keeps saved devices and their groups in a plaintext SQLite working file while the database is
 * open, and keeps the store file as salt, nonce and AES-GCM ciphertext of that whole working file.
 * The companion open derives the key from the password and salt, decrypts the store into the
 * working file and builds the instance, whose init creates both tables if absent. BoardDao and
 * GroupDao touch only the working file; nothing reaches the store until commit or close encrypts
 * it again. DAO writes, commit and close all lock the same DeviceDatabase monitor, so a commit
 * never reads the file in the middle of a write.
 */
package app.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The device database: saved devices and their groups in SQLite. On disk it is kept only
 * encrypted with the user's password (AES-GCM under a PBKDF2 key, salt and nonce in front);
 * [open] decrypts it into a working copy that [commit] encrypts back.
 */
class DeviceDatabase private constructor(
    private val store: File,
    private val work: File,
    private val key: SecretKeySpec,
    private val salt: ByteArray
) {
    /**
     * Opened on the file that open has just written, or on a new empty file when the store is
     * created; property initializers run before the init block, so it exists there.
     */
    private val db: SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(work, null)
    private val boards = BoardDao()
    private val groups = GroupDao()

    init {
        // The store is made from the working file alone, so no write-ahead log may hold changes.
        db.disableWriteAheadLogging()
        // IF NOT EXISTS leaves the tables of a decrypted store as they are and only creates them
        // in a fresh working file.
        db.execSQL("CREATE TABLE IF NOT EXISTS devices (id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT NOT NULL, " +
                "user BLOB, password BLOB, note BLOB, group_id INTEGER NOT NULL DEFAULT 0, next_id INTEGER NOT NULL DEFAULT 0, agent TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS board_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                "parent_id INTEGER NOT NULL DEFAULT 0)")
    }

    fun boardDao() = boards

    fun groupDao() = groups

    /** Writes the working copy back to the store, encrypted. */
    @Synchronized
    fun commit() {
        // A fresh random 12-byte nonce on every commit, because the key stays the same for the
        // whole session and GCM must not reuse a nonce under one key.
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, nonce))
        // Written to a sibling file first and then renamed over the store, so a write that throws
        // leaves the previous store untouched.
        val tmp = File(store.path + ".tmp")
        // Layout read back by open: 16 salt bytes, 12 nonce bytes, then the ciphertext with its
        // 16-byte tag at the end, so a 1000-byte working file gives a 1044-byte store.
        tmp.writeBytes(salt + nonce + cipher.doFinal(work.readBytes()))
        tmp.renameTo(store)
    }

    @Synchronized
    fun close() {
        // Commits while the connection is still open; afterwards the working copy, the only
        // plaintext, is deleted.
        commit()
        db.close()
        work.delete()
    }

    inner class BoardDao {
        fun getAll(): MutableList<ManagedDevice> =
            read(db.rawQuery("SELECT id, address, user, password, note, group_id, next_id, agent FROM devices ORDER BY id", null))

        fun findDevice(id: Long): ManagedDevice? =
            read(db.rawQuery("SELECT id, address, user, password, note, group_id, next_id, agent FROM devices WHERE id = ?",
                arrayOf(id.toString()))).firstOrNull()

        /** Stores a new device and gives it its row id. */
        fun insert(device: ManagedDevice): Long {
            // Inside the database lock so commit cannot snapshot the working file mid-insert;
            // insertOrThrow throws rather than returning -1, so id only ever receives a real row
            // id.
            synchronized(this@DeviceDatabase) { device.id = db.insertOrThrow("devices", null, values(device)) }
            return device.id
        }

        fun update(device: ManagedDevice) {
            synchronized(this@DeviceDatabase) { db.update("devices", values(device), "id = ?", arrayOf(device.id.toString())) }
        }

        fun delete(device: ManagedDevice) {
            synchronized(this@DeviceDatabase) { db.delete("devices", "id = ?", arrayOf(device.id.toString())) }
        }

        private fun values(d: ManagedDevice) = ContentValues().apply {
            put("address", d.address)
            put("user", d.userBytes)
            put("password", d.passwordBytes)
            put("note", d.noteBytes)
            put("group_id", d.groupId)
            put("next_id", d.order)
            put("agent", d.agent)
        }

        private fun read(c: Cursor): MutableList<ManagedDevice> = c.use {
            val list = ArrayList<ManagedDevice>()
            // Columns are read by position in the SELECT's order; NULL blobs become empty arrays,
            // matching ManagedDevice's defaults, and next_id fills order.
            while (it.moveToNext()) list.add(ManagedDevice(it.getLong(0), it.getString(1), it.getBlob(2) ?: ByteArray(0),
                it.getBlob(3) ?: ByteArray(0), it.getBlob(4) ?: ByteArray(0), it.getLong(5), it.getLong(6), it.getString(7)))
            list
        }
    }

    inner class GroupDao {
        fun getAll(): MutableList<BoardGroup> = db.rawQuery("SELECT id, name, parent_id FROM board_groups ORDER BY id", null).use {
            val list = ArrayList<BoardGroup>()
            while (it.moveToNext()) list.add(BoardGroup().apply { id = it.getLong(0); name = it.getString(1); parentId = it.getLong(2) })
            list
        }

        /** Stores a new group and gives it its row id. */
        fun insert(group: BoardGroup): Long {
            synchronized(this@DeviceDatabase) { group.id = db.insertOrThrow("board_groups", null, values(group)) }
            return group.id
        }

        fun update(group: BoardGroup) {
            synchronized(this@DeviceDatabase) { db.update("board_groups", values(group), "id = ?", arrayOf(group.id.toString())) }
        }

        fun delete(group: BoardGroup) {
            synchronized(this@DeviceDatabase) { db.delete("board_groups", "id = ?", arrayOf(group.id.toString())) }
        }

        private fun values(g: BoardGroup) = ContentValues().apply {
            put("name", g.name)
            put("parent_id", g.parentId)
        }
    }

    companion object {
        private const val SALT_SIZE = 16

        /**
         * Opens the database stored in [store] with [password]. A missing store is created when
         * [create] is set. Returns null when the password does not open it (or it is missing and
         * [create] is not set).
         */
        fun open(store: File, work: File, password: ByteArray, create: Boolean): DeviceDatabase? {
            // A working copy left from an earlier session is discarded, so the working file starts
            // either from the store or empty.
            work.delete()
            if (!store.exists()) {
                if (!create) return null
                val salt = ByteArray(SALT_SIZE).also { SecureRandom().nextBytes(it) }
                // The new empty database is committed at once, so the store exists with this salt
                // before anything is added.
                return DeviceDatabase(store, work, deriveKey(password, salt), salt).also { it.commit() }
            }
            val data = store.readBytes()
            val salt = data.copyOfRange(0, SALT_SIZE)
            val key = deriveKey(password, salt)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The nonce is read in place from the 12 bytes right after the salt.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, data, SALT_SIZE, 12))
            try {
                // GCM checks the tag before returning anything, so a wrong password (a different
                // derived key) or an altered store ends in AEADBadTagException and null, with
                // nothing written to the working file.
                work.writeBytes(cipher.doFinal(data, SALT_SIZE + 12, data.size - SALT_SIZE - 12))
            } catch (e: AEADBadTagException) {
                return null
            }
            return DeviceDatabase(store, work, key, salt)
        }

        private fun deriveKey(password: ByteArray, salt: ByteArray): SecretKeySpec {
            val chars = String(password, Charsets.UTF_8).toCharArray()
            // 20000 PBKDF2 iterations yield a 256-bit key, so the store is AES-256; the same
            // password and salt give the same key, which is how open reads what commit wrote.
            val spec = PBEKeySpec(chars, salt, 20000, 256)
            return SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
        }
    }
}
