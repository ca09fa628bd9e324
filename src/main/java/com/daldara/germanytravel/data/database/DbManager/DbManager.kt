package com.daldara.germanytravel.data.database.DbManager

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.Helper.ProgressRateData
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainData
import java.util.Date

/**
 * The app's SQLite database: lessons and their words, created from the schema and seed data in
 * assets/germany_travel.sql. Each call opens the database and closes it again.
 */
class DbManager(private val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        val script = context.assets.open(SQL_FILE).bufferedReader().use { it.readText() }
        script.split(";\n").map { it.trim() }.filter { it.isNotEmpty() }.forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Non: the words of lesson idCat; Like: liked words; LastSeen: viewed words, newest first; Leitner: words in a box. */
    fun getDataWord(idCat: Int, myEnum: MyEnum = MyEnum.Non): List<ListData> {
        val (where, args, order) = when (myEnum) {
            MyEnum.Non -> Triple("idCat = ?", arrayOf(idCat.toString()), "id")
            MyEnum.Like -> Triple("heartNumber > 0", null, "id")
            MyEnum.LastSeen -> Triple("views > 0", null, "date DESC")
            MyEnum.Leitner -> Triple("leitner > 0", null, "leitner, id")
        }
        return query("words", where, args, order) {
            ListData(
                it.getInt(0), it.getInt(1), it.getString(2), it.getString(3), it.getString(4),
                it.getString(5), Date(it.getLong(6)), it.getInt(7), it.getInt(8), it.getInt(9)
            )
        }
    }

    /** Every lesson, ordered by id, with the number of its words. */
    fun getMainData(): List<MainData> = query(
        "lessons l", null, null, "id",
        "l.*, (SELECT COUNT(*) FROM words w WHERE w.idCat = l.id)"
    ) {
        MainData(
            it.getInt(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4),
            it.getString(5), it.getString(6), it.getString(7), it.getString(8), it.getInt(9),
            it.getInt(10) == 1, it.getInt(11),
            ProgressRateData(it.getInt(12), it.getInt(13), it.getInt(14), it.getInt(15), it.getInt(16), it.getInt(17), it.getInt(18)),
            it.getInt(21), it.getLong(19), it.getInt(20) == 1
        )
    }

    fun updateFavoriteMain(tagId: Int, state: Boolean) = update("lessons", tagId, "favorite" to if (state) 1 else 0)

    /** Counts one more view of a lesson and stamps it as the last seen. */
    fun updateViewMain(tagId: Int, views: Int) = update("lessons", tagId, "views" to views, "lastSeen" to System.currentTimeMillis())

    /** Stores the progress of one practice mode; column is a progress column of the lessons table. */
    fun updateProgressMain(tagId: Int, column: String, value: Int) = update("lessons", tagId, column to value)

    fun updateLeitnerWord(id: Int, leitner: Int) = update("words", id, "leitner" to leitner)

    fun updateLikeWord(id: Int, heartNumber: Int) = update("words", id, "heartNumber" to heartNumber)

    /** Stores the word's view count and stamps the time it was seen. */
    fun updateViewWord(id: Int, views: Int) = update("words", id, "views" to views, "date" to System.currentTimeMillis())

    private fun update(table: String, id: Int, vararg values: Pair<String, Any>): Boolean {
        val content = ContentValues()
        values.forEach { (key, value) -> if (value is Long) content.put(key, value) else content.put(key, value as Int) }
        return writableDatabase.use { it.update(table, content, "id = ?", arrayOf(id.toString())) > 0 }
    }

    private fun <T> query(
        table: String, where: String?, args: Array<String>?, order: String,
        columns: String = "*", read: (Cursor) -> T
    ): List<T> = readableDatabase.use { db ->
        val sql = "SELECT $columns FROM $table" + (where?.let { " WHERE $it" } ?: "") + " ORDER BY $order"
        db.rawQuery(sql, args).use { cursor -> generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList() }
    }

    companion object {
        private const val DB_NAME = "germany_travel.db"
        private const val DB_VERSION = 1
        private const val SQL_FILE = "germany_travel.sql"
    }
}
