/*
 * Defines the Room database over the Recipe table and hands out one lazily built instance from
 * getDatabase; queries go through recipeDao.
 */
package com.seltaria.easyrecipes.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.recipes.dao.Recipe
import app.recipes.dao.RecipeDao

/** The local recipe database, one per application. */
@Database(entities = [Recipe::class], version = 1, exportSchema = false)
abstract class RecipeDatabase : RoomDatabase() {

    abstract fun recipeDao(): RecipeDao

    companion object {
        private var instance: RecipeDatabase? = null
        private var owner: Context? = null

        @Synchronized
        fun getDatabase(context: Context): RecipeDatabase {
            val app = context.applicationContext
            // The check compares the application context by identity, so a call from a new
            // application object builds a fresh database over the same recipes.db file.
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, RecipeDatabase::class.java, "recipes.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
